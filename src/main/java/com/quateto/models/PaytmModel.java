/*
 * Plain holder for a message and a final point balance, filled by its constructor rather than
 * through Gson annotations; the balance is an int, unlike the String balance in NewPaytmModel.
 */
package com.quateto.models;

public class PaytmModel {

    private String message;
    private int finalpointbalanceValue;

    public PaytmModel(String message, int finalpointbalanceValue) {
        this.message = message;
        this.finalpointbalanceValue = finalpointbalanceValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFinalpointbalanceValue() {
        return finalpointbalanceValue;
    }

    public void setFinalpointbalanceValue(int finalpointbalanceValue) {
        this.finalpointbalanceValue = finalpointbalanceValue;
    }
}
