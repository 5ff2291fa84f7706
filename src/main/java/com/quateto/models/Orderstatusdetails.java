package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One step of a gift order's status history, an entry of TrackGiftModel's "orderstatusdetails".
 */
public class Orderstatusdetails {

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("statusdata")
    @Expose
    private Statusdata statusdata;

    public String getCreatedAt() {
        return createdAt;
    }

    public Statusdata getStatusdata() {
        return statusdata;
    }

    public static class Statusdata {
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * "#RRGGBB", passed to Color.parseColor.
         */
        @SerializedName("colorCode")
        @Expose
        private String colorCode;
        /**
         * "1" to "8" as a string; the adapter parses it with parseInt.
         */
        @SerializedName("orderlevel")
        @Expose
        private String orderlevel;

        public String getTitle() {
            return title;
        }

        public String getColorCode() {
            return colorCode;
        }

        public String getOrderlevel() {
            return orderlevel;
        }
    }
}
