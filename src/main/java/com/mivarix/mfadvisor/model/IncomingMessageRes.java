/*
 * Gson model for a page of chat history: a status, package price and name, an islast flag, user
 * details and a list of messages. Each DataEntity has the same fields and JSON keys as
 * ChatWebSocketResponse, so history entries and live socket messages share one shape.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomingMessageRes {

    @SerializedName("success")
    public int success;
    @SerializedName("price")
    public String price;
    @SerializedName("packagename")
    public String packagename;
    /**
     * An int flag, not a boolean, and the JSON must send a number here.
     */
    @SerializedName("islast")
    public int islast;
    @SerializedName("username")
    public String username;
    @SerializedName("token")
    public String token;
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Field names and types match ChatWebSocketResponse, so change both together to keep them
     * interchangeable.
     */
    public static class DataEntity {
        @SerializedName("message")
        public String message;
        @SerializedName("from")
        public int from;
        @SerializedName("userpackageid")
        public String userpackageid;
        @SerializedName("packageid")
        public String packageid;
        @SerializedName("isbroadcast")
        public int isbroadcast;
        @SerializedName("username")
        public String username;
        @SerializedName("token")
        public String token;
        @SerializedName("date")
        public String date;
        @SerializedName("agentflag")
        public int agentflag;
        @SerializedName("isread")
        public int isread;
        @SerializedName("key")
        public String key;
    }
}
