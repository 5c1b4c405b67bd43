/*
 * Gson target for the questions answer: code and message are inherited, and the QuestionsData
 * entries sit under "data", which is null when absent.
 */
package com.mivovo.wumt_india.pojo.gson.Questions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivovo.wumt_india.pojo.gson.GsonResponse;

import java.util.List;

public class QuestionsResponse extends GsonResponse {

    @SerializedName("data")
    @Expose
    private List<QuestionsData> data = null;

    public List<QuestionsData> getData() {
        return data;
    }

}
