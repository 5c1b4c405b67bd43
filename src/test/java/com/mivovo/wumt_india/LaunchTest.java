/*
 * Robolectric tests of the launcher entry point, which must be the login screen. A logged-out user
 * stays on it with empty fields. A logged-in user is moved straight on to home, which shows the
 * attendance prompt and starts nothing further.
 */
package com.mivovo.wumt_india;

import android.app.Activity;
import android.content.Intent;

import com.mivovo.wumt_india.activities.HomeActivity;
import com.mivovo.wumt_india.activities.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /**
     * Asserts that the package's launch intent targets LoginActivity before building that activity
     * from the same intent, so a change to the manifest launcher fails here first.
     */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return open(LoginActivity.class, intent);
    }

    @Test
    public void launcherShowsLoginToLoggedOutUser() {
        Activity login = launch();
        assertFalse(login.isFinishing());
        assertEquals("", text(login, R.id.etEmpId));
        assertEquals("Login", text(login, R.id.btnLogin));
    }

    @Test
    public void launcherOpensHomeForLoggedInUser() {
        logIn();
        Activity login = launch();
        // For a stored login, the login screen finishes at once and hands over to home.
        assertTrue(login.isFinishing());
        HomeActivity home = follow(login, HomeActivity.class);
        assertEquals("Mark Attendance", text(home, R.id.tvCheckInOut));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
