/*
 * Gson model for the dashboard reply, which holds two independent sections (daily free tips and
 * daily levels) plus a numeric date. Each section has its own success flag and list, so one
 * section can report failure or come back empty while the other still holds data. Price-like
 * values are kept as Strings, so they are shown exactly as the server sent them, with no numeric
 * rounding.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardResp {
    @Expose
    @SerializedName("dailyfreetips")
    public DailyfreetipsEntity dailyfreetips;
    @Expose
    @SerializedName("dailylevel")
    public DailylevelEntity dailylevel;
    /**
     * A long, so the JSON value must be numeric; a quoted date string would fail to parse.
     */
    @Expose
    @SerializedName("date")
    public long date;

    /**
     * The section's own status flag is separate from the outer reply, so check it before reading
     * data.
     */
    public static class DailyfreetipsEntity {
        @Expose
        @SerializedName("success")
        public int success;
        @Expose
        @SerializedName("data")
        public List<DailyfreetipsEntityEntity> data;
    }

    /**
     * One tip row; target, stoploss and entry are text, so any arithmetic on them needs explicit
     * parsing first.
     */
    public static class DailyfreetipsEntityEntity {
        @Expose
        @SerializedName("active")
        public int active;
        @Expose
        @SerializedName("target")
        public String target;
        @Expose
        @SerializedName("stoploss")
        public String stoploss;
        @Expose
        @SerializedName("entry")
        public String entry;
        @Expose
        @SerializedName("buysell")
        public String buysell;
        @Expose
        @SerializedName("scriptname")
        public String scriptname;
        @Expose
        @SerializedName("segment")
        public String segment;
        @Expose
        @SerializedName("id")
        public int id;
    }

    /**
     * Same status-plus-list shape as the tips section.
     */
    public static class DailylevelEntity {
        @Expose
        @SerializedName("success")
        public int success;
        @Expose
        @SerializedName("data")
        public List<DailylevelEntityEntity> data;
    }

    /**
     * One level row whose support and resistance values are strings.
     */
    public static class DailylevelEntityEntity {
        @Expose
        @SerializedName("active")
        public int active;
        @Expose
        @SerializedName("support")
        public String support;
        @Expose
        @SerializedName("resistance")
        public String resistance;
        @Expose
        @SerializedName("segment")
        public String segment;
        @Expose
        @SerializedName("id")
        public int id;
    }
}
