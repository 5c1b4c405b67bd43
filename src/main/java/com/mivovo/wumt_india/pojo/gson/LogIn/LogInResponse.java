/*
 * Gson target for the login answer: the inherited code and message, plus the employee entries
 * listed under "data".
 */
package com.mivovo.wumt_india.pojo.gson.LogIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivovo.wumt_india.pojo.gson.GsonResponse;

import java.util.List;

public class LogInResponse extends GsonResponse {

    @SerializedName("data")
    @Expose
    private List<LogInData> data = null;

    public List<LogInData> getData() {
        return data;
    }

}
