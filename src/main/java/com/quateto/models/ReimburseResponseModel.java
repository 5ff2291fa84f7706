package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The getListCashReimburseRequest response. The callers name the row class
 * ReimburseResponseModel.List, which shadows java.util.List inside this file, so the collection
 * type is written out in full.
 */
public class ReimburseResponseModel {

    @SerializedName("list")
    @Expose
    private java.util.List<List> list;

    public java.util.List<List> getList() {
        return list;
    }

    /**
     * One reimbursement request. All values are strings.
     */
    public static class List {
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * "0" until the retailer confirms, then "1".
         */
        @SerializedName("retailerstatus")
        @Expose
        private String retailerstatus;
        /**
         * "0" pending, "1" accepted (the retailer may then confirm), "2" rejected.
         */
        @SerializedName("ldstatus")
        @Expose
        private String ldstatus;
        /**
         * Shown with setText, so it must stay a String.
         */
        @SerializedName("cash")
        @Expose
        private String cash;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;

        public String getId() {
            return id;
        }

        public String getRetailerstatus() {
            return retailerstatus;
        }

        public String getLdstatus() {
            return ldstatus;
        }

        public String getCash() {
            return cash;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
