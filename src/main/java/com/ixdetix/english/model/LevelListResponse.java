package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getQuestionLevelAll2: the daily MCQ levels.
 */
public class LevelListResponse {

    public int status;
    @SerializedName("data")
    public List<LevelEntry> levels;

    /**
     * One MCQ level.
     */
    public static class LevelEntry {

        public int id;
        public int number;
        @SerializedName("level_title")
        public String title;
        @SerializedName("guj_level_title")
        public String titleGuj;
        @SerializedName("hindi_level_title")
        public String titleHindi;
        @SerializedName("level_description")
        public String description;
        @SerializedName("guj_level_description")
        public String descriptionGuj;
        @SerializedName("hindi_level_description")
        public String descriptionHindi;
        @SerializedName("level_icon")
        public String image;
        public int status;
        @SerializedName("is_premium")
        public int isPremium;
        @SerializedName("updated_date")
        public String date;
        public String isTest;
    }
}
