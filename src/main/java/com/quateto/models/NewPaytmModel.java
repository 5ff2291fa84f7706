/*
 * Holds a status reply with status text, a status message and the final point balance, all as
 * Strings read from their @SerializedName keys. It does not extend BaseModel, so it has no
 * instance toJson, though BaseModel.toModelClass can still parse it.
 */
package com.quateto.models;

import com.google.gson.annotations.SerializedName;

public class NewPaytmModel {
    @SerializedName("statusText")
    private String StatusText;
    @SerializedName("statusMessage")
    private String StatusMessage;
    @SerializedName("finalPointBalance")
    private String FinalPointBalance;

    public String getFinalPointBalance() {
        return FinalPointBalance;
    }

    public void setFinalPointBalance(String finalPointBalance) {
        FinalPointBalance = finalPointBalance;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        StatusMessage = statusMessage;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }
}
