/*
 * Shows the result of a placed gift order: the remaining and redeemed points from the order JSON
 * passed in by OrderDeliveryFragment, with language labels read from preferences. onCreate parses
 * the order. onCreateView loads the stored login data, then fills the labels and points. The
 * track-gift card pushes TrackYourGiftListFragment. Back clears the fragment stack and opens a
 * dashboard chosen by the user's role.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.PlaceGiftOrderModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

public class OrderStatusFragment extends BaseFragment {

    private View convertView;
    private PlaceGiftOrderModel placeGiftOrderModel;
    private VerifyOtpModel verifyOtpModel;
    private TextView txtOrderMessage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the order JSON that OrderDeliveryFragment puts under "object" after a REQ_CODE_PLACE_GIFT_ORDER
            // response.
            placeGiftOrderModel = PlaceGiftOrderModel.toModelClass(bundle.getString("object"), PlaceGiftOrderModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_order_status, container, false);
        // Read here for the role check in onBackPressed. When no login data is stored,
        // verifyOtpModel stays null.
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }
        initStaticLabels();
        initUI();
        return convertView;
    }


    private void initUI() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        TextView tv_bal_point = (TextView) convertView.findViewById(R.id.frag_ord_status_tv_bal_point);
        TextView tv_red_point = (TextView) convertView.findViewById(R.id.frag_ord_status_tv_red_point);
        CardView cvTrackGift = (CardView) convertView.findViewById(R.id.frag_ord_status_cv_track_gift);

        cvTrackGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Asks the list screen for 5 entries and marks this screen as the source through
                // SCREEN_ORDER_STATUS.
                bundle.putInt("listSize", 5);
                bundle.putInt("fromScreen", Constants.SCREEN_ORDER_STATUS);
                TrackYourGiftListFragment trackYourGiftListFragment = new TrackYourGiftListFragment();
                trackYourGiftListFragment.setArguments(bundle);
                baseActivity.pushFragments(trackYourGiftListFragment, R.id.act_dashboard_container, true, true);
            }
        });

        // The balance is the remaining points from the order response, the same value
        // OrderDeliveryFragment saved into the login data. placeGiftOrderModel is only set when
        // arguments were given.
        tv_bal_point.setText(String.valueOf(placeGiftOrderModel.getRemainingPoints()));
        tv_red_point.setText(String.valueOf(placeGiftOrderModel.getRedeemedPoints()));
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);
    }

    @Override
    public void onBackPressed() {
        // The whole stack is cleared, so back never returns to the order screens. Role 7 gets
        // DashBoardFragment, and any other role, including 8 and 9, gets MechDashBoardFragment.
        baseActivity.removeAllFragment();
        if (verifyOtpModel.getRole() == 7) {
            baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, true);

        } else
            baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, true);
    }

    private void initStaticLabels() {
        TextView txt_redempation_suc = (TextView) convertView.findViewById(R.id.txt_redemption_success);
        TextView txt_you_have_suc_girft = (TextView) convertView.findViewById(R.id.txt_youhave_success);
        txtOrderMessage = (TextView) convertView.findViewById(R.id.frag_ord_status_tv_days);
        TextView txtPointBal = (TextView) convertView.findViewById(R.id.txt_balacepoint_label);
        TextView txtpoint_red = (TextView) convertView.findViewById(R.id.txt_pointsredeem_label);
        TextView txtTrackGifts = (TextView) convertView.findViewById(R.id.frag_ord_status_tv_track_gift);
        String selectedLang = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObjectStatic = new JSONObject(selectedLang);
            // The title goes through baseActivity.setAppTitle. The first missing key throws and
            // leaves every later label at its layout default.
            baseActivity.setAppTitle(jsonObjectStatic.getString("title-order-status"));
            txt_redempation_suc.setText(jsonObjectStatic.getString("redemption-success"));
            txt_you_have_suc_girft.setText(jsonObjectStatic.getString("successfully-redeemed-gift"));
            txtpoint_red.setText(jsonObjectStatic.getString("points-redeemed"));
            txtPointBal.setText(jsonObjectStatic.getString("balance-points"));
            txtTrackGifts.setText(jsonObjectStatic.getString("track-your-gift"));
            txtOrderMessage.setText(jsonObjectStatic.getString("gift-will-deliever"));

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }


}
