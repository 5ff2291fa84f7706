/*
 * Holds the single string Gson reads from the JSON key tnc, behind a plain getter and setter.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TnCModel {

    @SerializedName("tnc")
    @Expose
    private String tnc;

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

}
