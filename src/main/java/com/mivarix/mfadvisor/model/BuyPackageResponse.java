/*
 * Gson model for a package purchase reply: a numeric status, a user package id, a payment code and
 * a message.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BuyPackageResponse {

    @SerializedName("success")
    @Expose
    public int success;
    @SerializedName("userpackageid")
    @Expose
    public int userpackageid;
    @SerializedName("paymentcode")
    @Expose
    public long paymentcode;
    @SerializedName("message")
    @Expose
    public String message;
}
