package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getQuestionLevelAll2: the daily MCQ levels, under the names that the same reply's
 * hand parsers read (JsonKeys: results, level_number, guj_description, last_updated_date, ...).
 */
public class LevelListResponse {

    public int status;
    @SerializedName("results")
    public List<LevelEntry> levels;

    /**
     * One MCQ level.
     */
    public static class LevelEntry {

        public int id;
        @SerializedName("level_number")
        public int number;
        @SerializedName("level_title")
        public String title;
        @SerializedName("guj_level_title")
        public String titleGuj;
        @SerializedName("hindi_level_title")
        public String titleHindi;
        @SerializedName("level_description")
        public String description;
        @SerializedName("guj_description")
        public String descriptionGuj;
        @SerializedName("hindi_description")
        public String descriptionHindi;
        @SerializedName("level_icon")
        public String image;
        public int status;
        @SerializedName("is_premium")
        public int isPremium;
        @SerializedName("last_updated_date")
        public String date;
        public String isTest;
    }
}
