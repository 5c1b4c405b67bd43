/*
 * Plain holder for one saved audit row, filled only through setters. It has no constructor of its
 * own, so any field that is never set stays null.
 */
package com.mivovo.wumt_india.pojo;

/**
 * One saved audit as stored in tableQueResponse: the review as JSON, its status ("Success" or
 * "Fail") and the paths of its photos.
 */
public class QuestionResponsePojo {
    /**
     * The test helpers take two photos on the not-possible screen and four on the audit form,
     * which matches failPhoto1/failPhoto2 and photo1 to photo4. Each is stored as a path string.
     */
    String questionAid, questionResponse, questionStatus, failPhoto1, failPhoto2, photo1, photo2, photo3, photo4;

    public String getQuestionAid() {
        return questionAid;
    }

    public void setQuestionAid(String questionAid) {
        this.questionAid = questionAid;
    }

    public String getQuestionResponse() {
        return questionResponse;
    }

    public void setQuestionResponse(String questionResponse) {
        this.questionResponse = questionResponse;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public String getFailPhoto1() {
        return failPhoto1;
    }

    public void setFailPhoto1(String failPhoto1) {
        this.failPhoto1 = failPhoto1;
    }

    public String getFailPhoto2() {
        return failPhoto2;
    }

    public void setFailPhoto2(String failPhoto2) {
        this.failPhoto2 = failPhoto2;
    }

    public String getPhoto1() {
        return photo1;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getPhoto4() {
        return photo4;
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }
}
