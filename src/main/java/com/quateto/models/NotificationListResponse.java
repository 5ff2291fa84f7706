/*
 * Holds one notification's text and creation time as Gson parsed them; both getters return the raw
 * strings, or null when the server omits the key.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of NotificationResponse's "notifications" list.
 */
public class NotificationListResponse {

    @SerializedName("text")
    @Expose
    private String text;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
