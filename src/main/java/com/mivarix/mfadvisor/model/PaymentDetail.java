/*
 * Gson model for one payment record tied to a user package: role, mode, amount, comments,
 * verification status, date, and two image lists.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.List;

public class PaymentDetail {
    @SerializedName("userpackageid")
    public String userpackageid;
    @SerializedName("paymentroleid")
    public String paymentroleid;
    @SerializedName("paymentrole")
    public String paymentrole;
    @SerializedName("paymentmode")
    public String paymentmode;
    @Expose
    @SerializedName("image")
    public List<Image> image;
    @SerializedName("comment")
    public String comment;
    @SerializedName("admincomment")
    public String admincomment;
    @SerializedName("paymentid")
    public String paymentid;
    @SerializedName("paymentcode")
    public String paymentcode;
    @SerializedName("isverified")
    public String isverified;
    /**
     * A list of plain strings, separate from the Image list above.
     */
    @SerializedName("img")
    public List<String> img;
    @SerializedName("date")
    public String date;
    @SerializedName("amount")
    public String amount;
}
