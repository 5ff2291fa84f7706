package com.quateto.api;

import com.quateto.models.BannersModel;
import com.quateto.models.CashTransactionModel;
import com.quateto.models.CityModel;
import com.quateto.models.ContactUsModel;
import com.quateto.models.EditMyProfileModel;
import com.quateto.models.FaqModel;
import com.quateto.models.GenerateOtpModel;
import com.quateto.models.GiftModel;
import com.quateto.models.LanguageModel;
import com.quateto.models.MechanicOtpResponse;
import com.quateto.models.MechanicResendOtpResponse;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.MyAccountModel;
import com.quateto.models.NewPaytmModel;
import com.quateto.models.NotificationResponse;
import com.quateto.models.PlaceGiftOrderModel;
import com.quateto.models.QRCodeModel;
import com.quateto.models.ReimburseResponseModel;
import com.quateto.models.RetailerCashRequestDl;
import com.quateto.models.SetLanguageModel;
import com.quateto.models.SetLogsModel;
import com.quateto.models.SettingsModel;
import com.quateto.models.StateModel;
import com.quateto.models.TnCModel;
import com.quateto.models.TrackGiftModel;
import com.quateto.models.TransactionDetailModel;
import com.quateto.models.TransactionListModel;
import com.quateto.models.VerifyOtpModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server calls: one POST per server method, the path being the method name as the server
 * spells it, form-encoded fields for the arguments. RestClient builds it on BASE_URL.
 */
public interface ApiInterface {

    // 101: reqType 0 = fresh OTP, 1 = resend.
    @FormUrlEncoded
    @POST("generateOtp")
    Call<GenerateOtpModel> generateOtp(@Field("mobile") String mobile, @Field("reqType") int reqType);

    // 102
    @FormUrlEncoded
    @POST("verifyOtp")
    Call<VerifyOtpModel> verifyOtp(@Field("mobile") String mobile, @Field("otp") String otp,
                                   @Field("osType") String osType, @Field("deviceToken") String deviceToken);

    // 114: keys put by MechRegistrationFragment.callRegistrationApi().
    @FormUrlEncoded
    @POST("regiterUserRetialer2")
    Call<VerifyOtpModel> regiterUserRetialer2(@FieldMap HashMap<String, String> params);

    // 108
    @POST("getStateList")
    Call<List<StateModel>> getStateList();

    // 109
    @FormUrlEncoded
    @POST("getCityList")
    Call<List<CityModel>> getCityList(@Field("stateId") int stateId);

    // 119
    @POST("getlanguages")
    Call<List<LanguageModel>> getlanguages();

    // 120: flag "0" on first choice, "1" on change.
    @FormUrlEncoded
    @POST("setlanguage")
    Call<SetLanguageModel> setlanguage(@Field("languageId") String languageId, @Field("flag") String flag);

    // 110
    @POST("getLastFiveTransaction")
    Call<TransactionListModel> getLastFiveTransaction();

    // 110
    @POST("getCustomerLastFiveTransaction")
    Call<MechanicTransactionListModel> getCustomerLastFiveTransaction();

    // 123
    @POST("getTransporterLastFiveTransaction")
    Call<MechanicTransactionListModel> getTransporterLastFiveTransaction();

    // 123
    @POST("getMechanicLastFiveTransaction")
    Call<MechanicTransactionListModel> getMechanicLastFiveTransaction();

    // 118: screen width in px.
    @FormUrlEncoded
    @POST("getBanners")
    Call<BannersModel> getBanners(@Field("width") String width);

    // 117
    @FormUrlEncoded
    @POST("setLogs")
    Call<SetLogsModel> setLogs(@Field("appEvent") String appEvent, @Field("dataJson") String dataJson);

    // 110: dates "" or yyyy-MM-dd; timestamp = last createdAt with " " replaced by ",".
    @FormUrlEncoded
    @POST("getTransactionList")
    Call<TransactionListModel> getTransactionList(@Field("type") String type, @Field("fromDate") String fromDate,
                                                  @Field("toDate") String toDate, @Field("timestamp") String timestamp);

    // 110
    @FormUrlEncoded
    @POST("getTransportersTransactionList")
    Call<TransactionListModel> getTransportersTransactionList(@Field("type") String type, @Field("fromDate") String fromDate,
                                                              @Field("toDate") String toDate, @Field("timestamp") String timestamp);

    // 110
    @FormUrlEncoded
    @POST("getMechanicTransactionList")
    Call<TransactionListModel> getMechanicTransactionList(@Field("type") String type, @Field("fromDate") String fromDate,
                                                          @Field("toDate") String toDate, @Field("timestamp") String timestamp);

    // 110
    @FormUrlEncoded
    @POST("getCustomerTransactionList")
    Call<MechanicTransactionListModel> getCustomerTransactionList(@Field("type") String type, @Field("fromDate") String fromDate,
                                                                  @Field("toDate") String toDate, @Field("timestamp") String timestamp);

    // 127
    @FormUrlEncoded
    @POST("getCashTransactionList")
    Call<CashTransactionModel> getCashTransactionList(@Field("type") String type, @Field("fromDate") String fromDate,
                                                      @Field("toDate") String toDate, @Field("timestamp") String timestamp);

    // 112
    @FormUrlEncoded
    @POST("getTransactionDetail")
    Call<TransactionDetailModel> getTransactionDetail(@Field("id") String id, @Field("contentType") String contentType);

    // 112
    @FormUrlEncoded
    @POST("getTransporterTransactionDetail")
    Call<TransactionDetailModel> getTransporterTransactionDetail(@Field("id") String id, @Field("contentType") String contentType);

