package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getPackage: what each package gives free and paid.
 */
public class AccessResponse {

    public List<AccessEntry> items;

    /**
     * One feature row of the package table.
     */
    public static class AccessEntry {

        @SerializedName("access_key")
        public String accessKey;
        @SerializedName("free_count")
        public int freeCount;
        @SerializedName("paid_count")
        public int paidCount;
    }
}
