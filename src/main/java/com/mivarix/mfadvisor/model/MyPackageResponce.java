/*
 * Gson model for the user's purchased packages: a numeric status and a list of package rows. Each
 * row pairs package details with dates, payment code, receipt and verification status, plus
 * message counters for chat.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPackageResponce {
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Most numeric-looking values here, such as price, duration and isverified, are Strings, while
     * PackageResponce uses ints for the same keys. Gson reads JSON numbers into String fields, so
     * either form parses, but comparisons need string handling.
     */
    public static class DataEntity {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("isverified")
        public String isverified;
        @Expose
        @SerializedName("enddate")
        public String enddate;
        @Expose
        @SerializedName("date")
        public String date;
        @Expose
        @SerializedName("username")
        public String username;
        @Expose
        @SerializedName("durationtype")
        public String durationtype;
        @Expose
        @SerializedName("duration")
        public String duration;
        @Expose
        @SerializedName("chattype")
        public String chattype;
        @Expose
        @SerializedName("receipt")
        public String receipt;
        @Expose
        @SerializedName("paymentcode")
        public String paymentcode;
        @Expose
        @SerializedName("packageid")
        public String packageid;
        /**
         * Unlike the other counters, this one is a real int and needs a numeric JSON value.
         */
        @Expose
        @SerializedName("messagecount")
        public int messagecount;
        /**
         * A JSON boolean is required; a 0 or 1 here would fail to parse.
         */
        @Expose
        @SerializedName("isnewmessage")
        public boolean isnewmessage;
        @Expose
        @SerializedName("startdate")
        public String startdate;
        @Expose
        @SerializedName("price")
        public String price;
        @Expose
        @SerializedName("userpackageid")
        public String userpackageid;
    }
}
