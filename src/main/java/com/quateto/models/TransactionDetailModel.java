package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The getTransactionDetail response (and its transporter and mechanic variants). An earned
 * transaction fills earnedData, a redeemed one fills redemptionData.
 */
public class TransactionDetailModel {

    @SerializedName("earnedData")
    @Expose
    private EarnedData earnedData;
    /**
     * Has the keys of a gift order; the caller writes it to JSON and parses it back as a
     * TrackGiftModel.
     */
    @SerializedName("redemptionData")
    @Expose
    private TrackGiftModel redemptionData;

    public EarnedData getEarnedData() {
        return earnedData;
    }

    public TrackGiftModel getRedemptionData() {
        return redemptionData;
    }

    /**
     * All strings: the text values go straight to setText, and the three numbers are shown through
     * String.valueOf, so a JSON number is also accepted for them.
     */
    public static class EarnedData {
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("billNumber")
        @Expose
        private String billNumber;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("netQty")
        @Expose
        private String netQty;
        @SerializedName("grossValue")
        @Expose
        private String grossValue;
        @SerializedName("point")
        @Expose
        private String point;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getName() {
            return name;
        }

        public String getBillNumber() {
            return billNumber;
        }

        public String getType() {
            return type;
        }

        public String getNetQty() {
            return netQty;
        }

        public String getGrossValue() {
            return grossValue;
        }

        public String getPoint() {
            return point;
        }
    }
}
