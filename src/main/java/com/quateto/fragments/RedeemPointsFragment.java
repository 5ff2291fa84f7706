/*
 * Shows the gift catalogue for the logged-in user's role and lets the user pick one gift they can
 * afford. It then logs a proceed-to-buy action and opens the order screen with the chosen gift.
 * The catalogue response fills listGift and giftModel, and bindGiftList turns them into rows. Item
 * taps read listGift and giftModel to update the remaining balance and the adapter's selection,
 * and that selection is what the log-success handler passes on. onViewCreated must run
 * initStaticLabels before init, and init before resetListVariables, because each step uses views
 * that the step before it looked up.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.adapters.GiftListAdapter;
import com.quateto.api.RestClient;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.GiftModel;
import com.quateto.models.SetLogsModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RedeemPointsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * txtNoRecords is looked up in initStaticLabels, not in init. txtBalancedPointsValue first
     * shows the full balance, then the balance left after a gift is picked.
     */
    private TextView txtBalancedPointsValue, txtNoRecords;
    private CardView cardViewProceedToBuy;
    private RecyclerView recyclerViewGiftList;
    private View mainView;
    /**
     * Set from each catalogue response. Item taps read its point balance, and taps can only reach
     * rows that a response has already bound.
     */
    private GiftModel giftModel;
    /**
     * Backing list for the adapter. Touch positions index straight into it.
     */
    private ArrayList<GiftModel.Gifts> listGift;
    private GiftListAdapter giftListAdapter;
    /**
     * Title of the last affordable gift that was tapped. It goes into the log data; it stays empty
     * until a gift is picked.
     */
    private String selectedGiftName = "";
    /**
     * Parsed from the stored "loginData" string. Its role decides which catalogue request is sent.
     */
    private VerifyOtpModel verifyOtpModel;
    private RelativeLayout relRedeemPointsMain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_redeem_points, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStaticLabels();
        init();
        // Needs recyclerViewGiftList from init. It leaves an empty list and no adapter, so the
        // first response builds a new adapter.
        resetListVariables();
        String logindata = PrefHelper.getString("loginData");
        // Login data is parsed only when the stored string is non-empty.
        if (logindata.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(logindata, VerifyOtpModel.class);
        }
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            RoleWiseReedeemApi();
        } else {
            checkInternet();
        }
    }

    /**
     * Shows the no-internet layout, and its retry click checks the network again. On success it
     * clears the list and disables the buy button before reloading, because the catalogue handler
     * appends to listGift instead of replacing it.
     */
    private void checkInternet() {
        final View layout_nointernet = mainView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layout_nointernet.setVisibility(View.GONE);
                    resetListVariables();
                    setEnableBuyButton(false);
                    RoleWiseReedeemApi();
                } else {
                    layout_nointernet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each role uses its own catalogue: 9 is mechanic, 8 is transporter and 7 is the general list.
     * Role 10 and any other role send no request, so the main layout stays hidden. All three
     * requests share REQ_CODE_GET_GIFT_LIST, so one handler binds every catalogue.
     */
    private void RoleWiseReedeemApi() {
        if (verifyOtpModel.getRole() != 10) {
            if (verifyOtpModel.getRole() == 9) {
                getMechanicGiftList();
            } else if (verifyOtpModel.getRole() == 8) {
                getTransporterGiftList();
            } else if (verifyOtpModel.getRole() == 7) {
                getGiftList();
            }
        }
    }

    private void init() {
        // The dashboard top bar shows the back arrow instead of the logo while this screen is
        // open.
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        txtBalancedPointsValue = (TextView) mainView.findViewById(R.id.txtBalancedPointsValue);
        cardViewProceedToBuy = (CardView) mainView.findViewById(R.id.cardViewProceedToBuy);
        relRedeemPointsMain = (RelativeLayout) mainView.findViewById(R.id.relRedeemPointsMain);
        // Stays hidden until a gift-list response (REQ_CODE_GET_GIFT_LIST) arrives.
        relRedeemPointsMain.setVisibility(View.GONE);
        cardViewProceedToBuy.setOnClickListener(RedeemPointsFragment.this);


        recyclerViewGiftList = (RecyclerView) mainView.findViewById(R.id.recyclerViewGiftList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerViewGiftList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManager.getOrientation());
        // A transparent divider drawable spaces the rows apart.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_transperent_list));
        recyclerViewGiftList.addItemDecoration(dividerItemDecoration);
        recyclerViewGiftList.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        GiftModel.Gifts selectedGift = listGift.get(position);
                        // Only gifts within the balance can be selected. With a balance of 500 and
                        // a gift of 300, the gift is selected and the balance text shows "200.0",
                        // because the difference is held as a double.
                        if (giftModel.getPointBalance() >= selectedGift.getPoints()) {
                            selectedGiftName = listGift.get(position).getTitle();
                            // The adapter keeps this selection. The REQ_CODE_SET_LOGS handler
                            // later reads it back through getSelectedGift.
                            giftListAdapter.setSelectedItem(listGift.get(position));
                            double balancedPoints = giftModel.getPointBalance() - selectedGift.getPoints();
                            txtBalancedPointsValue.setText(String.valueOf(balancedPoints));
                            setEnableBuyButton(true);
                        } else {
                            // An unaffordable tap changes nothing: the previous selection, balance
                            // text and button state stay as they were.
                            ToastHelper.getInstance().showToast(getActivity(), R.string.msg_not_enough_points, Toast.LENGTH_LONG);
                        }
                    }
                })
        );
        // The button starts disabled and is enabled only by an affordable gift tap.
        setEnableBuyButton(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardViewProceedToBuy:
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    // The order screen opens only after this log call succeeds (REQ_CODE_SET_LOGS).
                    Log.e("TAG", "++DATAJSON++  " + Utils.getInstance().dataJsonForSetLogs("", selectedGiftName));
                    // The log data is built from the selected gift's title only.
                    setlogsApi("CLICKED_PROCEED_TO_BUY_CTA", Utils.getInstance().dataJsonForSetLogs("", selectedGiftName));
                } else {
                    checkInternet();
                }
                break;
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_GET_GIFT_LIST:
                // A catalogue response reveals the main layout even when its body or gift list is
                // null.
                relRedeemPointsMain.setVisibility(View.VISIBLE);
                giftModel = (GiftModel) response.body();
                if (listGift == null) {
                    listGift = new ArrayList<>();
                }
                if (giftModel != null && giftModel.getGifts() != null) {
                    // Gifts are appended. Callers that reload (onViewCreated and the retry click)
                    // reset the list first.
                    listGift.addAll(giftModel.getGifts());
                }
                bindGiftList();
                if (giftModel != null) {
                    // The full balance is shown until a gift is tapped.
                    txtBalancedPointsValue.setText(String.valueOf(giftModel.getPointBalance()));
                }
                break;

            case Constants.REQ_CODE_SET_LOGS:
                Bundle bundle = new Bundle();
                // The selected gift is passed to OrderDeliveryFragment as a JSON string under
                // "selectedGift".
                bundle.putString("selectedGift", GiftModel.toJson(giftListAdapter.getSelectedGift()));
                OrderDeliveryFragment fragment = new OrderDeliveryFragment();
                fragment.setArguments(bundle);
                baseActivity.pushFragments(fragment, R.id.act_dashboard_container, true, true);
                break;
        }
    }


    @Override
    public void onApiError(Call<Object> call, Object errorMsg, int requestCode) {
        // Errors only show a toast. If the catalogue request fails, the main layout stays hidden.
        ToastHelper.getInstance().showToast(getActivity(), errorMsg.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object errorMsg, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), errorMsg.toString());
    }

    private void bindGiftList() {
        if (listGift != null && listGift.size() > 0) {
            recyclerViewGiftList.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            // An adapter that already has rows gets the new list. Otherwise a new adapter is
            // created and attached, which is always the case right after resetListVariables.
            if (giftListAdapter != null && giftListAdapter.getItemCount() > 0) {
                giftListAdapter.setListItems(listGift);
            } else {
                giftListAdapter = new GiftListAdapter(getActivity(), listGift);
                recyclerViewGiftList.setAdapter(giftListAdapter);
            }
        } else {
            recyclerViewGiftList.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The card's color, enabled flag and clickable flag are always switched together.
     */
    private void setEnableBuyButton(boolean isEnable) {
        if (isEnable) {
            cardViewProceedToBuy.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
        } else {
            cardViewProceedToBuy.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
        }
        cardViewProceedToBuy.setEnabled(isEnable);
        cardViewProceedToBuy.setClickable(isEnable);
    }


    private void resetListVariables() {
        listGift = new ArrayList<>();
        giftListAdapter = null;
        recyclerViewGiftList.setAdapter(null);
    }

    private void getGiftList() {
        Call<GiftModel> apiCall = RestClient.getApiClient().getGiftList();
        // All three catalogue calls use the same request code, so onApiResponse handles them the
        // same way.
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_GIFT_LIST, true);
    }

    private void getTransporterGiftList() {
        Call<GiftModel> apiCall = RestClient.getApiClient().getTransportersGiftList();
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_GIFT_LIST, true);
    }

    private void getMechanicGiftList() {
        Call<GiftModel> apiCall = RestClient.getApiClient().getMechanicGiftList();
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_GIFT_LIST, true);
    }

    private void setlogsApi(String logAction, String logData) {
        Call<SetLogsModel> call = RestClient.getApiClient().setLogs(logAction, logData);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_SET_LOGS, true);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    /**
     * Method to set all static labels
     */
    private void initStaticLabels() {
        // The labels come from the language JSON stored under "jsonData". If the JSON fails to
        // parse or a key is missing, the labels after that point keep their layout text and the
        // error is only logged.
        TextView redPoint = (TextView) mainView.findViewById(R.id.frag_red_point_tv_lbl_catalogue);//GIFT
        TextView txtBalancedPointsTitle = (TextView) mainView.findViewById(R.id.txtBalancedPointsTitle);//BALANCE POINTS
        TextView proceedToBuy = (TextView) mainView.findViewById(R.id.frag_red_point_tv_pro_buy);//PROCEED TO BUY
        // This is looked up before the try block, so bindGiftList gets the view even if the
        // language JSON fails.
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);//NO GIFTS
        String data = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObject = new JSONObject(data);
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-redeem-points"));
            redPoint.setText(jsonObject.getString("gift-catalogue"));//GIFT
            txtBalancedPointsTitle.setText(jsonObject.getString("balance-points"));//BALANCE POINTS
            proceedToBuy.setText(jsonObject.getString("proceed-to-buy"));//PROCEED TO BUY
            txtNoRecords.setText(jsonObject.getString("no-gifts"));//NO GIFTS
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }
}
