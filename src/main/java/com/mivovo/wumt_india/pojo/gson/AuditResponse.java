package com.mivovo.wumt_india.pojo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to an uploaded audit, naming the aid it stored.
 */
public class AuditResponse extends GsonResponse {

    @SerializedName("aid")
    @Expose
    private String aid;

    public String getAid() {
        return aid;
    }

}
