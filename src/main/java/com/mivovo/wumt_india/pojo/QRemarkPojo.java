/*
 * Pairs a remark id with its text, both as strings, set through the constructor and readable or
 * replaceable through getters and setters. CatQuestionPojo keeps a list of these.
 */
package com.mivovo.wumt_india.pojo;

public class QRemarkPojo {
    String remark_id, remark_text;

    public QRemarkPojo(String remark_id, String remark_text) {
        this.remark_id = remark_id;
        this.remark_text = remark_text;
    }

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getRemark_text() {
        return remark_text;
    }

    public void setRemark_text(String remark_text) {
        this.remark_text = remark_text;
    }
}
