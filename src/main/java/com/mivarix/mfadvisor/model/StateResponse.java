/*
 * Gson model for a state lookup reply: a numeric status and a list of rows that each carry the
 * country name and id, the state name and id, and a city id.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateResponse {

    @SerializedName("success")
    public int success;
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Unlike the city rows, this row has no city name.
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
    }
}
