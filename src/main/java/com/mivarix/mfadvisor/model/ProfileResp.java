/*
 * Gson model for profile data: a numeric status, a token and a list of profile rows. Each row
 * mixes personal details, contact fields, address lines and location, with all values except id
 * stored as Strings. Even if the server returns one profile, data is still a List, so callers read
 * an element from it.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResp {
    @SerializedName("success")
    public int success;
    @SerializedName("token")
    public String token;
    /**
     * This is a List, so an empty or missing array leaves no profile to read.
     */
    @SerializedName("data")
    public List<DataEntity> data;

    /**
     * Location appears as pairs of fields, such as city and cityname or state and statename, and
     * both fields in each pair are Strings.
     */
    public static class DataEntity {
        @SerializedName("date")
        public String date;
        @SerializedName("password")
        public String password;
        @SerializedName("statename")
        public String statename;
        @SerializedName("city")
        public String city;
        @SerializedName("cityname")
        public String cityname;
        /**
         * The only numeric field in the row, and it needs a JSON number.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("dob")
        public String dob;
        @SerializedName("gender")
        public String gender;
        @SerializedName("country")
        public String country;
        @SerializedName("userrole")
        public String userrole;
        @SerializedName("contactno")
        public String contactno;
        @SerializedName("countryname")
        public String countryname;
        @SerializedName("middlename")
        public String middlename;
        @SerializedName("addressline1")
        public String addressline1;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("addressline2")
        public String addressline2;
        @SerializedName("state")
        public String state;
        @SerializedName("email")
        public String email;
        @SerializedName("username")
        public String username;
        @SerializedName("lastname")
        public String lastname;
    }
}
