package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the getStateList list.
 */
public class StateModel {

    /**
     * Primitive int: the popup stores it as the row's Integer tag.
     */
    @SerializedName("stateId")
    @Expose
    private int stateId;
    @SerializedName("name")
    @Expose
    private String name;

    public int getStateId() {
        return stateId;
    }

    public String getName() {
        return name;
    }
}
