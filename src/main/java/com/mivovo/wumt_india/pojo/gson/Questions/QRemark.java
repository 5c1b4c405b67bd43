/*
 * Gson target for one answer option. The id and the text shown for it are bound to remark_id and
 * remark_text, and stay null when missing.
 */
package com.mivovo.wumt_india.pojo.gson.Questions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option offered for a question's answer.
 */
public class QRemark {

    @SerializedName("remark_id")
    @Expose
    private String remarkId;
    @SerializedName("remark_text")
    @Expose
    private String remarkText;

    public String getRemarkId() {
        return remarkId;
    }

    public String getRemarkText() {
        return remarkText;
    }

}
