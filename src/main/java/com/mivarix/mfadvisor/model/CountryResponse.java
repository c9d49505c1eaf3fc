/*
 * Gson model for a country lookup reply: a numeric status and a list of rows.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryResponse {

    @SerializedName("success")
    public int success;
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Unlike the state and city rows, this row has only the country name, and the state and city
     * fields are bare ids.
     */
    public static class DataEntity {
        @SerializedName("country")
        public String country;
        @SerializedName("countryid")
        public int countryid;
        @SerializedName("stateid")
        public int stateid;
        @SerializedName("cityid")
        public int cityid;

    }
}
