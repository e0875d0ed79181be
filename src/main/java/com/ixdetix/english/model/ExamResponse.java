package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getAllexam: the exams that have solved papers.
 */
public class ExamResponse {

    @SerializedName("data")
    public List<ExamEntry> examList;

    /**
     * One exam (or course paper) of the papers list.
     */
    public static class ExamEntry {

        @SerializedName("exam_id")
        public int examId;
        @SerializedName("exam_name")
        public String examName;
        @SerializedName("exam_title")
        public String examTitle;
        @SerializedName("is_premium")
        public int premium;
        @SerializedName("is_progress")
        public int progress;
        @SerializedName("is_course_free")
        private int courseFree;

        public int getCourseFree() {
            return courseFree;
        }
    }
}
