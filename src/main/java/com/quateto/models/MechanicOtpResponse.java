package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The verifyMechanicOtp response. The body is never read, but the server must still send a JSON
 * object: an empty body fails in the Gson converter.
 */
public class MechanicOtpResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
