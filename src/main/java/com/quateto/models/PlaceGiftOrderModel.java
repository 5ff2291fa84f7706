/*
 * Holds the reply to a gift order: a message plus the order number and the redeemed and remaining
 * points. It extends BaseModel for JSON conversion.
 */
package com.quateto.models;

import com.google.gson.annotations.SerializedName;

public class PlaceGiftOrderModel extends BaseModel {

    @SerializedName("message")
    private String message;
    /**
     * The int fields default to 0 when a key is missing, so an orderNumber of 0 may mean that no
     * number was sent.
     */
    @SerializedName("orderNumber")
    private int orderNumber;
    @SerializedName("redeemedPoints")
    private int redeemedPoints;
    @SerializedName("remainingPoints")
    private int remainingPoints;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(int redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public int getRemainingPoints() {
        return remainingPoints;
    }

    public void setRemainingPoints(int remainingPoints) {
        this.remainingPoints = remainingPoints;
    }

}
