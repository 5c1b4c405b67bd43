/*
 * Sends the app's JSON requests to the web service and reports each answer back through
 * IVolleyResult. Every public method forwards to sendJsonRequest; the two without params post an
 * empty object "{}". One static RequestQueue is built on first use and then shared by every
 * caller. The shared progress dialog is shown before a request is queued and closed in whichever
 * listener Volley calls, just before the callback runs.
 */
package com.mivovo.wumt_india.VolleyHelper;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.activities.NoConnectionActivity;
import com.mivovo.wumt_india.constants.Constants;
import com.mivovo.wumt_india.utils.NetworkUtil;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts the params as a JSON body to Constants.BASE_URL + api and hands the answer's text, or the
 * failure, to the callback under the same api name. Without a network it opens
 * NoConnectionActivity instead.
 */
public class WebServiceCaller {

    /**
     * Receives every answer or error of this caller, tagged with the api name.
     */
    private IVolleyResult mResultCallback;
    /**
     * Used for the network check, to start NoConnectionActivity and to build the progress dialog.
     */
    private Context mContext;
    /** One queue for the whole app, so that each screen does not start its own threads. */
    private static RequestQueue sRequestQueue;

    public WebServiceCaller(IVolleyResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void sendLoginJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void sendResetPasswordJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void getLocationsJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void sendAttedanceJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void sendAuditFormDataJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void saveAuditnotpossibleJsonRequest(String api, HashMap<String, Object> params) {
        sendJsonRequest(api, params);
    }

    public void getUnsuccessfulReasonsJsonRequest(String api) {
        // The empty map is posted as the body "{}".
        sendJsonRequest(api, new HashMap<String, Object>());
    }

    public void getQuestionsJsonRequest(String api) {
        sendJsonRequest(api, new HashMap<String, Object>());
    }

    private void sendJsonRequest(final String api, HashMap<String, Object> params) {
        // Returning here shows no dialog and calls neither notifyResponse nor notifyError, so the
        // caller hears nothing back.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mContext.startActivity(new Intent(mContext, NoConnectionActivity.class));
            return;
        }
        if (UserInterfaceUtils.ALLOW_PROGRESS) {
            UserInterfaceUtils.getInstance().showProgress(mContext, R.string.msg_please_wait);
        }
        // JSONObject(Map) turns nested maps such as formAnswer into nested objects
        if (sRequestQueue == null) {
            // Uses the application context so that the shared queue does not keep alive the screen
            // that happened to create it.
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // For example, params {eid=E101} post the body {"eid":"E101"}. Volley treats a reply body
        // that is not a JSON object as an error.
        sRequestQueue.add(new JsonObjectRequest(Request.Method.POST, Constants.BASE_URL + api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (UserInterfaceUtils.ALLOW_PROGRESS) {
                            UserInterfaceUtils.getInstance().dismissProgress();
                        }
                        // The object is serialised back to text for the caller to parse. Volley
                        // delivers it on the main thread.
                        mResultCallback.notifyResponse(api, response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (UserInterfaceUtils.ALLOW_PROGRESS) {
                            UserInterfaceUtils.getInstance().dismissProgress();
                        }
                        // The error may come from the network, a timeout, an HTTP status or a
                        // reply that cannot be parsed.
                        mResultCallback.notifyError(api, error);
                    }
                }));
    }
}
