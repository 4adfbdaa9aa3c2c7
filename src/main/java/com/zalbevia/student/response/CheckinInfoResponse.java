package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

import java.util.List;

/**
 * This week's check-in table, one entry a day.
 */
public class CheckinInfoResponse extends BaseResponse {

    public List<CheckinInfo> checkinInfoList;

    public static class CheckinInfo {
        // 1 = Sunday ... 7 = Saturday
        public int weekday;
        public int credit;
        public boolean isCheckin;
    }
}
