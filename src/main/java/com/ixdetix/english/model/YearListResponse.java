package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllyear: the years that have solved papers, with the user's progress.
 */
public class YearListResponse {

    @SerializedName("data")
    public List<YearEntry> years;

    /**
     * One year with its paper count and papers done.
     */
    public static class YearEntry {

        public String year;
        @SerializedName("total_paper")
        public String totalPaper;
        @SerializedName("total_progress")
        public String totalProgress;
    }
}
