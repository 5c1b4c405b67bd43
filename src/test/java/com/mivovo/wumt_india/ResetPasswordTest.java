/*
 * Robolectric tests of password reset. Five local checks each show their own message without
 * closing the screen. A wrong old password is rejected by the service. A good change closes the
 * screen and changes the password used by the next login.
 */
package com.mivovo.wumt_india;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.LoginActivity;
import com.mivovo.wumt_india.activities.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResetPasswordTest extends AppTestBase {

    /**
     * Types all three fields and then presses reset, so each case starts from freshly typed text
     * rather than from what the previous case left behind.
     */
    private void fill(ResetPasswordActivity reset, String old, String fresh, String confirm) {
        type(reset, R.id.etOldPassword, old);
        type(reset, R.id.etNewPassword, fresh);
        type(reset, R.id.etConfirmPassword, confirm);
        click(reset, R.id.btnResetPassword);
    }

    @Test
    public void eachCheckShowsItsMessage() {
        logIn();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        // Each row holds old, new and confirm inputs plus the expected toast. The last row shows
        // that a new password equal to the old one is refused even when it matches the
        // confirmation.
        String[][] cases = {
                {"", "new1", "new1", reset.getString(R.string.msg_enter_old_password)},
                {"audit123", "", "new1", reset.getString(R.string.msg_enter_new_password)},
                {"audit123", "new1", "", reset.getString(R.string.msg_enter_confirm_password)},
                {"audit123", "new1", "new2", reset.getString(R.string.msg_password_not_match)},
                {"audit123", "audit123", "audit123", reset.getString(R.string.msg_password_not_same)}};
        for (String[] check : cases) {
            fill(reset, check[0], check[1], check[2]);
            assertEquals(check[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(reset.isFinishing());
    }

    @Test
    public void goodChangeIsStoredAndTheNextLoginNeedsIt() throws Exception {
        logIn();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        fill(reset, "audit124", "fresh99", "fresh99");
        waitForToast("Old password is wrong");
        assertFalse(reset.isFinishing());

        fill(reset, "audit123", "fresh99", "fresh99");
        waitFor(reset::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // Clearing the preferences logs the user out, so the logins below go to the service. The
        // old password is now refused and the new one is accepted.
        SharedPreferencesHelper.clearAll(app);
        submitLogin("E101", "audit123");
        waitForToast("Invalid employee id or password");
        LoginActivity login = submitLogin("E101", "fresh99");
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
    }
}
