package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The editMyProfileRetailer2 response. Only the message is read; it goes to a toast.
 */
public class EditMyProfileModel {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
