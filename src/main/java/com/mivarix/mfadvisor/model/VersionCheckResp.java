/*
 * Gson model for an app version check: version code and name, a date, logout and force-update
 * flags, a numeric status and a message.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckResp {
    /**
     * The camelCase JSON keys map to lowercase Java fields, so the Java names can change, but the
     * annotation strings must still match the server's keys.
     */
    @Expose
    @SerializedName("versionCode")
    public String versioncode;
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("logout")
    public boolean logout;
    @Expose
    @SerializedName("forceUpdate")
    public boolean forceupdate;
    @Expose
    @SerializedName("versionName")
    public String versionname;
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("message")
    public String message;
}
