package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The gift list response (getGiftList and its transporter and mechanic variants) with the caller's
 * point balance.
 */
public class GiftModel extends BaseModel {

    @SerializedName("gifts")
    @Expose
    private List<Gifts> gifts;
    /**
     * Primitive double: the redeem screen subtracts a gift's points from it and shows the result.
     */
    @SerializedName("pointBalance")
    @Expose
    private double pointBalance;

    public List<Gifts> getGifts() {
        return gifts;
    }

    public double getPointBalance() {
        return pointBalance;
    }

    /**
     * Static, so BaseModel.toModelClass can build one on its own from the "selectedGift" JSON.
     */
    public static class Gifts {
        /**
         * Primitive int: the adapter compares ids with ==.
         */
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("points")
        @Expose
        private int points;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getPoints() {
            return points;
        }
    }
}
