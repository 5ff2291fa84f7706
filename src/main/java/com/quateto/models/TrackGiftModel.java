package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One gift order, an entry of the getTrackGiftList list (and its transporter and mechanic variants)
 * and also the redemption data of a transaction detail.
 */
public class TrackGiftModel extends BaseModel {

    /**
     * A String, because it goes straight to setText.
     */
    @SerializedName("orderNumber")
    @Expose
    private String orderNumber;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * "yyyy-MM-dd"; null until the gift is delivered.
     */
    @SerializedName("deliveredOn")
    @Expose
    private String deliveredOn;
    @SerializedName("points")
    @Expose
    private int points;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * "#RRGGBB", passed to Color.parseColor.
     */
    @SerializedName("colorCode")
    @Expose
    private String colorCode;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("orderstatusdetails")
    @Expose
    private List<Orderstatusdetails> orderstatusdetails;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDeliveredOn() {
        return deliveredOn;
    }

    public int getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getImage() {
        return image;
    }

    public List<Orderstatusdetails> getOrderstatusdetails() {
        return orderstatusdetails;
    }
}
