/*
 * Main screen after login: it records attendance through a switch, lets the other screens open
 * only once attendance is marked and local data allows, and handles sign-out and exit. Toggling
 * the switch asks LocationHelper for a location fix tagged with an event id. gotLocation turns
 * that fix into a check-in or check-out request. One shared Volley callback routes each reply by
 * its tag, stores accepted results in preferences and redraws the switch through
 * checkAttendanceStatus. Preferences are the shared state: SpCheckin and SpCheckout hold the last
 * accepted event, and SpUserId comes from login. On start it also fetches unsuccessful reasons and
 * then questions, caching both as raw JSON.
 */
package com.mivovo.wumt_india.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.VolleyHelper.IVolleyResult;
import com.mivovo.wumt_india.VolleyHelper.WebServiceCaller;
import com.mivovo.wumt_india.database.DBConstants;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.location.ILocation;
import com.mivovo.wumt_india.location.LocationHelper;
import com.mivovo.wumt_india.pojo.gson.Attendance.AttendanceResponse;
import com.mivovo.wumt_india.pojo.gson.Questions.QuestionsResponse;
import com.mivovo.wumt_india.pojo.gson.UnsuccessfulReasons.UnsuccessfulReasonsResponse;
import com.mivovo.wumt_india.utils.DateTimeUtils;
import com.mivovo.wumt_india.utils.NetworkUtil;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ILocation {


    ImageView ivAuditForm, ivUploadInfo, ivSync, ivReset;
    Button btnSignOut;
    LocationManager locationManager;
    WebServiceCaller mWebService;
    private TextView tvCheckInOut;
    /**
     * Event ids passed to LocationHelper.getLocation and handed back as eventId in gotLocation,
     * which uses them to choose between the check-in and the check-out request.
     */
    final int CHECKIN_EVENT_ID = 1;
    final int CHECKOUT_EVENT_ID = 2;
    private DatabaseHelper dbHelper;
    private LocationHelper locationHelper;
    private SwitchCompat switchAttendance;
    /**
     * Kept as a field so checkAttendanceStatus can detach and reattach this same listener around
     * setChecked calls made in code.
     */
    CompoundButton.OnCheckedChangeListener switchListener;
    /**
     * Set by the first back press and cleared by a delayed runnable two seconds later; a second
     * press while it is set leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Keep-screen-on is cleared again only in the sign-out path, just before finishing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initializer();

        // Reasons are downloaded only while no cached copy exists. A successful reply then chains
        // the questions request, so questions are fetched only through this path.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getPref(HomeActivity.this, "SpUnsuccessfulReason"))) {
            mWebService.getUnsuccessfulReasonsJsonRequest(API_UnSuccessful_Reason);
        }
    }

    @Override
    public void reloadOnConnectionFailure() {
        // Repeats the same cache-gated fetch as onCreate, so nothing is requested again once the
        // reasons are stored.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getPref(HomeActivity.this, "SpUnsuccessfulReason"))) {
            mWebService.getUnsuccessfulReasonsJsonRequest(API_UnSuccessful_Reason);
        }
    }

    private void initializer() {
        // The callback must exist before WebServiceCaller is built, because the constructor
        // receives the field's current value and would otherwise get null.
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, HomeActivity.this);

        tvCheckInOut = findViewById(R.id.tvCheckInOut);
        ivAuditForm = findViewById(R.id.ivAuditForm);
        ivUploadInfo = findViewById(R.id.ivUploadInfo);
        ivSync = findViewById(R.id.ivSync);
        ivReset = findViewById(R.id.ivReset);
        btnSignOut = findViewById(R.id.btnSignOut);
        btnSignOut.setPaintFlags(btnSignOut.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ivAuditForm.setOnClickListener(this);
        ivUploadInfo.setOnClickListener(this);
        ivSync.setOnClickListener(this);
        ivReset.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);

        dbHelper = new DatabaseHelper(this);

        //<editor-fold desc="location">
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing this activity as the listener routes each location fix back to gotLocation.
        locationHelper = new LocationHelper(this, locationManager, this);
        //</editor-fold>

        switchAttendance = findViewById(R.id.switchAttendance);

        //add switch
        switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored state changes only once the service accepts the request.
                if (isChecked) {
                    // The switch already shows its new position here. If the request fails or the
                    // service refuses it, checkAttendanceStatus in the callback moves the switch
                    // back to the stored state.
                    locationHelper.getLocation(CHECKIN_EVENT_ID);
                } else {
                    locationHelper.getLocation(CHECKOUT_EVENT_ID);
                }
            }
        };
        switchAttendance.setOnCheckedChangeListener(switchListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time this screen becomes visible, so a check-in left over from an earlier day
        // is cleared before the user can act.
        checkAttendanceStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAuditForm:
                // This icon does nothing unless isGPSenabled returns true; the attendance check
                // comes only after that.
                if (locationHelper.isGPSenabled()) {
                    if (!switchAttendance.isChecked()) {
                        UserInterfaceUtils.showToast(this, getString(R.string.please_mark_att));
                    } else {
                        Intent inAuditForm = new Intent(this, EmployeeDashBoardActivity.class);
                        startActivity(inAuditForm);
                    }
                }
                break;
            case R.id.ivUploadInfo:
                if (!switchAttendance.isChecked()) {
                    UserInterfaceUtils.showToast(this, getString(R.string.please_mark_att));
                } else if (NetworkUtil.isNetworkAvailable(this)) {
                    // Upload opens only when the question-response table holds rows. Sync below
                    // needs the opposite, so answers must be uploaded before new data is synced.
                    if (!dbHelper.ifTableHasData(DBConstants.TABLE_NAME_QUE_RESPONSE)) {
                        Toast.makeText(this, "No data to upload", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, UploadInfoActivity.class));
                    }
                } else {
                    UserInterfaceUtils.showToast(this, getString(R.string.check_internet));
                }
                break;
            case R.id.ivSync:
                if (!switchAttendance.isChecked()) {
                    Toast.makeText(this, getString(R.string.please_mark_att), Toast.LENGTH_SHORT).show();
                } else if (NetworkUtil.isNetworkAvailable(this)) {
                    if (dbHelper.ifTableHasData(DBConstants.TABLE_NAME_QUE_RESPONSE)) {
                        Toast.makeText(this, R.string.upload_data_first, Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, SyncDataActivity.class));
                    }
                } else {
                    UserInterfaceUtils.showToast(this, getString(R.string.check_internet));
                }
                break;
            case R.id.ivReset:
                // Password reset needs neither attendance nor a network connection.
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.btnSignOut:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Sign-out needs a connection before the confirmation dialog is shown.
                    logOut("Logout!", "Data will be delete after log out?");
                } else {
                    Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void gotLocation(double latitude, double longitude, int eventId) {
        // Both branches send the same fields and differ only in the in_out value and the endpoint
        // tag; the callback later uses that tag to pick the response handler. The date uses
        // dd-MM-yyyy, the same prefix checkAttendanceStatus compares stored check-ins against.
        switch (eventId) {
            case CHECKIN_EVENT_ID:
                HashMap<String, Object> checkInParams = new HashMap<>();
                checkInParams.put("eid", SharedPreferencesHelper.getPref(HomeActivity.this, "SpUserId"));
                checkInParams.put("date", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"));
                checkInParams.put("in_out", "IN");
                checkInParams.put("latitude", latitude);
                checkInParams.put("longitude", longitude);
                mWebService.sendAttedanceJsonRequest(API_Checkin, checkInParams);
                break;
            case CHECKOUT_EVENT_ID:
                HashMap<String, Object> checkOutParams = new HashMap<>();
                checkOutParams.put("eid", SharedPreferencesHelper.getPref(HomeActivity.this, "SpUserId"));
                checkOutParams.put("date", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"));
                checkOutParams.put("in_out", "OUT");
                checkOutParams.put("latitude", latitude);
                checkOutParams.put("longitude", longitude);
                mWebService.sendAttedanceJsonRequest(API_Checkout, checkOutParams);
                break;
        }
    }

    /**
     * Redraws the label and the switch from the stored SpCheckin and SpCheckout strings, each
     * written as "dd-MM-yyyy, hh:mm a". The branches are tried in order. A check-in whose date
     * prefix is not today, with no check-out, is discarded and the screen resets. Any stored
     * check-out shows "Checked out". A remaining check-in shows the switch on with its timestamp.
     * Otherwise the switch is off. Every branch removes the listener before setChecked and
     * restores it afterwards, so redrawing never starts a location request or an attendance call.
     */
    public void checkAttendanceStatus() {
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckin"))
                && !SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckin")
                .startsWith(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"))
                && TextUtils.isEmpty(SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckout"))){
            tvCheckInOut.setText("Mark Attendance");
            switchAttendance.setOnCheckedChangeListener(null);
            switchAttendance.setChecked(false);
            switchAttendance.setOnCheckedChangeListener(switchListener);
            // Removing the stale check-in makes the next call fall through to the final branch
            // instead of repeating this one.
            SharedPreferencesHelper.removePrefCheckIn(HomeActivity.this, "SpCheckin");
        } else if (!TextUtils.isEmpty(SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckout"))) {
            // SpCheckout stays set until a successful check-in removes it, so this state survives
            // restarts and day changes.
            tvCheckInOut.setText("Checked out");
            switchAttendance.setOnCheckedChangeListener(null);
            switchAttendance.setChecked(false);
            switchAttendance.setOnCheckedChangeListener(switchListener);
        } else if (!TextUtils.isEmpty(SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckin"))) {
            switchAttendance.setOnCheckedChangeListener(null);
            switchAttendance.setChecked(true);
            switchAttendance.setOnCheckedChangeListener(switchListener);
            tvCheckInOut.setText(SharedPreferencesHelper.getPrefCheckIn(HomeActivity.this, "SpCheckin"));
        } else {
            tvCheckInOut.setText("Mark Attendance");
            switchAttendance.setOnCheckedChangeListener(null);
            switchAttendance.setChecked(false);
            switchAttendance.setOnCheckedChangeListener(switchListener);
        }
    }

    /**
     * Assigned by initVolleyCallback; one instance serves every request this screen makes, told
     * apart by tag.
     */
    IVolleyResult mResultCallback = null;

    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {
            @Override
            public void notifyResponse(String tag, String response) {
                // Tags equal the endpoint names passed to WebServiceCaller, so each branch matches
                // the request that produced the reply.
                if (tag.equals(API_Checkout)) {
                    Gson gson = new GsonBuilder().create();
                    AttendanceResponse attendanceResponse = gson.fromJson(response, AttendanceResponse.class);
                    UserInterfaceUtils.showToast(getApplicationContext(), attendanceResponse.getMessage());
                    // Only code "00" updates preferences. For any other code the message is still
                    // shown, and checkAttendanceStatus puts the switch back to its stored state,
                    // undoing the user's toggle.
                    if (attendanceResponse.getCode().equals("00")) {
                        //clearing checkin shared pref and update
                        SharedPreferencesHelper.removePrefCheckIn(HomeActivity.this, "SpCheckin");
                        SharedPreferencesHelper.addPrefCheckIn(HomeActivity.this, "SpCheckout", String.format("%s, %s",
                                DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"),
                                DateTimeUtils.getCurrentDateTime("hh:mm a")));
                    }
                    checkAttendanceStatus();

                } else if (tag.equals(API_Checkin)) {
                    Gson gson = new GsonBuilder().create();
                    AttendanceResponse attendanceResponse = gson.fromJson(response, AttendanceResponse.class);
                    UserInterfaceUtils.showToast(getApplicationContext(), attendanceResponse.getMessage());
                    if (attendanceResponse.getCode().equals("00")) {
                        // Each successful event removes the other key before writing its own
                        // timestamp, so SpCheckin and SpCheckout are never both set by this
                        // callback.
                        SharedPreferencesHelper.removePrefCheckIn(HomeActivity.this, "SpCheckout");
                        SharedPreferencesHelper.addPrefCheckIn(HomeActivity.this, "SpCheckin", String.format("%s, %s",
                                DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"),
                                DateTimeUtils.getCurrentDateTime("hh:mm a")));
                    }
                    checkAttendanceStatus();

                }else if (tag.equals(API_UnSuccessful_Reason)) {
                    Gson gson = new GsonBuilder().create();
                    UnsuccessfulReasonsResponse unsuccessfulReasonsResponse = gson.fromJson(response, UnsuccessfulReasonsResponse.class);
                    if (unsuccessfulReasonsResponse.getCode().equals("00")) {
                        // An empty list is treated like a failure: nothing is cached and no
                        // questions request is made, so the next cache-gated fetch asks again.
                        if (unsuccessfulReasonsResponse.getData().size() > 0) {
                            // The raw response JSON is cached here, not the parsed object.
                            SharedPreferencesHelper.addPref(HomeActivity.this, "SpUnsuccessfulReason", response);
                            mWebService.getQuestionsJsonRequest(API_GetQuestions);
                        } else {
                            Toast.makeText(HomeActivity.this, "Unsuccessful reasons not found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, unsuccessfulReasonsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (tag.equals(API_GetQuestions)) {
                    Gson gson = new GsonBuilder().create();
                    QuestionsResponse questionsResponse = gson.fromJson(response, QuestionsResponse.class);
                    if (questionsResponse.getCode().equals("00")) {
                        if (questionsResponse.getData().size() > 0) {
                            SharedPreferencesHelper.addPref(HomeActivity.this, "SpAllQuestions", response);
                        } else {
                            Toast.makeText(HomeActivity.this, "Question Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, questionsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                UserInterfaceUtils.showToast(getApplicationContext(), getResources().getString(R.string.something_went_wrong));
                // Only attendance requests need a redraw, to revert the switch the user toggled;
                // failed reason or question requests only show the toast.
                if (tag.equals(API_Checkin)) {
                    checkAttendanceStatus();
                }else if (tag.equals(API_Checkout)) {
                    checkAttendanceStatus();
                }
            }
        };
    }

    /**
     * Each string is both the endpoint handed to WebServiceCaller and the tag the callback
     * compares. Field initializers run when the object is built, before onCreate uses these
     * values.
     */
    private String API_GetQuestions = "getQuestions.php";
    private String API_UnSuccessful_Reason = "getUnsuccessfulReason.php";
    private String API_Checkout = "Attendance_Checkout";
    private String API_Checkin = "Attendance_Checkin";

    private void logOut(String title, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(msg);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);
        alert.setPositiveButton("Log out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This runs before LoginActivity starts, because LoginActivity skips its form
                // while SpLogIn still reads "00".
                SharedPreferencesHelper.clearAll(HomeActivity.this);
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    @Override
    public void onBackPressed() {
        // Worked case: a press at 0 s sets the flag and shows the toast; a press at 1.5 s finds it
        // set and leaves; a press at 2.5 s finds it cleared and starts over.
        if (doubleBackToExitPressedOnce) {
            // Launching the home-screen intent sends the app to the background before this
            // activity finishes.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            UserInterfaceUtils.showToast(this, "Press back again to exit");
        }
        // Posted on every press, including the one that exits, so the flag is reset two seconds
        // after each press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
