package com.mivovo.wumt_india;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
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
import android.widget.TextView;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.AuditFormMainActivity;
import com.mivovo.wumt_india.activities.CheckAuditStateActivity;
import com.mivovo.wumt_india.activities.HomeActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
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

    protected WebServiceStub stub;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        stub = WebServiceStub.start();
        System.setProperty("wumt.base_url", stub.baseUrl());
        app = RuntimeEnvironment.getApplication();
        UserInterfaceUtils.ALLOW_PROGRESS = true;
        // the screens keep their photos in static fields, which outlive one test's application
        for (Class<?> screen : new Class<?>[]{CheckAuditStateActivity.class, AuditFormMainActivity.class}) {
            for (Field field : screen.getDeclaredFields()) {
                if (field.getName().matches("img\\dBase64")) {
                    field.setAccessible(true);
                    field.set(null, "");
                }
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that activity started last, checking that it is of the given type. */
    protected <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void logIn() {
        SharedPreferencesHelper.addPref(app, "SpLogIn", "00");
        SharedPreferencesHelper.addPref(app, "SpUserId", "E101");
        SharedPreferencesHelper.addPref(app, "SpUserName", "Asha Rao");
    }

    /** Logs in and opens Home, which caches the reasons and the questions. */
    protected HomeActivity openHome() throws InterruptedException {
        logIn();
        HomeActivity home = open(HomeActivity.class);
        waitFor(() -> !SharedPreferencesHelper.getPref(app, "SpAllQuestions").isEmpty());
        return home;
    }

    /** Downloads the user's locations through the sync screen. */
    protected void sync() throws InterruptedException {
        SyncDataActivity sync = open(SyncDataActivity.class);
        waitFor(() -> text(sync, R.id.tvDownloadStatus).endsWith("Locations downloaded"));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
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
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    /** The camera writes a photo to the file behind EXTRA_OUTPUT and returns RESULT_OK. */
    protected void takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    protected List<QuestionResponsePojo> saved() {
        return new DatabaseHelper(app).getAllQuestionsResponse();
    }
}
