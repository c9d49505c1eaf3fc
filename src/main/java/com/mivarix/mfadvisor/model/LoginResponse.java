/*
 * Gson model for a login reply: a numeric status, a token, a message and user fields including
 * name, username, password and profile image.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("username")
    public String username;
    @Expose
    @SerializedName("myprofileimage")
    public String myprofileimage;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("message")
    public String message;
}
