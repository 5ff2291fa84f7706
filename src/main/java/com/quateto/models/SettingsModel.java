/*
 * Holds settings values as plain strings that Gson fills from JSON. Gson matches each field to the
 * key named in its SerializedName, not to the field name. The getters and setters only read and
 * write those fields and do no parsing or checking, so formats and emptiness are left to callers.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsModel extends BaseModel{

    /**
     * The field named contact is filled from the JSON key vouchagramcontactnumber; the separate
     * key contactnumber feeds the contactnumber field further down.
     */
    @SerializedName("vouchagramcontactnumber")
    @Expose
    private String contact;

    /**
     * Kept as text, so a caller that needs a number of days must parse it; a missing key leaves
     * the field null.
     */
    @SerializedName("deliverydays")
    @Expose
    private String deliverydays;


    /**
     * A raw string with no date format applied here, so any parsing falls to the reader.
     */
    @SerializedName("pointsexpdate")
    @Expose
    private String pointsexpdate;



    @SerializedName("companyemail")
    @Expose
    private String companyemail;

    @SerializedName("contactnumber")
    @Expose
    private String contactnumber;

    @SerializedName("adminemail")
    @Expose
    private String adminemail;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDeliverydays() {
        return deliverydays;
    }

    public void setDeliverydays(String deliverydays) {
        this.deliverydays = deliverydays;
    }

    public String getPointsexpdate() {
        return pointsexpdate;
    }

    public void setPointsexpdate(String pointsexpdate) {
        this.pointsexpdate = pointsexpdate;
    }

    public String getCompanyemail() {
        return companyemail;
    }

    public void setCompanyemail(String companyemail) {
        this.companyemail = companyemail;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    public void setContactnumber(String contactnumber) {
        this.contactnumber = contactnumber;
    }

    public String getAdminemail() {
        return adminemail;
    }

    public void setAdminemail(String adminemail) {
        this.adminemail = adminemail;
    }
}
