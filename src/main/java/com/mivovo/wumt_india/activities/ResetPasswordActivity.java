/*
 * Lets a signed-in user change their password: the three fields are checked locally, and only when
 * all checks pass are the old and new passwords sent as MD5 hashes, with the stored user id, to
 * the reset endpoint. initializer builds the result callback first and then the WebServiceCaller
 * that reports to it. The response callback shows the server message and closes the screen only
 * when the code is "00". A transport error just shows a generic toast and leaves the form open.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.os.Bundle;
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
import com.mivovo.wumt_india.pojo.gson.GsonResponse;
import com.mivovo.wumt_india.utils.EncryptionUtils;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private Button btnResetPassword, btnCancelPassword;

    WebServiceCaller mWebService;
    IVolleyResult mResultCallback = null;
    /**
     * Endpoint name sent with the request and compared in notifyResponse to pick which replies to
     * handle.
     */
    private String API_ResetPassword = "resetPassword.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initializer();
    }

    private void initializer() {
        // Must run first: the WebServiceCaller below is given mResultCallback as it is at that
        // moment, and it is null until this call.
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, this);

        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        btnResetPassword = findViewById(R.id.btnResetPassword);
        btnCancelPassword = findViewById(R.id.btnCancelPassword);

        btnResetPassword.setOnClickListener(this);
        btnCancelPassword.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast; returns true
     * only when every check passes. Emptiness is tested on the raw text, but the match and
     * sameness checks trim, so a new password "abc " and a confirmation "abc" count as equal.
     */
    private boolean isDataValidated() {
        if (TextUtils.isEmpty(etOldPassword.getText().toString())) {
            UserInterfaceUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.msg_enter_old_password));
        } else if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
            UserInterfaceUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.msg_enter_new_password));
        } else if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
            UserInterfaceUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.msg_enter_confirm_password));
        } else if (!etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            UserInterfaceUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.msg_password_not_match));
        } else if (etOldPassword.getText().toString().trim().equals(etNewPassword.getText().toString().trim())) {
            UserInterfaceUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.msg_password_not_same));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for both buttons before the click is handled.
        UserInterfaceUtils.hideSoftKeyboard(ResetPasswordActivity.this);
        switch (v.getId()) {
            case R.id.btnResetPassword:
                if (isDataValidated()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("eid", SharedPreferencesHelper.getPref(ResetPasswordActivity.this, "SpUserId"));
                    // Passwords are trimmed before hashing, matching the trimmed comparisons in
                    // isDataValidated.
                    params.put("oldPassword", EncryptionUtils.md5(etOldPassword.getText().toString().trim()));
                    params.put("newPassword", EncryptionUtils.md5(etNewPassword.getText().toString().trim()));
                    mWebService.sendResetPasswordJsonRequest(API_ResetPassword, params);
                }
                break;

            case R.id.btnCancelPassword:
                // Clears the keep-screen-on flag set in onCreate before leaving.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.finish();
                break;
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {

            @Override
            public void notifyResponse(String _API, String _Response) {
                // Only replies tagged with the reset endpoint are handled; any other API name is
                // ignored.
                if (_API.equals(API_ResetPassword)) {
                    Gson gson = new GsonBuilder().create();
                    GsonResponse gsonResponse = gson.fromJson(_Response, GsonResponse.class);
                    // The server message is shown whether or not the reset succeeded.
                    UserInterfaceUtils.showToast(ResetPasswordActivity.this, gsonResponse.getMessage());
                    // Only code "00" closes the screen; for any other code the form stays open for
                    // another try.
                    if (gsonResponse.getCode().equals("00")) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        finish();
                    }
                }
            }

            @Override
            public void notifyError(String _API, VolleyError _Error) {
                // Errors are not filtered by API name, and the screen stays open.
                UserInterfaceUtils.showToast(getApplicationContext(), getResources().getString(R.string.something_went_wrong));
            }
        };
    }
}
