/*
 * Shows one gift order, passed in as a JSON string under the argument "trackGift". onCreate parses
 * that string into trackGiftModel. onCreateView inflates the layout, fills the localized labels,
 * then binds the order fields, the gift image and the list of status stages. bindViews and
 * bindOrderLevels read trackGiftModel with no null check, so the fragment needs that argument.
 * Going offline only overlays a no-internet layout on data that is already bound, and it gives no
 * retry action.
 */
package com.quateto.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quateto.R;
import com.quateto.adapters.GiftOderLevelAdapter;
import com.quateto.models.TrackGiftModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

public class TrackGiftDetailFragment extends BaseFragment {

    private Context mContext;
    /**
     * Set only in onCreate and read by bindViews and bindOrderLevels; no request refreshes it on
     * this screen.
     */
    private TrackGiftModel trackGiftModel;
    private TextView txtOrderNo, txtOrderDate, txtGiftName, txtDeliveryDate, txtPoints, txtorderStatus;
    /**
     * Root of the inflated layout; every findViewById in this fragment searches it, so it must be
     * assigned before either init helper runs.
     */
    private View convertView;
    private ImageView imgGift;
    private RecyclerView recyclerViewOrderLevel;
    private NestedScrollView nestedScrollView;

    public TrackGiftDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String strData = arguments.getString("trackGift");
            trackGiftModel = TrackGiftModel.toModelClass(strData, TrackGiftModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        convertView = inflater.inflate(R.layout.fragment_track_gift_detail, container, false);
        initStaticLabels();
        initUI();
        return convertView;
    }

    private void initUI() {
        // Glide in bindViews uses mContext, so it has to be set here before bindViews is called.
        mContext = getActivity();
        // Swaps the dashboard top bar to its back-arrow state while this screen is shown.
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        txtOrderNo = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_orderid);
        txtOrderDate = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_placedon);
        txtGiftName = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_giftname);
        txtDeliveryDate = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_dateon);
        txtPoints = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_points);
        txtorderStatus = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_status);
        imgGift = (ImageView) convertView.findViewById(R.id.frag_trackgiftdetails_img_gift);
        nestedScrollView = (NestedScrollView) convertView.findViewById(R.id.nestedScrollView);

        recyclerViewOrderLevel = (RecyclerView) convertView.findViewById(R.id.recyclerViewOrderLevel);
        LinearLayoutManager layoutManagerProductList = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerViewOrderLevel.setLayoutManager(layoutManagerProductList);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManagerProductList.getOrientation());
        Drawable mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_transperent_list0);
        mDividerItemDecoration.setDrawable(mDivider);
        recyclerViewOrderLevel.addItemDecoration(mDividerItemDecoration);

        // Posting queues the scroll until after the current layout pass, so it runs once the stage
        // rows are placed and leaves the screen at the top.
        recyclerViewOrderLevel.post(new Runnable() {
            public void run() {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        // Fields are bound from the parsed arguments, not from a request, so they appear even when
        // the device is offline.
        bindViews();
        bindOrderLevels();

        // The null listener passed in checkInternet means the overlay offers no retry here.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);
    }

    private void bindOrderLevels() {
        // The adapter receives the status-stage list from the model directly; the fragment keeps
        // no copy of it.
        GiftOderLevelAdapter giftOderLevelAdapter = new GiftOderLevelAdapter(trackGiftModel.getOrderstatusdetails());
        recyclerViewOrderLevel.setAdapter(giftOderLevelAdapter);
    }

    private void bindViews() {
        txtOrderNo.setText(trackGiftModel.getOrderNumber());
        // createdAt is read as a GMT "yyyy-MM-dd HH:mm:ss" string and shown as a local
        // "dd-MM-yyyy" date. deliveredOn below has no time part, so it uses the "yyyy-MM-dd" input
        // pattern instead.
        String placedOn = Utils.getInstance().getDateGMTtoLocal(trackGiftModel.getCreatedAt(), "yyyy-MM-dd HH:mm:ss",
                "dd-MM-yyyy");
        txtOrderDate.setText(placedOn);
        txtGiftName.setText(trackGiftModel.getTitle());
        String deliveryOn = Utils.getInstance().getDateGMTtoLocal(trackGiftModel.getDeliveredOn(),
                "yyyy-MM-dd", "dd-MM-yyyy");
        txtDeliveryDate.setText(deliveryOn);
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        txtPoints.setText(String.valueOf(trackGiftModel.getPoints()));
        txtorderStatus.setText(trackGiftModel.getStatus());
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse, so the model's colour code must
        // be in such a form.
        txtorderStatus.setTextColor(Color.parseColor(trackGiftModel.getColorCode()));
        // The logo drawable shows while the image loads and stays if the load fails; dontAnimate
        // drops the fade-in when the image arrives.
        Glide.with(mContext)
                .load(trackGiftModel.getImage())
                .placeholder(R.mipmap.login_process_logo)
                .error(R.mipmap.login_process_logo)
                .dontAnimate()
                .into(imgGift);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    @SuppressLint("SetTextI18n")
    private void initStaticLabels() {
        TextView txtLblOrderId = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_lbl_orderid);
        TextView txtLblPlacedOn = (TextView) convertView.findViewById(R.id.frag_trackgiftdetails_txt_lbl_placedon);
        TextView txtLblDeliveryOn = (TextView) convertView.findViewById(R.id.txt_deliveryon_detail);
        TextView txtLblPoints = (TextView) convertView.findViewById(R.id.txt_points_detail);
        TextView txtLblviewTrackDetails = (TextView) convertView.findViewById(R.id.lbl_viewtrackdetails);
        // Localized strings are kept as one JSON object in preferences, keyed by label name.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");
        // A parse failure or a missing key throws and is caught here. Labels after the failing key
        // keep their layout text, but those set before it stay changed.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-track-your-gifts"));
            // A colon follows the order-id, placed-on and points labels only.
            txtLblOrderId.setText(jsonObject.getString("order-id") + ":");
            txtLblPlacedOn.setText(jsonObject.getString("placed-on") + ":");
            txtLblDeliveryOn.setText(jsonObject.getString("delivery-on"));
            txtLblPoints.setText(jsonObject.getString("points") + ":");
            txtLblviewTrackDetails.setText(jsonObject.getString("dispatch-summary"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }
}
