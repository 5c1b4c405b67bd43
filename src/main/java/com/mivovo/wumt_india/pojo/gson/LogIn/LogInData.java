/*
 * Gson target for one employee entry of the login answer. eid, fname and lname are read as sent
 * and stay null when a key is missing.
 */
package com.mivovo.wumt_india.pojo.gson.LogIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The employee who logged in.
 */
public class LogInData {

    @SerializedName("eid")
    @Expose
    private String eid;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("lname")
    @Expose
    private String lname;

    public String getEid() {
        return eid;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

}
