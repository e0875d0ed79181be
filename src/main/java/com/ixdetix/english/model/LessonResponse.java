package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllpapers: the solved paper of a year and exam.
 */
public class LessonResponse {

    @SerializedName("data")
    public List<Lesson> lessons;

    /**
     * A solved paper: its PDF and/or HTML content.
     */
    public static class Lesson {

        @SerializedName("id")
        public int paperId;
        public String title;
        @SerializedName("is_favourite")
        public int favourite;
        public int type;
        @SerializedName("pdf_url")
        public String pdfUrl;
        public String content;
    }
}
