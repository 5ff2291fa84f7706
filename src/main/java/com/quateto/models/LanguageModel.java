package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the getlanguages list. The list is stored whole as JSON, so every value here
 * round-trips through Gson.
 */
public class LanguageModel {

    /**
     * A numeric id sent as a string; callers compare it as text and parse it with parseInt.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * "1" for the chosen language, "0" for the others.
     */
    @SerializedName("isSelected")
    @Expose
    private String isSelected;
    /**
     * The screen labels as the text of a JSON object (a string, not a nested object); callers
     * pass it to new JSONObject(...).
     */
    @SerializedName("jsonData")
    @Expose
    private String jsonData;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getisSelected() {
        return isSelected;
    }

    public void setisSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getJsonData() {
        return jsonData;
    }
}
