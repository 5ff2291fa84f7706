/*
 * Wraps the notifications array of a response as a list of NotificationListResponse items; the
 * list stays null when the key is absent.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {
    @SerializedName("notifications")
    @Expose
    private List<NotificationListResponse> notifications = null;

    public List<NotificationListResponse> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationListResponse> notifications) {
        this.notifications = notifications;
    }
}
