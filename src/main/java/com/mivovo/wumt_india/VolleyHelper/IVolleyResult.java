package com.mivovo.wumt_india.VolleyHelper;

import com.android.volley.VolleyError;

/**
 * Answer of one web service call, tagged with the api name it was sent to.
 */
public interface IVolleyResult {
    void notifyResponse(String api, String response);

    void notifyError(String api, VolleyError error);
}
