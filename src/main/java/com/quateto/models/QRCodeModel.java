/*
 * Holds the reply to a QR code scan: retailer points and cash, the mechanic's final amount, final
 * cash and point balances, notification flags, a mechanic mobile, an OTP message and the retailer
 * id. Gson fills each field from its @SerializedName key, and the class extends BaseModel for
 * parsing and writing JSON.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * QR scan response. Every amount is a String and must be parsed by the caller.
 */
public class QRCodeModel extends BaseModel {
    /**
     * Accessors come before the fields they return; field order in the class does not affect
     * Gson's key mapping.
     */
    public String getQrRetailerpoints() {
        return qrRetailerpoints;
    }

    public void setQrRetailerpoints(String qrRetailerpoints) {
        this.qrRetailerpoints = qrRetailerpoints;
    }

    public String getQrRetailercash() {
        return qrRetailercash;
    }

    public void setQrRetailercash(String qrRetailercash) {
        this.qrRetailercash = qrRetailercash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("qrRetailerpoints")
    @Expose
    private String qrRetailerpoints;
    @SerializedName("qrRetailercash")
    @Expose
    private String qrRetailercash;
    /**
     * status is free text; nothing here limits it to fixed values, so callers compare against the
     * exact string the server sends.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * qrcode and qrCodeValue are two distinct keys with their own fields; filling one leaves the
     * other null.
     */
    @SerializedName("qrcode")
    @Expose
    private String qrcode;

    public String getFinalRsMechanic() {
        return finalRsMechanic;
    }

    public void setFinalRsMechanic(String finalRsMechanic) {
        this.finalRsMechanic = finalRsMechanic;
    }

    @SerializedName("finalRsMechanic")
    @Expose
    private String finalRsMechanic;
    @SerializedName("qrCodeValue")
    @Expose
    private String qrCodeValue;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The key finaleCashValue must match the JSON exactly, character for character, for Gson to
     * fill this field.
     */
    @SerializedName("finaleCashValue")
    @Expose
    private String finaleCashValue;
    @SerializedName("finalpointbalanceValue")
    @Expose
    private String finalpointbalanceValue;
    /**
     * notificationR and notificationM are Boolean, not boolean: an absent key gives null, and an
     * if test on getNotificationR() then throws NullPointerException, so compare with
     * Boolean.TRUE.equals.
     */
    @SerializedName("notificationR")
    @Expose
    private Boolean notificationR;
    @SerializedName("notificationM")
    @Expose
    private Boolean notificationM;
    @SerializedName("mechanicMobile")
    @Expose
    private String mechanicMobile;
    @SerializedName("msgOTP")
    @Expose
    private String msgOTP;
    /**
     * retailerId is an Integer and stays null when absent.
     */
    @SerializedName("retailerId")
    @Expose
    private Integer retailerId;


    public String getQrCodeValue() {
        return qrCodeValue;
    }

    public void setQrCodeValue(String qrCodeValue) {
        this.qrCodeValue = qrCodeValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFinaleCashValue() {
        return finaleCashValue;
    }

    public void setFinaleCashValue(String finaleCashValue) {
        this.finaleCashValue = finaleCashValue;
    }

    /**
     * The balance is a String here, while RetailerPointsUpdateResponse maps the same key to an
     * int.
     */
    public String getFinalpointbalanceValue() {
        return finalpointbalanceValue;
    }

    public void setFinalpointbalanceValue(String finalpointbalanceValue) {
        this.finalpointbalanceValue = finalpointbalanceValue;
    }

    public Boolean getNotificationR() {
        return notificationR;
    }

    public void setNotificationR(Boolean notificationR) {
        this.notificationR = notificationR;
    }

    public Boolean getNotificationM() {
        return notificationM;
    }

    public void setNotificationM(Boolean notificationM) {
        this.notificationM = notificationM;
    }

    public String getMechanicMobile() {
        return mechanicMobile;
    }

    public void setMechanicMobile(String mechanicMobile) {
        this.mechanicMobile = mechanicMobile;
    }

    public String getMsgOTP() {
        return msgOTP;
    }

    public void setMsgOTP(String msgOTP) {
        this.msgOTP = msgOTP;
    }

    public Integer getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(Integer retailerId) {
        this.retailerId = retailerId;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
