package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mechanic-side transaction list (the customer, transporter and mechanic last-five calls and
 * getCustomerTransactionList), kept as JSON in the dashboard pref.
 */
public class MechanicTransactionListModel extends BaseModel {

    @SerializedName("transactions")
    @Expose
    private List<Transaction> transactions;
    /**
     * Primitive double: callers compare it with 0 and cast it with (int).
     */
    @SerializedName("pointBalance")
    @Expose
    private double pointBalance;
    /**
     * Boxed Integer: callers test it against null and pass it on as an int.
     */
    @SerializedName("eCashBalance")
    @Expose
    private Integer eCashBalance;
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

    public Integer getECashBalance() {
        return eCashBalance;
    }

    public String getExpDate() {
        return expDate;
    }

    /**
     * Static, so it can be parsed on its own from the "object" bundle JSON. All values are
     * strings.
     */
    public static class Transaction {
        // Carried in the "object" bundle to TrackYourGiftListFragment's detail call.
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("contentType")
        @Expose
        private String contentType;
        /**
         * For example "reedemed".
         */
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("point")
        @Expose
        private String point;
        @SerializedName("qrcodeecash")
        @Expose
        private String qrcodeecash;
        /**
         * "yyyy-MM-dd HH:mm:ss"; the last one is the paging cursor.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        @SerializedName("giftName")
        @Expose
        private String giftName;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("qrcode")
        @Expose
        private String qrcode;

        public String getContentType() {
            return contentType;
        }

        public String getType() {
            return type;
        }

        public String getPoint() {
            return point;
        }

        public String getQrcodeecash() {
            return qrcodeecash;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getName() {
            return name;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
