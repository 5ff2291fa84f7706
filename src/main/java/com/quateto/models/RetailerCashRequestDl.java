package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The cashReimburseRequest and confirmCashReimburseReuest response. Status code 0 means success;
 * the description is shown to the user.
 */
public class RetailerCashRequestDl {

    /**
     * Boxed Integer: callers test it against null before comparing it with 0.
     */
    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("statusDesc")
    @Expose
    private String statusDesc;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
