/*
 * Gson target for the locations answer: code and message are inherited, and the entries sit under
 * "data", which stays null when the key is absent.
 */
package com.mivovo.wumt_india.pojo.gson.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivovo.wumt_india.pojo.gson.GsonResponse;

import java.util.List;

public class LocationResponse extends GsonResponse {

    @SerializedName("data")
    @Expose
    private List<LocationData> data = null;

    public List<LocationData> getData() {
        return data;
    }

}
