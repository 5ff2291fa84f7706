package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The retailer-side transaction list (getLastFiveTransaction, getTransactionList and its
 * transporter and mechanic variants), kept as JSON in the dashboard pref.
 */
public class TransactionListModel extends BaseModel {

    @SerializedName("transactions")
    @Expose
    private List<Transaction> transactions;
    /**
     * Primitive double: one caller casts it with (int), which a boxed Double would not allow.
     */
    @SerializedName("pointBalance")
    @Expose
    private double pointBalance;
    /**
     * "yyyy-MM-dd".
     */
    @SerializedName("expDate")
    @Expose
    private String expDate;

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public double getPointBalance() {
        return pointBalance;
    }

    public String getExpDate() {
        return expDate;
    }

    /**
     * Static, so it can be parsed on its own from the "object" bundle JSON. All values are
     * strings.
     */
    public static class Transaction {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("contentType")
        @Expose
        private String contentType;
        /**
         * For example "reedemed" or "tally".
         */
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("point")
        @Expose
        private String point;
        /**
         * "yyyy-MM-dd HH:mm:ss"; the last one is the paging cursor.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("giftName")
        @Expose
        private String giftName;

        public String getId() {
            return id;
        }

        public String getContentType() {
            return contentType;
        }

        public String getType() {
            return type;
        }

        public String getPoint() {
            return point;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getGiftName() {
            return giftName;
        }
    }
}
