/*
 * Mirrors the login payload as Gson reads it: the token, role, names, location and KYC fields at
 * the top level, one nested block per role and the sub-retailer contacts. Getters give readers
 * what they need. Setters let code change a parsed instance before it is written back as JSON for
 * the stored login. Fields that have only a setter still reach that JSON, because Gson reads the
 * fields themselves.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login data from verifyOtp and regiterUserRetialer2, kept as JSON in the pref "loginData".
 */
public class VerifyOtpModel extends BaseModel {

    @SerializedName("authTokenJWT")
    @Expose
    private String authTokenJWT;
    /**
     * Boxed Integer, so an absent key gives null.
     */
    @SerializedName("badge")
    @Expose
    private Integer badge;
    /**
     * Boxed Integer: callers test it against null and compare it with ==, which unboxes.
     */
    @SerializedName("role")
    @Expose
    private Integer role;
    /**
     * First and last name both have setters so an edited name can replace the cached one, but only
     * the first name has a getter.
     */
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * City, state and country are plain strings that their setters replace whole; under default
     * Gson settings a null value is left out of the serialized JSON.
     */
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * The KYC and bank keys are snake_case, as in MyAccountModel.
     */
    @SerializedName("pan_card_no")
    @Expose
    private String pan_card_no;
    /**
     * aadhar_card_no and driving_licence have setters but no getters, so their values are read
     * back only through the JSON.
     */
    @SerializedName("aadhar_card_no")
    @Expose
    private String aadhar_card_no;
    @SerializedName("beneficiary_name")
    @Expose
    private String beneficiary_name;
    @SerializedName("account_no")
    @Expose
    private String account_no;
    @SerializedName("ifsc_no")
    @Expose
    private String ifsc_no;
    @SerializedName("driving_licence")
    @Expose
    private String driving_licence;
    /**
     * Each role block stays null when its key is absent, so callers of these getters need a null
     * check.
     */
    @SerializedName("retailerData")
    @Expose
    private RetailerData retailerData;
    @SerializedName("transporterData")
    @Expose
    private TransporterData transporterData;
    @SerializedName("mechanicData")
    @Expose
    private MechanicData mechanicData;
    @SerializedName("customerData")
    @Expose
    private CustomerData customerData;
    /**
     * Capital S, as in MyAccountModel.
     */
    @SerializedName("SubRetailerData")
    @Expose
    private SubRetailerData subRetailerData;

    public String getAuthTokenJWT() {
        return authTokenJWT;
    }

    public Integer getBadge() {
        return badge;
    }

    public Integer getRole() {
        return role;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPan_card_no() {
        return pan_card_no;
    }

    public void setPan_card_no(String pan_card_no) {
        this.pan_card_no = pan_card_no;
    }

    public void setAadhar_card_no(String aadhar_card_no) {
        this.aadhar_card_no = aadhar_card_no;
    }

    public String getBeneficiary_name() {
        return beneficiary_name;
    }

    public void setBeneficiary_name(String beneficiary_name) {
        this.beneficiary_name = beneficiary_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getIfsc_no() {
        return ifsc_no;
    }

    public void setIfsc_no(String ifsc_no) {
        this.ifsc_no = ifsc_no;
    }

    public void setDriving_licence(String driving_licence) {
        this.driving_licence = driving_licence;
    }

    /**
     * Returns the nested object itself, so calling its setters changes this login in place, and
     * the change shows up the next time the parent is serialized.
     */
    public RetailerData getRetailerData() {
        return retailerData;
    }

    public TransporterData getTransporterData() {
        return transporterData;
    }

    public MechanicData getMechanicData() {
        return mechanicData;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    /**
     * Replaces the whole sub-retailer block; with no getter, the new block is read back only
     * through the JSON.
     */
    public void setSubRetailerData(SubRetailerData subRetailerData) {
        this.subRetailerData = subRetailerData;
    }

    /**
     * Retailer-only details; pointBalance has a setter but no getter, so an updated balance shows
     * up only in the serialized login.
     */
    public static class RetailerData {
        @SerializedName("retailerCode")
        @Expose
        private String retailerCode;
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * Primitive double, as in MyAccountModel.RetailerData; the order screen stores the int
         * remaining points here.
         */
        @SerializedName("pointBalance")
        @Expose
        private double pointBalance;

        public String getRetailerCode() {
            return retailerCode;
        }

        public void setRetailerCode(String retailerCode) {
            this.retailerCode = retailerCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * An int argument widens to double, so a remaining balance of 250 is stored as 250.0.
         */
        public void setPointBalance(double pointBalance) {
            this.pointBalance = pointBalance;
        }
    }

    /**
     * verificationPin is a String, so a PIN with leading zeros such as "0000" keeps them.
     */
    public static class TransporterData {
        @SerializedName("verificationPin")
        @Expose
        private String verificationPin;
        @SerializedName("address")
        @Expose
        private String address;

        public String getVerificationPin() {
            return verificationPin;
        }

        public void setVerificationPin(String verificationPin) {
            this.verificationPin = verificationPin;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /** Same keys as TransporterData. */
    public static class MechanicData extends TransporterData {
    }

    /** Same keys as TransporterData. */
    public static class CustomerData extends TransporterData {
    }

    /**
     * Static, because MechMyAccountFragment creates one with no outer instance. Same flat numbered
     * keys as MyAccountModel.SubRetailerData.
     */
    public static class SubRetailerData {
        /**
         * No getters: these values leave the object only when Gson writes its fields into JSON.
         */
        @SerializedName("subRetailer1_name")
        @Expose
        private String subRetailer1Name;
        @SerializedName("subRetailer1_mobile")
        @Expose
        private String subRetailer1Mobile;
        @SerializedName("subRetailer2_name")
        @Expose
        private String subRetailer2Name;
        @SerializedName("subRetailer2_mobile")
        @Expose
        private String subRetailer2Mobile;

        /**
         * Gives a block with all four contact values null.
         */
        public SubRetailerData() {
        }

        /**
         * Fills both contacts at once; pass null for a contact that is not set, and default Gson
         * settings then leave its keys out.
         */
        public SubRetailerData(String subRetailer1Name, String subRetailer1Mobile,
                               String subRetailer2Name, String subRetailer2Mobile) {
            this.subRetailer1Name = subRetailer1Name;
            this.subRetailer1Mobile = subRetailer1Mobile;
            this.subRetailer2Name = subRetailer2Name;
            this.subRetailer2Mobile = subRetailer2Mobile;
        }
    }
}
