/*
 * Gson maps the reply's data array to sessions and each element's keys to ScheduleEntry fields,
 * renaming id to entryId and start_time to startTime.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getlivestreaming: the scheduled live classes.
 */
public class ScheduleResponse {

    @SerializedName("data")
    public List<ScheduleEntry> sessions;

    /**
     * One live class.
     */
    public static class ScheduleEntry {

        @SerializedName("id")
        public int entryId;
        public String url;
        public String title;
        /**
         * startTime, price and status are kept as Strings, so callers parse them themselves.
         */
        @SerializedName("start_time")
        public String startTime;
        public String price;
        public String status;
    }
}
