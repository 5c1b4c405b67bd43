/*
 * Runs under Robolectric as a single test. It publishes the stub's base URL, builds whichever
 * activity the launch intent names, follows any activity that one immediately hands over to, and
 * dumps the resulting view tree to standard output.
 */
package com.mivovo.wumt_india;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovo.wumt_india.stub.WebServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: runs the web service stand-in, launches the manifest's launcher
 * activity under Robolectric and prints its screen. With -Deid and -Dpassword it logs in as that
 * employee and prints the screen that opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The base URL is set as a system property before any activity is built, so it is already
        // in place when the launcher screen starts.
        System.setProperty("wumt.base_url", WebServiceStub.start().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (System.getProperty("eid") != null) {
            ((TextView) activity.findViewById(R.id.etEmpId)).setText(System.getProperty("eid"));
            ((TextView) activity.findViewById(R.id.etPassword)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.btnLogin).performClick();
            // Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each
            // time so posted callbacks run. It stops early once the login screen finishes.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Only an activity started by the login screen is opened. If login fails, nothing more
            // is printed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                open(next);
            }
        }
    }

    /**
     * When the new activity finishes during setup and has already queued another activity, it
     * recurses into that one. Only the final screen is printed, so for a logged-in user the login
     * screen is skipped and home is shown.
     */
    private static Activity open(Intent intent) throws Exception {
        // Throws ClassCastException if the intent names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            return open(shadowOf(activity).getNextStartedActivity());
        }
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        return activity;
    }

    /**
     * Prints one line per view: class name, resource entry name if any, quoted text for TextViews,
     * and "(hidden)" for INVISIBLE or GONE views. Children are indented two more spaces per level.
     */
    private static void print(View view, String indent) {
        // Views without an id are skipped for the name lookup, because getResourceEntryName would
        // throw for NO_ID.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
