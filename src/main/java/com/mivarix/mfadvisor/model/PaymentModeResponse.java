/*
 * Gson model for the available payment modes: a numeric status and a list of modes.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.List;

public class PaymentModeResponse {
    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Besides id and role, each mode carries ischeck, comment, amount and an image list.
     */
    public static class DataEntity {
        @Expose
        @SerializedName("paymentrole")
        public String paymentrole;
        @Expose
        @SerializedName("id")
        public int id;
        /**
         * A JSON boolean is required here.
         */
        @Expose
        @SerializedName("ischeck")
        public boolean ischeck;
        @Expose
        @SerializedName("comment")
        public String comment;
        @Expose
        @SerializedName("amount")
        public String amount;
        /**
         * Uses the image picker's Image type, the same one PaymentDetail.image uses.
         */
        @Expose
        @SerializedName("image")
        public List<Image> image;
    }
}
