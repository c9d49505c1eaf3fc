/*
 * Gson model for a city lookup reply: a numeric status and a list of rows.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityResponse {

    @SerializedName("success")
    public int success;
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Each row carries the country, state and city ids together with their names, so one row
     * describes a full location.
     */
    public static class DataEntity {
        @SerializedName("country")
        public String country;
        @SerializedName("countryid")
        public int countryid;
        @SerializedName("stateid")
        public int stateid;
        @SerializedName("state")
        public String state;
        @SerializedName("cityid")
        public int cityid;
        @SerializedName("city")
        public String city;
    }
}
