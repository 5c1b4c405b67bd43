/*
 * Downloads the user's location list from the server and replaces the local location table with
 * it. onCreate checks connectivity first; without a network it shows a toast and finishes at once,
 * and no views or caller are set up. With a network it builds the callback and caller, then sends
 * a request keyed by the stored user id. The reply handler clears the table, inserts every
 * returned location, shows the count and reveals the button that closes the screen.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.VolleyHelper.IVolleyResult;
import com.mivovo.wumt_india.VolleyHelper.WebServiceCaller;
import com.mivovo.wumt_india.database.DBConstants;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.LocationDetailsPojo;
import com.mivovo.wumt_india.pojo.gson.Location.LocationData;
import com.mivovo.wumt_india.pojo.gson.Location.LocationResponse;
import com.mivovo.wumt_india.utils.Logger;
import com.mivovo.wumt_india.utils.NetworkUtil;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class SyncDataActivity extends Activity implements View.OnClickListener {

    private TextView tvDownloadStatus;
    private ProgressBar progressBarDownload;
    private ImageView ivNoRecordsFound;
    private Button btnSyncHome;

    private DatabaseHelper dbHelper;

    WebServiceCaller mWebService;
    IVolleyResult mResultCallback = null;
    private String API_Location = "getLocation.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_data);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initializer is skipped entirely when offline, so the views, caller and dbHelper stay
        // null on that path while the activity finishes.
        if (NetworkUtil.isNetworkAvailable(SyncDataActivity.this)) {
            initializer();
            // The bar uses a fixed 0 to 10 scale: it is set to 1 before the inserts and to 10
            // after them, not advanced per record.
            progressBarDownload.setMax(10);
            HashMap<String, Object> params = new HashMap<>();
            params.put("eid", SharedPreferencesHelper.getPref(SyncDataActivity.this, "SpUserId"));
            mWebService.getLocationsJsonRequest(API_Location, params);
        } else {
            Toast.makeText(SyncDataActivity.this, "Please on internet and try again", Toast.LENGTH_SHORT).show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.finish();
        }
    }

    private void initializer() {
        // Must come before the WebServiceCaller is created, because the caller is given
        // mResultCallback as it is at that moment.
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, SyncDataActivity.this);

        dbHelper = new DatabaseHelper(SyncDataActivity.this);
        progressBarDownload = findViewById(R.id.progressBarDownload);
        tvDownloadStatus = findViewById(R.id.tvDownloadStatus);
        ivNoRecordsFound = findViewById(R.id.ivNoRecordsFound);
        btnSyncHome = findViewById(R.id.btnSyncHome);
        btnSyncHome.setOnClickListener(this);
    }

    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {

            @Override
            public void notifyResponse(String _API, String _Response) {
                if (_API.equals(API_Location)) {
                    Gson gson = new GsonBuilder().create();
                    LocationResponse locationResponse = gson.fromJson(_Response, LocationResponse.class);
                    // A code other than "00" leaves the stored table untouched and only shows the
                    // server message.
                    if (locationResponse.getCode().equals("00")) {
                        // An empty list also keeps the stored locations, since the delete below is
                        // only reached when data came back, and the home button stays hidden.
                        if (locationResponse.getData().size() == 0) {
                            progressBarDownload.setVisibility(View.INVISIBLE);
                            ivNoRecordsFound.setVisibility(View.VISIBLE);
                            Toast.makeText(SyncDataActivity.this, "No locations found", Toast.LENGTH_SHORT).show();
                        } else {
                            ivNoRecordsFound.setVisibility(View.GONE);
                            progressBarDownload.setVisibility(View.VISIBLE);
                            // Old rows are removed only once a non-empty list has arrived, so the
                            // table is replaced rather than appended to.
                            dbHelper.deleteTable(DBConstants.TABLE_NAME_LOC);
                            int i = 0;
                            LocationDetailsPojo locationDetails;
                            progressBarDownload.setProgress(1);
                            for (LocationData locationData : locationResponse.getData()) {
                                // The numeric id is stored as a string; the other fields are
                                // copied as received.
                                locationDetails = new LocationDetailsPojo(String.valueOf(locationData.getId()),
                                        locationData.getLocation(), locationData.getPagent(), locationData.getAgent(),
                                        locationData.getCity(), locationData.getState(), locationData.getPriority(),
                                        locationData.getAuditDt(), locationData.getCompleted(), locationData.getDateAudited());
                                dbHelper.addLocResponse(locationDetails);
                                i++;
                            }
                            progressBarDownload.setProgress(10);
                            // For example, three inserted locations show "3 Locations downloaded".
                            tvDownloadStatus.setText(String.format("%s %s", String.valueOf(i), "Locations downloaded"));
                            btnSyncHome.setVisibility(View.VISIBLE);
                        }
                    } else {
                        UserInterfaceUtils.showToast(SyncDataActivity.this, locationResponse.getMessage());
                    }
                }
            }

            @Override
            public void notifyError(String _API, VolleyError _Error) {
                // The toast shows for any failing API, but the error is logged only for the
                // location request.
                UserInterfaceUtils.showToast(getApplicationContext(), getResources().getString(R.string.something_went_wrong));
                if (_API.equals(API_Location)) {
                    Logger.info("error " + _Error.getMessage());
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The home button is the only view given this listener, so any click clears the
        // keep-screen-on flag and closes the screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SyncDataActivity.this.finish();
    }
}
