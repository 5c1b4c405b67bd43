/*
 * Robolectric tests of the home screen. Opening it caches unsuccessful-audit reasons and questions
 * into shared preferences. The attendance switch checks in and out once a GPS location arrives and
 * records each event on the web service stub, keyed by employee id and then date. The audit,
 * upload and sync tiles refuse to act until attendance is marked, and sync is also refused while
 * unsent responses remain. The tests also cover sign-out, GPS switched off, and the retry screen
 * shown when the device is offline.
 */
package com.mivovo.wumt_india;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.EmployeeDashBoardActivity;
import com.mivovo.wumt_india.activities.HomeActivity;
import com.mivovo.wumt_india.activities.LoginActivity;
import com.mivovo.wumt_india.activities.NoConnectionActivity;
import com.mivovo.wumt_india.activities.ResetPasswordActivity;
import com.mivovo.wumt_india.activities.SyncDataActivity;
import com.mivovo.wumt_india.activities.UploadInfoActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.utils.DateTimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void openingCachesReasonsThenQuestions() throws Exception {
        openHome();
        assertTrue(SharedPreferencesHelper.getPref(app, "SpUnsuccessfulReason").contains("Outlet closed"));
        assertTrue(SharedPreferencesHelper.getPref(app, "SpAllQuestions").contains("Is the licence displayed?"));
    }

    /**
     * Both locations are delivered before the first wait, yet the stub ends up holding a single IN
     * entry at 28.61,77.2. The later location therefore does not add a second check-in.
     */
    @Test
    public void switchChecksInThenOutWithGpsFix() throws Exception {
        HomeActivity home = openHome();
        SwitchCompat attendance = home.findViewById(R.id.switchAttendance);
        attendance.setChecked(true);
        gpsFix(28.61, 77.2);
        gpsFix(28.63, 77.2);
        String today = DateTimeUtils.getCurrentDateTime("dd-MM-yyyy");
        // The check-in request finishes asynchronously, so the test polls until the label starts
        // with today's date followed by ", ".
        waitFor(() -> text(home, R.id.tvCheckInOut).startsWith(today + ", "));
        assertEquals(SharedPreferencesHelper.getPrefCheckIn(app, "SpCheckin"), text(home, R.id.tvCheckInOut));
        assertTrue(attendance.isChecked());

        attendance.setChecked(false);
        gpsFix(28.62, 77.21);
        waitFor(() -> text(home, R.id.tvCheckInOut).equals("Checked out"));
        assertFalse(attendance.isChecked());
        // The stub keeps attendance per employee id, then per dd-MM-yyyy date, as "IN lat,lng" and
        // "OUT lat,lng" strings.
        assertEquals(Arrays.asList("IN 28.61,77.2", "OUT 28.62,77.21"), stub.attendance.get("E101").get(today));
    }

    /**
     * The audit, upload and sync tiles each refuse with the same message before attendance is
     * marked. The reset-password tile works regardless.
     */
    @Test
    public void tilesRefuseUntilAttendanceIsMarked() throws Exception {
        HomeActivity home = openHome();
        String markFirst = home.getString(R.string.please_mark_att);
        for (int tile : new int[]{R.id.ivAuditForm, R.id.ivUploadInfo, R.id.ivSync}) {
            // Resetting before each click ties every assertion to that tile's own toast.
            ShadowToast.reset();
            click(home, tile);
            assertEquals(markFirst, ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.ivReset);
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Stores a check-in for today before building the screen, so home opens with the switch
     * already on.
     */
    private HomeActivity checkedInHome() throws Exception {
        SharedPreferencesHelper.addPrefCheckIn(app, "SpCheckin", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy") + ", 09:00 AM");
        HomeActivity home = openHome();
        assertTrue(((SwitchCompat) home.findViewById(R.id.switchAttendance)).isChecked());
        return home;
    }

    /**
     * Changing the stored user id to one the service rejects makes check-out fail. The label keeps
     * the check-in text, and the switch flips back to checked.
     */
    @Test
    public void refusedCheckOutKeepsTheCheckIn() throws Exception {
        HomeActivity home = checkedInHome();
        String checkIn = text(home, R.id.tvCheckInOut);
        SharedPreferencesHelper.addPref(app, "SpUserId", "E999");
        ((SwitchCompat) home.findViewById(R.id.switchAttendance)).setChecked(false);
        gpsFix(28.62, 77.21);
        waitForToast("Unknown employee");
        assertEquals(checkIn, text(home, R.id.tvCheckInOut));
        assertTrue(((SwitchCompat) home.findViewById(R.id.switchAttendance)).isChecked());
    }

    /**
     * With nothing stored, upload only shows a toast while sync and audit open their screens. One
     * pending response then blocks sync and lets upload open its screen.
     */
    @Test
    public void tilesOpenTheirScreensAfterCheckIn() throws Exception {
        HomeActivity home = checkedInHome();
        click(home, R.id.ivUploadInfo);
        assertEquals("No data to upload", ShadowToast.getTextOfLatestToast());
        click(home, R.id.ivSync);
        follow(home, SyncDataActivity.class);
        click(home, R.id.ivAuditForm);
        follow(home, EmployeeDashBoardActivity.class);

        QuestionResponsePojo waiting = new QuestionResponsePojo();
        waiting.setQuestionAid("11");
        waiting.setQuestionStatus("Fail");
        new DatabaseHelper(app).addQuestionsResponse(waiting);
        click(home, R.id.ivSync);
        assertEquals(home.getString(R.string.upload_data_first), ShadowToast.getTextOfLatestToast());
        click(home, R.id.ivUploadInfo);
        assertEquals(UploadInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With GPS disabled, the audit tile opens nothing, and switching attendance off shows a dialog
     * whose positive button opens the location settings.
     */
    @Test
    public void withGpsOffSettingsAreOfferedAndNothingIsSent() throws Exception {
        HomeActivity home = checkedInHome();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(home, R.id.ivAuditForm);
        assertNull(shadowOf(home).getNextStartedActivity());
        ((SwitchCompat) home.findViewById(R.id.switchAttendance)).setChecked(false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        gpsFix(28.6, 77.2);
        press(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // Sleeping and then idling gives any background request time to reach the stub, so the
        // null check below shows that nothing was sent.
        Thread.sleep(200);
        idle();
        assertNull(stub.attendance.get("E101"));
    }

    /**
     * Confirming sign-out empties the login flag and the cached questions, closes home and opens
     * the login screen.
     */
    @Test
    public void signOutClearsPreferencesAndOpensLogin() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.btnSignOut);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals("", SharedPreferencesHelper.getPref(app, "SpLogIn"));
        assertEquals("", SharedPreferencesHelper.getPref(app, "SpAllQuestions"));
        LoginActivity login = follow(home, LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    /**
     * Offline, home opens the retry screen. Retrying while still offline only shows a toast, and
     * retrying once online closes the retry screen.
     */
    @Test
    public void lostConnectionOpensRetryScreenAndHomeReloadsAfter() throws Exception {
        logIn();
        setOnline(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        NoConnectionActivity noConnection = follow(home, NoConnectionActivity.class);
        // Pausing home here and resuming it below mirrors the return from the retry screen, which
        // is when home reloads the questions.
        controller.pause();

        click(noConnection, R.id.btn_retry);
        assertEquals(noConnection.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(noConnection.isFinishing());
        setOnline(true);
        click(noConnection, R.id.btn_retry);
        assertTrue(noConnection.isFinishing());

        controller.resume();
        waitFor(() -> !SharedPreferencesHelper.getPref(app, "SpAllQuestions").isEmpty());
        // After the reload the RCF flag reads false.
        assertFalse(SharedPreferencesHelper.getPrefBoolean(app, "RCF"));
    }
}
