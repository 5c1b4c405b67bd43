/*
 * Maps one question object from JSON through Gson. Each field takes its value from the JSON key
 * named in its SerializedName annotation, so q_text fills qText and q_rating fills qRating. Expose
 * marks every field for inclusion when Gson is set up to honour that annotation.
 */
package com.mivovo.wumt_india.pojo.gson.Questions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatQuestion {

    /**
     * Repeats at question level the category id that QuestionsData also holds for the whole
     * category.
     */
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("q_id")
    @Expose
    private String qId;
    @SerializedName("q_text")
    @Expose
    private String qText;
    @SerializedName("q_type")
    @Expose
    private String qType;
    @SerializedName("q_ans")
    @Expose
    private String qAns;
    @SerializedName("q_rating")
    @Expose
    private String qRating;
    /**
     * Stays null when the JSON has no q_remark key. Callers of getQRemark must therefore handle
     * null as well as an empty list.
     */
    @SerializedName("q_remark")
    @Expose
    private List<QRemark> qRemark = null;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getQId() {
        return qId;
    }

    public void setQId(String qId) {
        this.qId = qId;
    }

    public String getQText() {
        return qText;
    }

    public void setQText(String qText) {
        this.qText = qText;
    }

    public String getQType() {
        return qType;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public String getQAns() {
        return qAns;
    }

    public void setQAns(String qAns) {
        this.qAns = qAns;
    }

    public String getQRating() {
        return qRating;
    }

    public void setQRating(String qRating) {
        this.qRating = qRating;
    }

    public List<QRemark> getQRemark() {
        return qRemark;
    }

    public void setQRemark(List<QRemark> qRemark) {
        this.qRemark = qRemark;
    }

}
