/*
 * Collects an employee id and password and sends them, with the device IMEI, to the login
 * endpoint. On success it stores the session in preferences and opens HomeActivity. A stored
 * SpLogIn of "00" skips the form entirely. onStart fills imeiNo, isDataValidated guards the
 * button, and the Volley callback handles the reply by its tag.
 */
package com.mivovo.wumt_india.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.VolleyHelper.IVolleyResult;
import com.mivovo.wumt_india.VolleyHelper.WebServiceCaller;
import com.mivovo.wumt_india.pojo.gson.LogIn.LogInResponse;
import com.mivovo.wumt_india.utils.EncryptionUtils;
import com.mivovo.wumt_india.utils.Logger;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText etEmpId, etPassword;
    private Button btnLogin;
    WebServiceCaller mWebService;
    /**
     * Stays empty when READ_PHONE_STATE is not granted or the lookup throws, and is then sent
     * empty as the mn parameter.
     */
    private String imeiNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView and initializer, so on this path no views or web caller
        // are created.
        if (SharedPreferencesHelper.getPref(this, "SpLogIn").equals("00")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initializer();
    }

    private void initializer() {
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, LoginActivity.this);

        etEmpId = findViewById(R.id.etEmpId);
        etPassword = findViewById(R.id.etPassword);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        //<editor-fold desc="Read IMEI for login">
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    imeiNo = telephonyManager.getDeviceId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        //</editor-fold>
    }

    private boolean isDataValidated() {
        // Checks the untrimmed text, and the employee id first, so at most one toast shows per
        // click.
        if (TextUtils.isEmpty(etEmpId.getText().toString())) {
            UserInterfaceUtils.showToast(this, getResources().getString(R.string.msg_enter_username));
            return false;
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            UserInterfaceUtils.showToast(this, getResources().getString(R.string.msg_enter_password));
            return false;
        } else return true;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before validation can show a toast.
        UserInterfaceUtils.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btnLogin:
                if (isDataValidated()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("eid", etEmpId.getText().toString().trim());
                    // The trimmed password is sent as its MD5 hash from EncryptionUtils, not as
                    // typed.
                    params.put("p", EncryptionUtils.md5(etPassword.getText().toString().trim()));
                    params.put("mn", imeiNo);
                    mWebService.sendLoginJsonRequest(API_LogIn, params);
                }
                break;
        }
    }


    private String API_LogIn = "login.php";

    IVolleyResult mResultCallback = null;

    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {
            @Override
            public void notifyResponse(String tag, String response) {
                if (tag.equals(API_LogIn)) {
                    Gson gson = new GsonBuilder().create();
                    LogInResponse logInResponse = gson.fromJson(response, LogInResponse.class);
                    if (logInResponse.getCode().equals("00")) {
                        SharedPreferencesHelper.addPref(LoginActivity.this, "SpLogIn", "00");
                        // Only the first data entry is read for the user's id and name.
                        SharedPreferencesHelper.addPref(LoginActivity.this, "SpUserId", logInResponse.getData().get(0).getEid());
                        SharedPreferencesHelper.addPref(LoginActivity.this, "SpUserName",
                                logInResponse.getData().get(0).getFname() + " "
                                        + logInResponse.getData().get(0).getLname());
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        finish();
                    }
                    // The server message is shown on success and failure alike; on failure the
                    // form stays open for another try.
                    UserInterfaceUtils.showToast(LoginActivity.this, logInResponse.getMessage());
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                UserInterfaceUtils.showToast(getApplicationContext(), getResources().getString(R.string.something_went_wrong));
                // Only login errors are logged, while the toast above shows for any tag.
                if (tag.equals(API_LogIn)) {
                    Logger.info("errorLogin " + error.getMessage());
                }
            }
        };
    }
}
