/*
 * Gson target for the reasons answer: the inherited code and message, plus the reasons listed
 * under "data", which stays null when the key is absent.
 */
package com.mivovo.wumt_india.pojo.gson.UnsuccessfulReasons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivovo.wumt_india.pojo.gson.GsonResponse;

import java.util.List;

public class UnsuccessfulReasonsResponse extends GsonResponse {

    @SerializedName("data")
    @Expose
    private List<UnsuccessfulReasonsData> data = null;

    public List<UnsuccessfulReasonsData> getData() {
        return data;
    }

}
