package com.mivovo.wumt_india.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.mivovo.wumt_india.activities.AuditFormMainActivity;

/**
 * Toasts, the one progress dialog of the app, and custom dialogs.
 */
public class UserInterfaceUtils {

    /**
     * Web service calls show the progress dialog only while this is true.
     */
    public static boolean ALLOW_PROGRESS = true;

    private static UserInterfaceUtils instance;
    private ProgressDialog progressDialog;

    public static UserInterfaceUtils getInstance() {
        if (instance == null) {
            instance = new UserInterfaceUtils();
        }
        return instance;
    }

    /**
     * Replaces any progress dialog still showing.
     */
    public void showProgress(Context context, int messageResId) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(messageResId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        AuditFormMainActivity.hideSoftKeyboard(activity);
    }

    /**
     * Shows view in a dialog, then hands both to the caller to wire its buttons.
     */
    public static void createCustomDialog(Context context, View view, boolean cancelable, String title,
                                          IUserInterface iUserInterface) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        alertDialog.show();
        iUserInterface.onDialogShown(alertDialog, view);
    }
}
