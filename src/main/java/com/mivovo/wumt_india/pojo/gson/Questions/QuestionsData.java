/*
 * Maps one question category from JSON through Gson: the total count, the category id and name,
 * and the nested cat_questions array, which becomes a list of CatQuestion objects.
 */
package com.mivovo.wumt_india.pojo.gson.Questions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionsData {

    /**
     * Declared as Integer rather than int, so a missing total_que key leaves it null, and unboxing
     * that null into an int throws.
     */
    @SerializedName("total_que")
    @Expose
    private Integer totalQue;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    /**
     * Stays null rather than becoming an empty list when the JSON has no cat_questions key.
     */
    @SerializedName("cat_questions")
    @Expose
    private List<CatQuestion> catQuestions = null;

    public Integer getTotalQue() {
        return totalQue;
    }

    public void setTotalQue(Integer totalQue) {
        this.totalQue = totalQue;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public List<CatQuestion> getCatQuestions() {
        return catQuestions;
    }

    public void setCatQuestions(List<CatQuestion> catQuestions) {
        this.catQuestions = catQuestions;
    }

}
