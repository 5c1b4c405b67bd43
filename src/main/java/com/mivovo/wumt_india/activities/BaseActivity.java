package com.mivovo.wumt_india.activities;

import android.app.Activity;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;

public abstract class BaseActivity extends Activity {

    // called on resume when the connection failure flag (RCF) is set

    public abstract void reloadOnConnectionFailure();

    @Override
    protected void onResume() {
        super.onResume();
        //check if RCF is on
        if (SharedPreferencesHelper.getPrefBoolean(getApplicationContext(), "RCF")) {
            reloadOnConnectionFailure();
            SharedPreferencesHelper.addPref(getApplicationContext(), "RCF", false);
        }
    }
}
