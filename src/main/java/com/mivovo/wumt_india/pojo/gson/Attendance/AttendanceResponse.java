package com.mivovo.wumt_india.pojo.gson.Attendance;

import com.mivovo.wumt_india.pojo.gson.GsonResponse;

/**
 * Answer to a check-in or check-out.
 */
public class AttendanceResponse extends GsonResponse {

}
