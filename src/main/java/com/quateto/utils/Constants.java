/*
 * Collects shared values: API base addresses, date patterns, preference and intent-extra keys,
 * request codes, transaction-type strings, spinner types, log identifiers and order-status labels.
 * Apart from timestampLoadMore, every member is a static final constant.
 */
package com.quateto.utils;

public class Constants {

    /**
     * Each base address ends with a slash, so a relative endpoint path can be appended to it
     * directly.
     */
    public static final String BASE_URL = "https://staging-server.example/starloyaltyapp/admin/api/web/index.php/v5/";

    public static final String DATAJSON_GIFTNAME = "giftName";
    public static final String DATAJSON_BANNERNAME = "bannerName";

    /**
     * SimpleDateFormat-style patterns: the API forms put the year first and use a 24-hour clock,
     * while APP_DATE_TIME_FORMAT uses a 12-hour clock with an AM/PM marker, so 14:05 shows as
     * 02:05 PM.
     */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String API_DATE_DELIVERED_ON_FORMAT = "yyyy-MM-dd";

    public static final String APP_DATE_FORMAT = "dd-MM-yyyy";
    public static final String APP_DATE_TIME_FORMAT = "hh:mm a dd-MM-yyyy";

    //Preference keys
    public static final String PREF_LOGIN_DATA = "loginData";

    /**
     * The preference keys are plain strings, so two keys spelled the same would overwrite each
     * other's stored value.
     */
    public static final String PREF_AUTH_KEY = "authKey";

    public static final String PREF_STATE_LIST = "stateList";

    public static final String PREF_USER_TYPE = "userType";

    public static final String PREF_SETLANGUAGE_ORNOT = "setlanguage";
    public static final String PREF_JSONDATA_LANGUAGE = "jsonData";

    public static final String PREF_KEY_LANGUAGE = "languageselection";

    //Extras
    public static final String EXTRA_FROM_SCREEN = "fromScreen";
    public static final String EXTRA_SHOW_LOGIN_SCREEN = "showLoginScreen";
    public static final String EXTRA_SELECTED_GIFT = "selectedGift";
    public static final String EXTRA_LIST_SIZE = "listSize";
    public static final String EXTRA_QRCODE = "qrcode";
    public static final String EXTRA_TRACK_GIFT = "trackGift";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_OBJ = "object";
    public static final String EXTRA_TRANSACTION_TYPE = "transactionType";

    /**
     * The two screen identifiers are 0 and 1, so a reader can switch on the int passed under
     * EXTRA_FROM_SCREEN.
     */
    public static final int SCREEN_ORDER_STATUS = 0;

    public static final int SCREEN_LOGIN = 1;


    /**
     * Used together across the utils classes as Log.e(TAG_CATCH, TAG_EXCPET + e), so searching the
     * log for either string finds every caught exception.
     */
    public static final String TAG_EXCPET = "=EXCPEION=";

    public static final String TAG_CATCH = "CATCH";

    /**
     * Not final, so this is shared mutable state that any class can reassign; it starts as the
     * empty string.
     */
    public static String timestampLoadMore = "";
    /**
     * The request codes run from 101 to 130 with no repeats among themselves, which lets one
     * response callback tell each call apart by its code.
     */
    public static final int REQ_CODE_GENERATE_OTP = 101;

    public static final int REQ_CODE_VERIFY_OTP = 102;
    public static final int REQ_CODE_GET_GIFT_LIST = 103;

    public static final int REQ_CODE_GET_ACCOUNT = 104;

    public static final int REQ_CODE_GET_TnC = 105;

    public static final int REQ_CODE_GET_TRACK_GIFT_LIST = 106;
    public static final int REQ_CODE_PLACE_GIFT_ORDER = 107;

    public static final int REQ_CODE_STATE = 108;
    public static final int REQ_CODE_CITY = 109;
    public static final int REQ_CODE_GET_TRANSACTION_LIST = 110;
    public static final int REQ_CODE_CONTACT_US = 111;
    public static final int REQ_CODE_GET_TRANSACTION_DETAIL = 112;
    public static final int REQ_CODE_FAQ = 113;

    public static final int REQ_CODE_MECH_REGISTRATION = 114;

