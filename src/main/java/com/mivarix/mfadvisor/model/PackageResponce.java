/*
 * Gson model for the package catalogue: a numeric status and one row per package. Rows hold price,
 * gst, duration and flags as ints, so the JSON must send whole numbers for them.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageResponce {
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * A fractional price or gst (such as 99.5) would make Gson fail on these int fields, so the
     * server must send whole numbers.
     */
    public static class DataEntity {
        @Expose
        @SerializedName("price")
        public int price;
        @Expose
        @SerializedName("chat")
        public int chat;
        @Expose
        @SerializedName("gst")
        public int gst;
        /**
         * An int flag, not a boolean, and the JSON must send a number here.
         */
        @Expose
        @SerializedName("isfree")
        public int isfree;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("isverified")
        public int isverified;
        @Expose
        @SerializedName("durationtype")
        public String durationtype;
        /**
         * The value is a bare count whose unit comes from durationtype.
         */
        @Expose
        @SerializedName("duration")
        public int duration;
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("chattype")
        public String chattype;
    }
}
