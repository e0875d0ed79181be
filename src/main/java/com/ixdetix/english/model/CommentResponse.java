/*
 * Gson model of the live-video comments reply: a status code plus the list under the data key,
 * with each comment's snake_case keys mapped to the fields.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getcomment: the comments of a live video.
 */
public class CommentResponse {

    public int status;
    /**
     * Stays null when the reply has no data key, so check it before iterating.
     */
    @SerializedName("data")
    public List<Comment> comments;

    /**
     * One comment of a live video.
     */
    public static class Comment {

        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("comment")
        public String text;
        @SerializedName("video_id")
        public int videoId;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("comment_id")
        public int commentId;
        @SerializedName("username")
        public String userName;

        /**
         * Arguments follow field order. With no no-arg constructor, Gson builds instances without
         * calling this and sets the fields directly.
         */
        public Comment(String updatedAt, String createdAt, String text, int videoId, int userId,
                int commentId, String userName) {
            this.updatedAt = updatedAt;
            this.createdAt = createdAt;
            this.text = text;
            this.videoId = videoId;
            this.userId = userId;
            this.commentId = commentId;
            this.userName = userName;
        }
    }
}
