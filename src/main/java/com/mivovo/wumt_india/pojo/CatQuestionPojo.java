/*
 * Holds one question in a plain form that is not mapped from JSON: its id, text, type, answer and
 * rating as strings, plus the list of remarks attached to it. Values come in through the
 * constructor or through the paired setters, and none of them is checked.
 */
package com.mivovo.wumt_india.pojo;

import java.util.List;

public class CatQuestionPojo {
    /**
     * All five values are kept as strings, so an id or rating is never parsed or range-checked
     * here. Any of them is null if the caller passes null.
     */
    String que_id, que_text, que_type, que_ans, que_rating;
    /**
     * Only the reference is stored, so later changes the caller makes to the list also show
     * through this object.
     */
    List<QRemarkPojo> qRemarkPojoList;

    public CatQuestionPojo(String que_id, String que_text, String que_type, String que_ans, String que_rating, List<QRemarkPojo> qRemarkPojoList) {
        this.que_id = que_id;
        this.que_text = que_text;
        this.que_type = que_type;
        this.que_ans = que_ans;
        this.que_rating = que_rating;
        this.qRemarkPojoList = qRemarkPojoList;
    }

    public String getQue_id() {
        return que_id;
    }

    public void setQue_id(String que_id) {
        this.que_id = que_id;
    }

    public String getQue_text() {
        return que_text;
    }

    public void setQue_text(String que_text) {
        this.que_text = que_text;
    }

    public String getQue_type() {
        return que_type;
    }

    public void setQue_type(String que_type) {
        this.que_type = que_type;
    }

    public String getQue_ans() {
        return que_ans;
    }

    public void setQue_ans(String que_ans) {
        this.que_ans = que_ans;
    }

    public String getQue_rating() {
        return que_rating;
    }

    public void setQue_rating(String que_rating) {
        this.que_rating = que_rating;
    }

    public List<QRemarkPojo> getqRemarkPojoList() {
        return qRemarkPojoList;
    }

    public void setqRemarkPojoList(List<QRemarkPojo> qRemarkPojoList) {
        this.qRemarkPojoList = qRemarkPojoList;
    }
}
