package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the getCityList list.
 */
public class CityModel {

    /**
     * Primitive int: the popup stores it as the row's Integer tag.
     */
    @SerializedName("cityId")
    @Expose
    private int cityId;
    @SerializedName("name")
    @Expose
    private String name;

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }
}
