/*
 * Plain holder for the ten values of one stored location, all kept as text. A location can be
 * built empty and filled through the setters, or built in one call. The fields have package
 * access, so classes in this package can read them without the getters. Nothing is parsed or
 * checked here: each getter returns exactly what was last set, or null if nothing was.
 */
package com.mivovo.wumt_india.pojo;

/**
 * One synced location as stored in tableLoc.
 */
public class LocationDetailsPojo {
    /**
     * Mirrors LocationData, but auditdt and date_audited are named differently from auditDt and
     * dateAudited there.
     */
    String id, location, pagent, agent, city, state, priority, auditdt, completed, date_audited;

    public LocationDetailsPojo() {
    }

    /**
     * The parameters follow the field order. Because all ten are Strings, two arguments passed in
     * the wrong order still compile and are stored silently.
     */
    public LocationDetailsPojo(String id, String location, String pagent, String agent, String city, String state,
                               String priority, String auditdt, String completed, String date_audited) {
        this.id = id;
        this.location = location;
        this.pagent = pagent;
        this.agent = agent;
        this.city = city;
        this.state = state;
        this.priority = priority;
        this.auditdt = auditdt;
        this.completed = completed;
        this.date_audited = date_audited;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPagent() {
        return pagent;
    }

    public void setPagent(String pagent) {
        this.pagent = pagent;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAuditdt() {
        return auditdt;
    }

    public void setAuditdt(String auditdt) {
        this.auditdt = auditdt;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getDate_audited() {
        return date_audited;
    }

    public void setDate_audited(String date_audited) {
        this.date_audited = date_audited;
    }
}
