/*
 * Holds the user on a no-connection screen until a retry finds a network, then finishes.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.utils.NetworkUtil;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;

public class NoConnectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
        Button btnRetry = findViewById(R.id.btn_retry);
        // Stores RCF as true each time the screen is created; this class never reads or clears it.
        SharedPreferencesHelper.addPref(NoConnectionActivity.this, "RCF", true);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the screen stays open and only shows a toast, so the user
                // cannot retry past it.
                if (NetworkUtil.isNetworkAvailable(NoConnectionActivity.this)) {
                    finish();
                } else {
                    UserInterfaceUtils.showToast(NoConnectionActivity.this, getResources().getString(R.string.no_connection));
                }
            }
        });

    }
}
