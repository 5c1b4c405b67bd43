/*
 * Carries one question's answer data as six strings: the category and question ids, the question
 * type, the yesNotext value, a remark and a reasonText. Values come in through the constructor and
 * can be replaced one at a time through the setters. Nothing is derived from them.
 */
package com.mivovo.wumt_india.pojo;

public class QueAnsRemarkAdapterPojo {
    /**
     * No field is validated, so any of the six may be null or empty, just as it was passed in.
     */
    String catId,queId,queType,yesNotext,remark,reasonText;

    public QueAnsRemarkAdapterPojo(String catId, String queId, String queType, String yesNotext, String remark, String reasonText) {
        this.catId = catId;
        this.queId = queId;
        this.queType = queType;
        this.yesNotext = yesNotext;
        this.remark = remark;
        this.reasonText = reasonText;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getYesNotext() {
        return yesNotext;
    }

    public void setYesNotext(String yesNotext) {
        this.yesNotext = yesNotext;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
