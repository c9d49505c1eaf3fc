/*
 * Gson model for company details: a message, a boolean status, and a data object with one info
 * record and a list of documents.
 */
package com.mivarix.mfadvisor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyInfoResp {
    @Expose
    @SerializedName("data")
    public DataEntity data;
    @Expose
    @SerializedName("message")
    public String message;
    /**
     * A boolean here, while most other replies in this package use an int status.
     */
    @Expose
    @SerializedName("success")
    public boolean success;

    /**
     * Groups a single info entity with a document list, so callers read lstCompanyInfo directly
     * but iterate over lstCompanyDocument.
     */
    public static class DataEntity {
        @Expose
        @SerializedName("lstCompanyInfo")
        public LstCompanyInfoEntity lstCompanyInfo;
        @Expose
        @SerializedName("lstCompanyDocument")
        public List<LstCompanyDocumentEntity> lstCompanyDocument;
    }

    /**
     * Bank account details and a name for one record; the account number is kept as a String, so
     * leading zeros survive.
     */
    public static class LstCompanyInfoEntity {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("bankacno")
        public String bankacno;
        @Expose
        @SerializedName("bankname")
        public String bankname;
        @Expose
        @SerializedName("ifsc")
        public String ifsc;
        @Expose
        @SerializedName("branch")
        public String branch;
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("actype")
        public String actype;
    }

    /**
     * One document entry that pairs a display name with a file name and an id.
     */
    public static class LstCompanyDocumentEntity {
        @Expose
        @SerializedName("docname")
        public String docname;
        @Expose
        @SerializedName("filename")
        public String filename;
        @Expose
        @SerializedName("id")
        public int id;
    }
}
