/*
 * Gson model for one chat message received over the web socket: text, sender flag, package ids,
 * user details, date and read state.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

public class ChatWebSocketResponse {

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
