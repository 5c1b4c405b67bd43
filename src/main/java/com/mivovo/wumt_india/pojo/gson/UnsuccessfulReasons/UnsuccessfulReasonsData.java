/*
 * Gson target for one not-possible reason, pairing reason_id with the text that is shown. A field
 * stays null when its key is missing.
 */
package com.mivovo.wumt_india.pojo.gson.UnsuccessfulReasons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reason why an audit was not possible.
 */
public class UnsuccessfulReasonsData {

    @SerializedName("reason_id")
    @Expose
    private String reasonId;
    @SerializedName("reason_text")
    @Expose
    private String reasonText;

    public String getReasonId() {
        return reasonId;
    }

    public String getReasonText() {
        return reasonText;
    }

}
