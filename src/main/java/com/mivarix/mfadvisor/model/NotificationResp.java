/*
 * Gson model for the notification list: a numeric status and rows that each hold an id, a user id,
 * a title, a message and a date.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResp {
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * The date stays a String, so any ordering by date is text order unless it is parsed first.
     */
    public static class DataEntity {
            @Expose
        @SerializedName("date")
        public String date;
            @Expose
        @SerializedName("message")
        public String message;
            @Expose
        @SerializedName("title")
        public String title;
            @Expose
        @SerializedName("userid")
        public int userid;
            @Expose
        @SerializedName("id")
        public int id;

    }
}
