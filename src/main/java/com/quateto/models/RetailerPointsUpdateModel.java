/*
 * Carries one pointsUpdate value under that JSON key; as an Integer it stays null when absent, and
 * BaseModel handles JSON conversion.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetailerPointsUpdateModel extends BaseModel {

    @SerializedName("pointsUpdate")
    @Expose
    private Integer pointsUpdate;

    public Integer getPointsUpdate() {
        return pointsUpdate;
    }

    public void setPointsUpdate(Integer pointsUpdate) {
        this.pointsUpdate = pointsUpdate;
    }

}
