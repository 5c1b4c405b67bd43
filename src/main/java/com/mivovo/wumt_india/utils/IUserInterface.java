/*
 * Callback that takes an AlertDialog and a parent View, for implementers to handle.
 */
package com.mivovo.wumt_india.utils;

import android.support.v7.app.AlertDialog;
import android.view.View;

public interface IUserInterface {
    void onDialogShown(AlertDialog alertDialog, View parent);
}
