package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of leaderboard: users ranked by points.
 */
public class LeaderboardResponse {

    public List<LeaderEntry> results;

    /**
     * One ranked user.
     */
    public static class LeaderEntry {

        public String name;
        public String points;
        @SerializedName("profile_photo")
        public String profilePhoto;
    }
}
