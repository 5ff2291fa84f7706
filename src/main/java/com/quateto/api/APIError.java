package com.quateto.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON error body of a refused call, {"status": <code>, "message": "<text>"}, read by
 * ErrorUtils.parseError.
 */
public class APIError {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
