/*
 * Loads the signed-in user's role from prefs when the view is created, runs the camera only while
 * the fragment is resumed, and turns each decoded code into one role-specific request. The answer
 * comes back through the three listener callbacks. A refusal, a missing record or an error shows a
 * toast and resumes the preview, while a success hands the parsed model on. The role must be
 * loaded before any scan: handleResult refuses every code while verifyOtpModel is null.
 */
package com.quateto.barcodescanner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragmentsmechanic.MechAddeCashFragment;
import com.quateto.models.QRCodeModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Camera preview that reads a QR code and posts it to the endpoint for the user's role, then
 * routes the answer with MechAddeCashFragment.showQrCodeAnswer, as for a typed code. The camera
 * permission is granted before this screen is pushed.
 */
public class SimpleScannerFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private VerifyOtpModel verifyOtpModel;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mScannerView = new ZXingScannerView(getActivity());
        // An empty "loginData" string leaves verifyOtpModel null, so every later scan is refused
        // and only resumes the preview.
        String userData = PrefHelper.getString("loginData");
        if (userData.length() > 0)
            verifyOtpModel = VerifyOtpModel.toModelClass(userData, VerifyOtpModel.class);
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before startCamera so that the first decode reaches handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the camera while the screen is in the background; onResume starts
        // it again.
        mScannerView.stopCamera();
    }

    /**
     * The library stops the preview after a decode; it is resumed when the code is refused, so
     * another code can be scanned.
     */
    @Override
    public void handleResult(Result result) {
        // A null text becomes "" and whitespace is trimmed, so a code of only spaces has length 0
        // and is refused.
        String qrCode = result.getText() == null ? "" : result.getText().trim();
        Log.i("Scanner", "Scanned code: " + qrCode);
        if (verifyOtpModel == null || qrCode.length() == 0) {
            mScannerView.resumeCameraPreview(this);
            return;
        }
        RoleWiseORCodeApi(qrCode);
    }

    /**
     * Roles 7, 12 and 13 share the retailer endpoint. Any role outside 7 to 10, 12 and 13 sends
     * no request.
     */
    private void RoleWiseORCodeApi(String qrCode) {
        // Stays null for any role outside the checked ones, and then nothing is sent.
        Call<QRCodeModel> call = null;
        if (verifyOtpModel.getRole() == 10) {
            call = RestClient.getApiClient().qrCode(qrCode);
        } else if (verifyOtpModel.getRole() == 9) {
            call = RestClient.getApiClient().qrMechanicCode(qrCode);
        } else if (verifyOtpModel.getRole() == 8) {
            call = RestClient.getApiClient().qrTransporterCode(qrCode);
        } else if (verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 13 || verifyOtpModel.getRole() == 12) {
            call = RestClient.getApiClient().qrRetailerCode(qrCode);
        }
        if (call != null) {
            // The loader is shown, and this fragment is the listener, so RestClient drops the
            // answer if the fragment is no longer added by the time it arrives.
            baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_QRCODE, true);
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // The error is RestClient's message string: the server's message, the HTTP reason or its
        // generic text.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        Log.e("fragment call", error.toString());
        // Resuming the preview lets the user scan another code after a failed one.
        if (mScannerView != null) mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        // RestClient passes "" here when the server gave no message, so the toast may be empty.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        if (mScannerView != null) mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        // Only the QR request is answered here, and the preview stays paused after a success.
        if (requestCode == Constants.REQ_CODE_QRCODE) {
            // verifyOtpModel is non-null here, because handleResult sends a request only after it
            // is loaded.
            MechAddeCashFragment.showQrCodeAnswer(baseActivity, verifyOtpModel.getRole(), (QRCodeModel) response.body());
        }
    }
}
