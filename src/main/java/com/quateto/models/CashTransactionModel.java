/*
 * Holds a cash transaction response: an expiry date, a total given amount and a list of
 * transaction entries, each read from the JSON key named in @SerializedName. Every value, amounts
 * included, stays a String, so any arithmetic needs parsing by the caller. It extends BaseModel,
 * so BaseModel.toModelClass can build it and toJson can write it back out.
 */
package com.quateto.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CashTransactionModel extends BaseModel {

    /**
     * Gson reads and writes this under the key expDate, not under the capitalized field name; the
     * same holds for every annotated field here.
     */
    @SerializedName("expDate")
    private String ExpDate;
    @SerializedName("totalGivenRs")
    private String TotalGivenRs;

    public String getExpDate() {
        return ExpDate;
    }

    public void setExpDate(String expDate) {
        ExpDate = expDate;
    }

    public String getTotalGivenRs() {
        return TotalGivenRs;
    }

    public void setTotalGivenRs(String totalGivenRs) {
        TotalGivenRs = totalGivenRs;
    }

    /**
     * The list is null when the key is absent, so check it before iterating.
     */
    @SerializedName("transactions")
    private List<CashTransaction> Transactions;

    public List<CashTransaction> getTransactions() {
        return Transactions;
    }

    public void setTransactions(List<CashTransaction> transactions) {
        Transactions = transactions;
    }

    /**
     * An inner class, not static, so each instance keeps a reference to its enclosing
     * CashTransactionModel; Java serialization of an entry therefore writes that model too, and
     * code outside must create one with model.new CashTransaction().
     */
    public class CashTransaction implements Serializable {

        public String getRetailerRsValue() {
            return RetailerRsValue;
        }

        public void setRetailerRsValue(String retailerRsValue) {
            RetailerRsValue = retailerRsValue;
        }

        /**
         * The JSON key retailerRs maps to this field, whose accessors use the longer name
         * RetailerRsValue.
         */
        @SerializedName("retailerRs")
        private String RetailerRsValue;

        @SerializedName("contentType")
        private String ContentType;
        @SerializedName("createdAt")
        private String CreatedAt;
        /**
         * givenRs, reimburseRs and point are held as Strings; two entries with givenRs 50 and 25
         * sum to 75 only after each is parsed, for example with Integer.parseInt.
         */
        @SerializedName("givenRs")
        private String GivenRs;
        @SerializedName("id")
        private String Id;
        @SerializedName("point")
        private String Point;
        @SerializedName("type")
        private String Type;
        @SerializedName("reimburseRs")
        private String ReimburseRs;
        /**
         * mechanicMobile and mechanicName stay null when an entry lacks those keys.
         */
        @SerializedName("mechanicMobile")
        private String MechanicMobile;
        @SerializedName("mechanicName")
        private String MechanicName;

        public String getContentType() {
            return ContentType;
        }

        public void setContentType(String contentType) {
            ContentType = contentType;
        }

        public String getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(String createdAt) {
            CreatedAt = createdAt;
        }

        public String getGivenRs() {
            return GivenRs;
        }

        public void setGivenRs(String givenRs) {
            GivenRs = givenRs;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getPoint() {
            return Point;
        }

        public void setPoint(String point) {
            Point = point;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getReimburseRs() {
            return ReimburseRs;
        }

        public void setReimburseRs(String reimburseRs) {
            ReimburseRs = reimburseRs;
        }

        public String getMechanicMobile() {
            return MechanicMobile;
        }

        public void setMechanicMobile(String mechanicMobile) {
            MechanicMobile = mechanicMobile;
        }

        public String getMechanicName() {
            return MechanicName;
        }

        public void setMechanicName(String mechanicName) {
            MechanicName = mechanicName;
        }
    }
}
