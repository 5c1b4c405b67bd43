/*
 * Gson target for one entry of the locations list. Gson fills the private fields by reflection,
 * which is why there are no setters. A key missing from the reply leaves its field null. @Expose
 * matters only when Gson is built to skip fields that lack it.
 */
package com.mivovo.wumt_india.pojo.gson.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One location assigned to the employee. date_audited is "" until it is audited, and completed is
 * "1" once its QC is done.
 */
public class LocationData {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("pagent")
    @Expose
    private String pagent;
    @SerializedName("agent")
    @Expose
    private String agent;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("audit_dt")
    @Expose
    private String auditDt;
    @SerializedName("completed")
    @Expose
    private String completed;
    @SerializedName("date_audited")
    @Expose
    private String dateAudited;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getPagent() {
        return pagent;
    }

    public String getAgent() {
        return agent;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPriority() {
        return priority;
    }

    public String getAuditDt() {
        return auditDt;
    }

    public String getCompleted() {
        return completed;
    }

    public String getDateAudited() {
        return dateAudited;
    }

}