    // 112
    @FormUrlEncoded
    @POST("getMechanicTransactionDetail")
    Call<TransactionDetailModel> getMechanicTransactionDetail(@Field("id") String id, @Field("contentType") String contentType);

    // 103
    @POST("getGiftList")
    Call<GiftModel> getGiftList();

    // 103
    @POST("getTransportersGiftList")
    Call<GiftModel> getTransportersGiftList();

    // 103
    @POST("getMechanicGiftList")
    Call<GiftModel> getMechanicGiftList();

    // 107: isDefaultAddress 1 = registered address (other fields "" / 0).
    @FormUrlEncoded
    @POST("placeOrderOfGift")
    Call<PlaceGiftOrderModel> placeOrderOfGift(@Field("giftId") int giftId, @Field("address") String address,
                                               @Field("isDefaultAddress") int isDefaultAddress, @Field("name") String name,
                                               @Field("mobile") String mobile, @Field("email") String email,
                                               @Field("stateId") int stateId, @Field("cityId") int cityId,
                                               @Field("pincode") String pincode);

    // 107
    @FormUrlEncoded
    @POST("transporterPlaceOrderOfGift")
    Call<PlaceGiftOrderModel> transporterPlaceOrderOfGift(@Field("giftId") int giftId, @Field("address") String address,
                                                          @Field("isDefaultAddress") int isDefaultAddress, @Field("name") String name,
                                                          @Field("mobile") String mobile, @Field("email") String email,
                                                          @Field("stateId") int stateId, @Field("cityId") int cityId,
                                                          @Field("pincode") String pincode);

    // 107
    @FormUrlEncoded
    @POST("mechanicPlaceOrderOfGift")
    Call<PlaceGiftOrderModel> mechanicPlaceOrderOfGift(@Field("giftId") int giftId, @Field("address") String address,
                                                       @Field("isDefaultAddress") int isDefaultAddress, @Field("name") String name,
                                                       @Field("mobile") String mobile, @Field("email") String email,
                                                       @Field("stateId") int stateId, @Field("cityId") int cityId,
                                                       @Field("pincode") String pincode);

    // 106
    @POST("getTrackGiftList")
    Call<List<TrackGiftModel>> getTrackGiftList();

    // 106
    @POST("getTransportersTrackGiftList")
    Call<List<TrackGiftModel>> getTransportersTrackGiftList();

    // 106
    @POST("getMechanicsTrackGiftList")
    Call<List<TrackGiftModel>> getMechanicsTrackGiftList();

    // 104 / 115
    @POST("getMyAccountDetails")
    Call<MyAccountModel> getMyAccountDetails();

    // 116: keys put by MechEditMyAccountFragment.callEditMyProfileApi().
    @FormUrlEncoded
    @POST("editMyProfileRetailer2")
    Call<EditMyProfileModel> editMyProfileRetailer2(@FieldMap HashMap<String, String> params);

    // 105
    @POST("getTnC")
    Call<TnCModel> getTnC();

    // 113
    @POST("getFaqs")
    Call<FaqModel> getFaqs();

    // 122
    @POST("getContactNoSettings")
    Call<SettingsModel> getContactNoSettings();

    // 111
    @FormUrlEncoded
    @POST("contactus")
    Call<ContactUsModel> contactus(@Field("email") String email, @Field("inquiry") String inquiry);

    // 124
    @POST("getNotificationList")
    Call<NotificationResponse> getNotificationList();

    // 121: role 10.
    @FormUrlEncoded
    @POST("qrCode")
    Call<QRCodeModel> qrCode(@Field("qrcode") String qrcode);

    // 121: role 8.
    @FormUrlEncoded
    @POST("qrTransporterCode")
    Call<QRCodeModel> qrTransporterCode(@Field("qrcode") String qrcode);

    // 121: role 9.
    @FormUrlEncoded
    @POST("qrMechanicCode")
    Call<QRCodeModel> qrMechanicCode(@Field("qrcode") String qrcode);

    // 121: roles 7, 12, 13.
    @FormUrlEncoded
    @POST("qrRetailerCode")
    Call<QRCodeModel> qrRetailerCode(@Field("qrcode") String qrcode);

    // 128
    @FormUrlEncoded
    @POST("generateOtpForMech")
    Call<GenerateOtpModel> generateOtpForMech(@Field("mobile") String mobile, @Field("qrcode") String qrcode,
                                              @Field("reqType") int reqType);

    // 125
    @FormUrlEncoded
    @POST("verifyMechanicOtp")
    Call<MechanicOtpResponse> verifyMechanicOtp(@Field("mobile") String mobile, @Field("otp") String otp,
                                                @Field("qrcode") String qrcode, @Field("finalRs") String finalRs);

    // 126
    @FormUrlEncoded
    @POST("resendMechanicOtp")
    Call<MechanicResendOtpResponse> resendMechanicOtp(@Field("mobile") String mobile, @Field("flag") String flag);

    // 101
    @FormUrlEncoded
    @POST("newpaytmSendData")
    Call<NewPaytmModel> newpaytmSendData(@Field("amount") String amount);

    // 102
    @FormUrlEncoded
    @POST("cashReimburseRequest")
    Call<RetailerCashRequestDl> cashReimburseRequest(@Field("amount") String amount);

    // 129
    @POST("getListCashReimburseRequest")
    Call<ReimburseResponseModel> getListCashReimburseRequest();

    // 130
    @FormUrlEncoded
    @POST("confirmCashReimburseReuest")
    Call<RetailerCashRequestDl> confirmCashReimburseReuest(@Field("id") String id);
}
