/*
 * Holds fixed strings shared by the app: the server base URL, string keys, and date and time
 * patterns.
 */
package com.mivovo.wumt_india.constants;

public class Constants {

    // Base URL; the system property wumt.base_url points the app at another server
    public static final String BASE_URL = System.getProperty("wumt.base_url",
            "https://service.example/wumt/new/mobile_webservice/");

    public static final String SP_LOGIN = "SpLogIn";
    public static final String SP_CHECKIN = "SpCheckin";
    public static final String SP_CHECKOUT = "SpCheckout";
    public static final String SP_WUMT_INDIA = "SpWumtIndia";
    public static final String SP_UNSUCCESSFUL_REASON = "SpUnsuccessfulReason";
    public static final String SP_ALL_QUESTIONS = "SpAllQuestions";
    public static final String SP_USER_ID = "SpUserId";
    public static final String SP_RECENT_CONNECTION_FAILURE = "RCF";
    public static final String SP_USER_NAME = "SpUserName";
    public static final String SP_WUMT_INDIA_CHECK_IN = "SpWumtIndiaCheckIn";

    /**
     * In date pattern letters, this is a two-digit day and month and a four-digit year, joined by
     * dashes.
     */
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * The hh is the 12-hour hour and the a is the AM/PM marker.
     */
    public static final String TIME_FORMAT = "hh:mm a";

}
