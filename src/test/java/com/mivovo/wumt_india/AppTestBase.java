/*
 * Base class for Robolectric tests that drive the app's screens from end to end. Before each test,
 * startApp starts a WebServiceStub, sets the wumt.base_url property to its address and resets
 * static state left by earlier tests. The helpers open screens, type text, tap views, pick from
 * drop-downs, answer dialogs, and simulate the network, GPS fixes and camera results. The main
 * looper runs only through idle(), so most helpers end with it, and waitFor polls while Volley
 * answers arrive from other threads. Higher helpers such as fillAuditForm, saveNotPossible and
 * confirmUpload chain these steps in the order the screens expect.
 */
package com.mivovo.wumt_india;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.AuditFormMainActivity;
import com.mivovo.wumt_india.activities.CheckAuditStateActivity;
import com.mivovo.wumt_india.activities.HomeActivity;
import com.mivovo.wumt_india.activities.LoginActivity;
import com.mivovo.wumt_india.activities.SyncDataActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.stub.WebServiceStub;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in web service and plays the user, the GPS, the camera and
 * the network for the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server for every test, started in startApp.
     */
    protected WebServiceStub stub;
    /**
     * The current test's application, used as the context for preferences, system services and
     * intents.
     */
    protected Application app;

    @Before
    public void startApp() throws Exception {
        // Started before any screen opens, so that every request the test triggers reaches this
        // server.
        stub = WebServiceStub.start();
        System.setProperty("wumt.base_url", stub.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The flag is static and would otherwise keep whatever value an earlier test left in it.
        UserInterfaceUtils.ALLOW_PROGRESS = true;
        // FileProvider caches its roots statically, and every test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it must be opened before it can be read.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the screens keep their photos in static fields, which outlive one test's application
        for (Class<?> screen : new Class<?>[]{CheckAuditStateActivity.class, AuditFormMainActivity.class}) {
            for (Field field : screen.getDeclaredFields()) {
                // The whole name must match a single digit, so img3Path matches while imgPath and
                // img10Path do not.
                if (field.getName().matches("img\\dPath")) {
                    field.setAccessible(true);
                    // The null target only works for static fields; a matching instance field
                    // would throw here.
                    field.set(null, "");
                }
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, postCreate and resume and makes it
        // visible; idle() then runs whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that activity started last, checking that it is of the given type. */
    protected <T extends Activity> T follow(Activity activity, Class<T> type) {
        // The intent is taken off the shadow's queue. If nothing was started, next is null and the
        // following line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Compares exact class names, so a subclass of type fails the check.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static void idle() {
        // Runs every main-looper task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a met condition returns at once.
        // Otherwise up to 500 rounds of 20 ms, about ten seconds of sleeping, run with an idle
        // before each sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A final check, so the result of the last idle also counts.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the newest toast is compared; a matching toast that a later one replaced does not
        // satisfy the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        // The cast also accepts subclasses such as EditText and AutoCompleteTextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Does not idle, so work posted by text watchers waits for the next idle or click.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // The click listener runs synchronously; idle() then runs what it posted.
        activity.findViewById(id).performClick();
        idle();
    }

    protected void logIn() {
        // Stored through addPref as strings in SpWumtIndia. "00" is the success code of the web
        // service, and the id and name are fixed values that tests can assert on.
        SharedPreferencesHelper.addPref(app, "SpLogIn", "00");
        SharedPreferencesHelper.addPref(app, "SpUserId", "E101");
        SharedPreferencesHelper.addPref(app, "SpUserName", "Asha Rao");
    }

    /** Types the credentials on a new login screen and submits them. */
    protected LoginActivity submitLogin(String eid, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etEmpId, eid);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Logs in and opens Home, which caches the reasons and the questions. */
    protected HomeActivity openHome() throws InterruptedException {
        logIn();
        HomeActivity home = open(HomeActivity.class);
        // getPref returns "" while nothing is stored, so the wait ends only once Home has stored
        // the questions the server returned.
        waitFor(() -> !SharedPreferencesHelper.getPref(app, "SpAllQuestions").isEmpty());
        return home;
    }

    /** Downloads the user's locations through the sync screen. */
    protected void sync() throws InterruptedException {
        SyncDataActivity sync = open(SyncDataActivity.class);
        // Matching on the ending lets the status text begin with anything.
        waitFor(() -> text(sync, R.id.tvDownloadStatus).endsWith("Locations downloaded"));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0, marked as available.
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Offline clears the active network info entirely.
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    protected LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS reports a fix at the given place. */
    protected void gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The fix goes to listeners registered with the location manager; idle() runs what they
        // post.
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    /** The camera writes a photo to the file behind EXTRA_OUTPUT and returns RESULT_OK. */
    protected void takePhoto(Activity activity) throws Exception {
        // Takes the intent off the queue, so each takePhoto must follow exactly one click that
        // opened the camera.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen chose this URI itself, which is why FileProvider's roots must match the
        // current test's storage.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 640 by 480 grey image, saved below as a JPEG at quality 90.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the screen has to read the photo from the URI it supplied.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The extras the dashboard gives a location's audit screens. */
    protected Intent auditIntent(Class<? extends Activity> screen, String aid, String locCode) {
        // Every audit screen gets the same location text, audit date and agent; only aid and
        // loc_code vary.
        return new Intent(app, screen).putExtra("aid", aid).putExtra("loc_code", locCode)
                .putExtra("location_details", "Agent City State").putExtra("audit_dt", "15-12-2026")
                .putExtra("pagent", "Delhi Main Branch");
    }

    /** Picks the entry at position from a drop-down, as a tap on it does. */
    protected static void pick(AutoCompleteTextView field, int position) {
        // Passing false skips filtering, so no drop-down popup opens; the text is taken from the
        // adapter item's toString().
        field.setText(field.getAdapter().getItem(position).toString(), false);
        if (field.getOnItemClickListener() != null) {
            // setText does not fire the item listener, so it is called here by hand with a null
            // parent and the position reused as the id. A listener that reads the parent would
            // fail.
            field.getOnItemClickListener().onItemClick(null, field, position, position);
        }
        idle();
    }

    /** The camera is closed without taking a photo. */
    protected void cancelPhoto(Activity activity, int button) {
        click(activity, button);
        // Takes the camera intent off the queue and answers it without writing any file.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Captures a photo with the button, waiting until the screen shows it in the image view. */
    protected void capture(Activity activity, int button, int imageView) throws Exception {
        click(activity, button);
        takePhoto(activity);
        // Waits rather than asserting at once, since the image may be set only after further
        // looper turns.
        waitFor(() -> ((ImageView) activity.findViewById(imageView)).getDrawable() != null);
    }

    /** Records the audit of aid as not possible through its screen, with reason 2 and both photos. */
    protected void saveNotPossible(String aid, String locCode) throws Exception {
        CheckAuditStateActivity check = open(CheckAuditStateActivity.class, auditIntent(CheckAuditStateActivity.class, aid, locCode));
        // Positions are zero-based, so 1 picks the second entry.
        pick(check.findViewById(R.id.actvAuditStatus), 1);
        pick(check.findViewById(R.id.actvAuditReason), 1);
        capture(check, R.id.btnImageOne, R.id.ivFail1);
        capture(check, R.id.btnImageTwo, R.id.ivFail2);
        click(check, R.id.btnSaveStatus);
        // The fix comes after the save click; the record is only written once it arrives, and the
        // screen then closes.
        gpsFix(28.6, 77.3);
        assertTrue(check.isFinishing());
    }

    protected static View question(Activity form, int index) {
        return question(form, 0, index);
    }

    protected static View question(Activity form, int category, int index) {
        RecyclerView categories = form.findViewById(R.id.rvQueCategories);
        // getChildAt sees only rows that are laid out and attached, so index counts among those
        // rows.
        RecyclerView questions = categories.getChildAt(category).findViewById(R.id.rvQueAns);
        return questions.getChildAt(index);
    }

    /**
     * Fills the audit form of aid with valid answers: training with one staff, question 101 "Yes"
     * with its second option, 102 "No" with Other and a reason, MTCN 1 with its date and amount.
     */
    protected AuditFormMainActivity fillAuditForm(String aid, String locCode) {
        AuditFormMainActivity form = open(AuditFormMainActivity.class, auditIntent(AuditFormMainActivity.class, aid, locCode));
        // All picks are zero-based positions in each drop-down's adapter.
        pick(form.findViewById(R.id.actvReviewReason), 0);
        pick(form.findViewById(R.id.actvReviewInitiated), 1);
        pick(form.findViewById(R.id.actvTraining), 0);
        type(form, R.id.etNoOfStaff, "2");
        type(form, R.id.etStaffName1, "Ravi");
        type(form, R.id.etStaffContact1, "9810000001");
        pick(form.findViewById(R.id.actvUndertakingSigned), 0);
        type(form, R.id.etEmail, "agent@example.com");
        pick(question(form, 0).findViewById(R.id.actvYesNo), 0);
        pick(question(form, 0).findViewById(R.id.actvSelectOptions), 1);
        pick(question(form, 1).findViewById(R.id.actvYesNo), 1);
        pick(question(form, 1).findViewById(R.id.actvSelectOptions), 2);
        type(question(form, 1), R.id.etOtherReason, "Register lost");
        type(form, R.id.etMtcn1, "1234567890");
        // The click opens a DatePickerDialog, which becomes the latest dialog and is picked up on
        // the next line.
        click(form, R.id.tvPayMtcn1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 5);
        // The chosen date takes effect only when the positive button is pressed.
        press(date, DialogInterface.BUTTON_POSITIVE);
        type(form, R.id.etAmtMtcn1, "500");
        return form;
    }

    protected void captureFourPhotos(Activity form) throws Exception {
        capture(form, R.id.btnCaptureOne, R.id.iv1);
        capture(form, R.id.btnCaptureTwo, R.id.iv2);
        capture(form, R.id.btnCaptureThree, R.id.iv3);
        capture(form, R.id.btnCaptureFour, R.id.iv4);
    }

    /** Confirms the upload dialog of a filled form, which saves it on the next GPS fix. */
    protected void confirmUpload(Activity form) {
        click(form, R.id.btnUploadTask);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The upload confirmation is a support-library dialog, unlike the framework dialogs that
        // press() handles.
        assertTrue(confirm instanceof android.support.v7.app.AlertDialog);
        // The button lives in the dialog's custom view rather than among the dialog buttons, so it
        // is clicked directly.
        confirm.findViewById(R.id.btnUploadForm).performClick();
        // A fix at a different place from the one saveNotPossible uses.
        gpsFix(28.7, 77.1);
    }

    protected static void press(AlertDialog dialog, int button) {
        // getButton only returns a button once the dialog is shown; DatePickerDialog qualifies
        // here because it extends the framework AlertDialog.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The same as the Activity version but searches a single row, and it also does not idle.
     */
    protected static void type(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    protected List<QuestionResponsePojo> saved() {
        // A new helper on every call, so it reads whatever the database holds at that moment.
        return new DatabaseHelper(app).getAllQuestionsResponse();
    }
}