    public static final int REQ_CODE_MECH_GET_ACCOUNT = 115;

    public static final int REQ_CODE_MECH_EDIT_ACCOUNT = 116;

    public static final int REQ_CODE_SET_LOGS = 117;

    public static final int REQ_CODE_GET_BANNERS = 118;

    public static final int REQ_CODE_GET_LANGUAGES = 119;

    public static final int REQ_CODE_SET_LANGUAGE = 120;

    public static final int REQ_CODE_QRCODE = 121;

    public static final int REQ_CODE_GET_SETTINGS = 122;

    public static final int REQ_CODE_GET_TRANSPORTER_TRANSACTION_LIST = 123;

    public static final int REQ_CODE_GET_NOTIFICATION_LIST = 124;

    public static final int REQ_CODE_VERIFY_MECHANIC_OTP = 125;
    public static final int REQ_CODE_RESEND_MECHANIC_OTP = 126;

    public static final int REQ_CODE_CASH_TRANSACTION = 127;
    public static final int REQ_CODE_GENERATE_OTP_MECH = 128;
    public static final int REQ_CODE_REQUEST_RESPONSE = 129;
    public static final int REQ_CODE_REQUEST_RESPONSE_SUCCESS = 130;

    /**
     * These values differ from the MECH_TRANS_TYPE pair below, so each pair only works with the
     * strings its own side compares against.
     */
    public static final String TRANS_TYPE_REDEEMED = "gift";
    public static final String TRANS_TYPE_EARNED = "product";
    public static final String TRANS_TYPE_ALL = "all";

    public static final String MECH_TRANS_TYPE_EARNED = "earned";
    public static final String MECH_TRANS_TYPE_REDEEMED = "reedemed";

    /**
     * Cash transaction types, kept apart from the point transaction types above.
     */
    public static final String CASH_TRANS_TYPE_REIMBURSE="reimburse";
    public static final String CASH_TRANS_TYPE_GIVEN = "given";

    /**
     * The broadcast action string equals the constant's own name, so sender and receiver must both
     * use this constant or the same literal.
     */
    public static final String NOTIFICATIONCOUNT_BROADCAST="NOTIFICATIONCOUNT_BROADCAST";



   // Spinner types
    public static final int CITY_SPINNER_TYPE = 1;
    /**
     * The three spinner types are 0 for state, 1 for city and 2 for language, so each value picks
     * out one spinner.
     */
    public static final int STATE_SPINNER_TYPE = 0;

    public static final int LANGUAGE_SPINNER_TYPE = 2;

//Log identifiers
    public static final String LOG_IDENTIFIER_BANNER = "BANNER_CLICKED_DASHBOARD";
    /**
     * Log identifiers are fixed uppercase strings passed as event names.
     */
    public static final String LOG_IDENTIFIER_BUY = "CLICKED_PROCEED_TO_BUY_CTA";
    public static final String LOG_IDENTIFIER_SIGNOUT = "SIGNED_OUT";

//ORDER STATUS //////////////////////

    public static final String STR_PLACED = "Placed";
    /**
     * The status labels are capitalised as written, and a plain equals comparison against them is
     * case-sensitive.
     */
    public static final String STR_DELIVERED = "Delivered";
    public static final String STR_SHIPPED = "Shipped";

    /**
     * Shares the value 101 with REQ_CODE_GENERATE_OTP, so code that tells the two apart cannot
     * rely on the number alone.
     */
    public static final int MY_PERMISSIONS_REQUEST_URI = 101;

    /**
     * Shares the value 102 with REQ_CODE_VERIFY_OTP in the same way.
     */
    public static final int REQUEST_PERMISSION_SETTING = 102;

    /**
     * An alternative base address; nothing in this class chooses between it, LOCAL_URL, LIVE_URL
     * and BASE_URL.
     */
    public static final String LIVE_URL2 = "http://rewards-portal.example/admin/api/web/index.php/v5/";
    /**
     * api url for development
     */

    public final static String LOCAL_URL = "http://192.168.1.48/hpcl/api/web/index.php/v5/";

    /**
     * api url for live
     */

    public final static String LIVE_URL = "http://build-server.example/starloyaltyapp/admin/api/web/index.php/v5/";


}
