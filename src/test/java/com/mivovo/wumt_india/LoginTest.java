/*
 * Robolectric tests of login against the web service stub. A correct password stores the login
 * flag "00", the employee id and the name, then opens home. A wrong password shows the service's
 * message and stores nothing. Empty fields are refused locally before any dialog is shown.
 */
package com.mivovo.wumt_india;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.HomeActivity;
import com.mivovo.wumt_india.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTestBase {

    @Test
    public void rightPasswordStoresUserAndOpensHome() throws Exception {
        LoginActivity login = submitLogin("E101", "audit123");
        // Login completes asynchronously, so the test waits for the screen to finish before
        // reading the toast and the preferences.
        waitFor(login::isFinishing);
        assertEquals("Welcome Asha", ShadowToast.getTextOfLatestToast());
        assertEquals("00", SharedPreferencesHelper.getPref(app, "SpLogIn"));
        assertEquals("E101", SharedPreferencesHelper.getPref(app, "SpUserId"));
        assertEquals("Asha Rao", SharedPreferencesHelper.getPref(app, "SpUserName"));
        follow(login, HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsServiceMessageAndStays() throws Exception {
        LoginActivity login = submitLogin("E101", "audit124");
        waitForToast("Invalid employee id or password");
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesHelper.getPref(app, "SpLogIn"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.msg_enter_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etEmpId, "E101");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.msg_enter_password), ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so missing input is caught before any request starts.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }
}
