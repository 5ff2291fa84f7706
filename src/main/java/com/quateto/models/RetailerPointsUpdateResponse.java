/*
 * Holds a points-update reply: the final point balance as an int and a message. It does not extend
 * BaseModel, and a missing balance key leaves 0.
 */
package com.quateto.models;

import com.google.gson.annotations.SerializedName;

public class RetailerPointsUpdateResponse {

    @SerializedName("finalpointbalanceValue")
    private int FinalpointbalanceValue;
    @SerializedName("message")
    private String Message;

    public int getFinalpointbalanceValue() {
        return FinalpointbalanceValue;
    }

    public void setFinalpointbalanceValue(int finalpointbalanceValue) {
        FinalpointbalanceValue = finalpointbalanceValue;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
