/*
 * Groups one category's id, name and question count with its list of CatQuestion objects, which
 * are the Gson-mapped form. All four values are set through the constructor or the setters.
 */
package com.mivovo.wumt_india.pojo;

import com.mivovo.wumt_india.pojo.gson.Questions.CatQuestion;

import java.util.List;

public class QueCategoryPojo {
    /**
     * The count is stored as given and is never computed from catQuestionList. The two disagree if
     * the caller passes a count that does not match the list size, for example 10 with a list of
     * 8.
     */
    int total_que;
    String cat_id, cat_name;
    List<CatQuestion> catQuestionList;

    public QueCategoryPojo(int total_que, String cat_id, String cat_name, List<CatQuestion> catQuestionList) {
        this.total_que = total_que;
        this.cat_id = cat_id;
        this.cat_name = cat_name;
        this.catQuestionList = catQuestionList;
    }

    public int getTotal_que() {
        return total_que;
    }

    public void setTotal_que(int total_que) {
        this.total_que = total_que;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public List<CatQuestion> getCatQuestionList() {
        return catQuestionList;
    }

    public void setCatQuestionList(List<CatQuestion> catQuestionList) {
        this.catQuestionList = catQuestionList;
    }
}
