/*
 * Holds an account profile response: top-level identity, contact, location and bank fields, plus
 * nested blocks for customer, transporter, sub-retailer, retailer and mechanic data. Gson fills
 * each field from the JSON key in its @SerializedName, so the Java names, many with a myacnt
 * prefix, never appear in the JSON. The nested blocks are inner classes, and any block whose key
 * is absent stays null, so callers test each getter before use. BaseModel supplies the JSON
 * conversion.
 */
package com.quateto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyAccountModel extends BaseModel {
    @SerializedName("customerData")
    @Expose
    private CustomerData customerData;

    /**
     * Returns null when the response has no customerData object; check it before reading its
     * fields.
     */
    public CustomerData getCustomerData() {
        return customerData;
    }

    /**
     * Replaces the whole customer block; passing null clears it, and toJson then leaves the key
     * out, since a default Gson skips null fields.
     */
    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    @SerializedName("transporterData")
    @Expose
    private TransporterData transporterData;
    /**
     * This key starts with a capital S, unlike the others; Gson matches names case-sensitively, so
     * a response that sends subRetailerData leaves this field null.
     */
    @SerializedName("SubRetailerData")
    @Expose
    private SubRetailerData subRetailerData;
    /**
     * Identity and bank values are kept as the raw Strings sent, with no format checks; a missing
     * key gives null.
     */
    @SerializedName("pan_card_no")
    @Expose
    private String panCard;
    @SerializedName("aadhar_card_no")
    @Expose
    private String aadharCard;
    /**
     * beneficiary_name, account_no and ifsc_no are separate top-level keys, not grouped into an
     * object, so each is read and checked on its own.
     */
    @SerializedName("beneficiary_name")
    @Expose
    private String beneficiaryName;
    @SerializedName("account_no")
    @Expose
    private String accountNo;
    @SerializedName("ifsc_no")
    @Expose
    private String ifscNo;
    @SerializedName("driving_licence")
    @Expose
    private String drivingLicence;
    /**
     * The field and its accessors spell the name addres, while the JSON key is address.
     */
    @SerializedName("address")
    @Expose
    private String addres;
    /**
     * The myacnt prefix exists only in Java; the JSON keys are the plain names firstName,
     * middleName, lastName and so on.
     */
    @SerializedName("firstName")
    @Expose
    private String myacntfirstName;
    @SerializedName("middleName")
    @Expose
    private String myacntmiddleName;
    @SerializedName("lastName")
    @Expose
    private String myacntlastName;
    @SerializedName("email")
    @Expose
    private String myacntemail;
    /**
     * mobile is a String, so a leading zero or plus sign sent as text survives; nothing here
     * validates it.
     */
    @SerializedName("mobile")
    @Expose
    private String myacntmobile;
    @SerializedName("city")
    @Expose
    private String myacntcity;
    @SerializedName("state")
    @Expose
    private String myacntstate;
    @SerializedName("country")
    @Expose
    private String myacntcountry;
    /**
     * role, cityId and stateId are Integer, so they stay null when absent rather than defaulting
     * to 0.
     */
    @SerializedName("role")
    @Expose
    private Integer myacntrole;
    @SerializedName("cityId")
    @Expose
    private Integer myacntcityId;
    @SerializedName("stateId")
    @Expose
    private Integer myacntstateId;
    /**
     * The retailerData key feeds this field, which is read through getMyacntretailerData.
     */
    @SerializedName("retailerData")
    @Expose
    private RetailerData myacntretailerData;
    @SerializedName("mechanicData")
    @Expose
    private MechanicData myacntmechanicData;

    public TransporterData getTransporterData() {
        return transporterData;
    }

    public void setTransporterData(TransporterData transporterData) {
        this.transporterData = transporterData;
    }

    public SubRetailerData getSubRetailerData() {
        return subRetailerData;
    }

    public void setSubRetailerData(SubRetailerData subRetailerData) {
        this.subRetailerData = subRetailerData;
    }

    public String getPanCard() {
        return panCard;
    }

    public void setPanCard(String panCard) {
        this.panCard = panCard;
    }

    public String getAadharCard() {
        return aadharCard;
    }

    public void setAadharCard(String aadharCard) {
        this.aadharCard = aadharCard;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getIfscNo() {
        return ifscNo;
    }

    public void setIfscNo(String ifscNo) {
        this.ifscNo = ifscNo;
    }

    public String getDrivingLicence() {
        return drivingLicence;
    }

    public void setDrivingLicence(String drivingLicence) {
        this.drivingLicence = drivingLicence;
    }

    public String getAddres() {
        return addres;
    }

    public void setAddres(String addres) {
        this.addres = addres;
    }

    public String getMyacntfirstName() {
        return myacntfirstName;
    }

    public void setMyacntfirstName(String myacntfirstName) {
        this.myacntfirstName = myacntfirstName;
    }

    public String getMyacntmiddleName() {
        return myacntmiddleName;
    }

    public void setMyacntmiddleName(String myacntmiddleName) {
        this.myacntmiddleName = myacntmiddleName;
    }

    public String getMyacntlastName() {
        return myacntlastName;
    }

    public void setMyacntlastName(String myacntlastName) {
        this.myacntlastName = myacntlastName;
    }

    public String getMyacntemail() {
        return myacntemail;
    }

    public void setMyacntemail(String myacntemail) {
        this.myacntemail = myacntemail;
    }

    public String getMyacntmobile() {
        return myacntmobile;
    }

    public void setMyacntmobile(String myacntmobile) {
        this.myacntmobile = myacntmobile;
    }

    public String getMyacntcity() {
        return myacntcity;
    }

    public void setMyacntcity(String myacntcity) {
        this.myacntcity = myacntcity;
    }

    public String getMyacntstate() {
        return myacntstate;
    }

    public void setMyacntstate(String myacntstate) {
        this.myacntstate = myacntstate;
    }

    public String getMyacntcountry() {
        return myacntcountry;
    }

    public void setMyacntcountry(String myacntcountry) {
        this.myacntcountry = myacntcountry;
    }

    /**
     * Returns an Integer that may be null; assigning it straight to an int unboxes it and throws
     * NullPointerException when the key was missing.
     */
    public Integer getMyacntrole() {
        return myacntrole;
    }

    public void setMyacntrole(Integer myacntrole) {
        this.myacntrole = myacntrole;
    }

    /**
     * Same null rule as getMyacntrole; a caller comparing cityId with an int should check for null
     * first or use equals.
     */
    public Integer getMyacntcityId() {
        return myacntcityId;
    }

    public void setMyacntcityId(Integer myacntcityId) {
        this.myacntcityId = myacntcityId;
    }

    public Integer getMyacntstateId() {
        return myacntstateId;
    }

    public void setMyacntstateId(Integer myacntstateId) {
        this.myacntstateId = myacntstateId;
    }

    public RetailerData getMyacntretailerData() {
        return myacntretailerData;
    }

    public void setMyacntretailerData(RetailerData myacntretailerData) {
        this.myacntretailerData = myacntretailerData;
    }

    public MechanicData getMyacntmechanicData() {
        return myacntmechanicData;
    }

    public void setMyacntmechanicData(MechanicData myacntmechanicData) {
        this.myacntmechanicData = myacntmechanicData;
    }

    /**
     * An inner, non-static class: each instance holds a reference to the enclosing MyAccountModel,
     * so code outside creates one with account.new CustomerData().
     */
    public class CustomerData {
        @SerializedName("address")
        @Expose
        private String myacntaddress;
        /**
         * verificationPin is a String, so a pin sent as the JSON string 0042 keeps its leading
         * zeros.
         */
        @SerializedName("verificationPin")
        @Expose
        private String myacntverificationPin;
        /**
         * eCash is an Integer here and in MechanicData and TransporterData; a fractional JSON
         * value such as 12.5 cannot be stored in it, so Gson throws and toModelClass returns null
         * for the whole response.
         */
        @SerializedName("eCash")
        @Expose
        private Integer myacnteCash;
        @SerializedName("landLineNumber")
        @Expose
        private String myacntlandLineNumber;

        public String getMyacntverificationPin() {
            return myacntverificationPin;
        }

        public void setMyacntverificationPin(String myacntverificationPin) {
            this.myacntverificationPin = myacntverificationPin;
        }

        public String getMyacntaddress() {
            return myacntaddress;
        }

        public void setMyacntaddress(String myacntaddress) {
            this.myacntaddress = myacntaddress;
        }

        /**
         * The accessor is named getECash, while the field is myacnteCash and the key is eCash.
         */
        public Integer getECash() {
            return myacnteCash;
        }

        public void setECash(Integer myacnteCash) {
            this.myacnteCash = myacnteCash;
        }

        public String getMyacntlandLineNumber() {
            return myacntlandLineNumber;
        }

        public void setMyacntlandLineNumber(String myacntlandLineNumber) {
            this.myacntlandLineNumber = myacntlandLineNumber;
        }
    }

    /**
     * Carries the same four keys as CustomerData, verificationPin, address, eCash and
     * landLineNumber, in a separate type, so code handling both must read each through its own
     * getters.
     */
    public class MechanicData {

        @SerializedName("verificationPin")
        @Expose
        private String myacntverificationPin;
        @SerializedName("address")
        @Expose
        private String myacntaddress;
        @SerializedName("eCash")
        @Expose
        private Integer myacnteCash;
        @SerializedName("landLineNumber")
        @Expose
        private String myacntlandLineNumber;

        public String getMyacntverificationPin() {
            return myacntverificationPin;
        }

        public void setMyacntverificationPin(String myacntverificationPin) {
            this.myacntverificationPin = myacntverificationPin;
        }

        public String getMyacntaddress() {
            return myacntaddress;
        }

        public void setMyacntaddress(String myacntaddress) {
            this.myacntaddress = myacntaddress;
        }

        public Integer getECash() {
            return myacnteCash;
        }

        public void setECash(Integer myacnteCash) {
            this.myacnteCash = myacnteCash;
        }

        public String getMyacntlandLineNumber() {
            return myacntlandLineNumber;
        }

        public void setMyacntlandLineNumber(String myacntlandLineNumber) {
            this.myacntlandLineNumber = myacntlandLineNumber;
        }
    }

    /**
     * Retailer block.
     */
    public class RetailerData {

        /**
         * elapsedDate stays a String; any date arithmetic needs the caller to parse it in the
         * format the server sends.
         */
        @SerializedName("elapsedDate")
        @Expose
        private String myacntelapsedDate;

        public String getMyacntelapsedDate() {
            return myacntelapsedDate;
        }

        public void setMyacntelapsedDate(String myacntelapsedDate) {
            this.myacntelapsedDate = myacntelapsedDate;
        }

        @SerializedName("retailerCode")
        @Expose
        private String myacntretailerCode;
        /**
         * A primitive double, unlike most fields here: an absent pointBalance key leaves 0.0,
         * which cannot be told apart from a real zero balance.
         */
        @SerializedName("pointBalance")
        @Expose
        private double myacntpointBalance;
        /**
         * Integer, so null when the key is absent; unbox only after a null check.
         */
        @SerializedName("pincode")
        @Expose
        private Integer myacntpincode;
        @SerializedName("address")
        @Expose
        private String myacntaddress;
        @SerializedName("verificationPin")
        @Expose
        private String myacntverificationPin;

        public String getMyacntretailerCode() {
            return myacntretailerCode;
        }

        public void setMyacntretailerCode(String myacntretailerCode) {
            this.myacntretailerCode = myacntretailerCode;
        }

        /**
         * Returns the raw double; a balance of 1250 comes back as 1250.0, so format it before
         * display if whole points are expected.
         */
        public double getMyacntpointBalance() {
            return myacntpointBalance;
        }

        public void setMyacntpointBalance(double myacntpointBalance) {
            this.myacntpointBalance = myacntpointBalance;
        }

        public Integer getMyacntpincode() {
            return myacntpincode;
        }

        public void setMyacntpincode(Integer myacntpincode) {
            this.myacntpincode = myacntpincode;
        }

        public String getMyacntaddress() {
            return myacntaddress;
        }

        public void setMyacntaddress(String myacntaddress) {
            this.myacntaddress = myacntaddress;
        }

        public String getMyacntverificationPin() {
            return myacntverificationPin;
        }

        public void setMyacntverificationPin(String myacntverificationPin) {
            this.myacntverificationPin = myacntverificationPin;
        }
    }

    /**
     * Holds up to two sub-retailer contacts in fixed numbered slots, 1 and 2; a response with a
     * third entry has no field to land in, and Gson ignores unknown keys.
     */
    public class SubRetailerData {
        @SerializedName("subRetailer1_name")
        @Expose
        private String subRetailName1;
        @SerializedName("subRetailer1_mobile")
        @Expose
        private String subRetailMobile1;
        @SerializedName("subRetailer2_name")
        @Expose
        private String subRetailName2;
        @SerializedName("subRetailer2_mobile")
        @Expose
        private String subRetailMobile2;

        /**
         * Each slot's name and mobile come from separate keys, so one can be present while the
         * other is null.
         */
        public String getSubRetailName1() {
            return subRetailName1;
        }

        public void setSubRetailName1(String subRetailName1) {
            this.subRetailName1 = subRetailName1;
        }

        public String getSubRetailMobile1() {
            return subRetailMobile1;
        }

        public void setSubRetailMobile1(String subRetailMobile1) {
            this.subRetailMobile1 = subRetailMobile1;
        }

        public String getSubRetailName2() {
            return subRetailName2;
        }

        public void setSubRetailName2(String subRetailName2) {
            this.subRetailName2 = subRetailName2;
        }

        public String getSubRetailMobile2() {
            return subRetailMobile2;
        }

        public void setSubRetailMobile2(String subRetailMobile2) {
            this.subRetailMobile2 = subRetailMobile2;
        }
    }

    /**
     * Same first four keys as CustomerData, plus pointBalance and elapsedDate.
     */
    public class TransporterData {
        @SerializedName("verificationPin")
        @Expose
        private String myacntverificationPin;
        @SerializedName("address")
        @Expose
        private String myacntaddress;
        @SerializedName("eCash")
        @Expose
        private Integer myacnteCash;
        @SerializedName("landLineNumber")
        @Expose
        private String myacntlandLineNumber;
        /**
         * Unlike RetailerData, which stores pointBalance as a double, this block keeps it as a
         * String, so the same JSON key needs parsing here before any arithmetic.
         */
        @SerializedName("pointBalance")
        @Expose
        private String pointBalance;
        @SerializedName("elapsedDate")
        @Expose
        private String elapsedDate;

        public String getMyacntverificationPin() {
            return myacntverificationPin;
        }

        public void setMyacntverificationPin(String myacntverificationPin) {
            this.myacntverificationPin = myacntverificationPin;
        }

        public String getMyacntaddress() {
            return myacntaddress;
        }

        public void setMyacntaddress(String myacntaddress) {
            this.myacntaddress = myacntaddress;
        }

        public Integer getECash() {
            return myacnteCash;
        }

        public void setECash(Integer myacnteCash) {
            this.myacnteCash = myacnteCash;
        }

        public String getMyacntlandLineNumber() {
            return myacntlandLineNumber;
        }

        public void setMyacntlandLineNumber(String myacntlandLineNumber) {
            this.myacntlandLineNumber = myacntlandLineNumber;
        }

        /**
         * May return null, and a value such as "1250" needs Double.parseDouble or similar before
         * use.
         */
        public String getPointBalance() {
            return pointBalance;
        }

        public void setPointBalance(String pointBalance) {
            this.pointBalance = pointBalance;
        }

        public String getElapsedDate() {
            return elapsedDate;
        }

        public void setElapsedDate(String elapsedDate) {
            this.elapsedDate = elapsedDate;
        }
    }
}
