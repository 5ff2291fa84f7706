/*
 * Shows gift orders as cards in a RecyclerView, one card per TrackGiftModel, and opens a detail
 * screen when a card is tapped. The list is held by reference, and setListItems swaps it and
 * redraws every row. Each bind fills the text from the model, converting dates from GMT to local
 * time. It also serializes the model to JSON for a TrackGiftDetailFragment, which the hosting
 * BaseActivity pushes into the dashboard container.
 */
package com.quateto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.activities.BaseActivity;
import com.quateto.fragments.TrackGiftDetailFragment;
import com.quateto.models.TrackGiftModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class TrackYourGiftListAdapter extends RecyclerView.Adapter<TrackYourGiftListAdapter.ViewHolderTrackGift> {

    private List<TrackGiftModel> listTackGift;
    private Context mContext;
    private BaseActivity baseActivity;

    public TrackYourGiftListAdapter(Context context, List<TrackGiftModel> listTackGift) {
        this.listTackGift = listTackGift;
        this.mContext = context;
        // The context must be a BaseActivity or this cast throws ClassCastException; it is kept so
        // card clicks can push fragments.
        this.baseActivity = (BaseActivity) mContext;

    }

    public void setListItems(List<TrackGiftModel> listTackGift) {
        this.listTackGift = listTackGift;
        // Redraws every row, since no per-item change information is available.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderTrackGift onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // the RecyclerView to attach it.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_your_gift, parent, false);
        return new ViewHolderTrackGift(itemview);
    }

    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final ViewHolderTrackGift holder, int position) {
        TrackGiftModel trackGiftModel = listTackGift.get(position);
        holder.txtOrderid.setText(trackGiftModel.getOrderNumber());
        // Placement time is read as "yyyy-MM-dd HH:mm:ss" and shown only as "dd-MM-yyyy", so the
        // time of day is dropped.
        String dateGMTtoIN = Utils.getInstance().getDateGMTtoLocal(trackGiftModel.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
        holder.txtPlacedon.setText(dateGMTtoIN);
        holder.txtGiftName.setText(trackGiftModel.getTitle());
        holder.txtPoints.setText(String.valueOf(trackGiftModel.getPoints()));
        // The delivery date has no time part, so its input pattern is just "yyyy-MM-dd".
        String dateGMTtoINDelivedon = Utils.getInstance().getDateGMTtoLocal(trackGiftModel.getDeliveredOn(), "yyyy-MM-dd", "dd-MM-yyyy");
        holder.txtDateOn.setText(dateGMTtoINDelivedon);
        holder.txtStatus.setText(trackGiftModel.getStatus());
        // Color.parseColor throws IllegalArgumentException if the color code is not a recognized
        // color string, which would stop this row's binding.
        holder.txtStatus.setTextColor(Color.parseColor(trackGiftModel.getColorCode()));
        // The card opens this order's status levels, passed as JSON under "trackGift".
        final String trackGift = TrackGiftModel.toJson(trackGiftModel);
        holder.cvTrackDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("trackGift", trackGift);
                // Each tap creates a new fragment instance with its own arguments.
                TrackGiftDetailFragment trackGiftDetailFragment = new TrackGiftDetailFragment();
                trackGiftDetailFragment.setArguments(bundle);
                baseActivity.pushFragments(trackGiftDetailFragment, R.id.act_dashboard_container, true, true);
            }
        });
        String langData = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            new JSONObject(langData);
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, whether it comes from the constructor or from setListItems,
        // because its size is read directly.
        return listTackGift.size();
    }

    /**
     * Looks up the row's views once at creation so that binding does not repeat findViewById.
     */
    class ViewHolderTrackGift extends RecyclerView.ViewHolder {

        private TextView txtOrderid, txtPlacedon, txtGiftName, txtDateOn, txtPoints, txtStatus, txtViewtrackDetails,
                txtLblOrderid, txtLblPlacedon, txtDeliveryon, txtPointlbl;
        private ImageView imgGift;
        private CardView cvTrackDetails;

        ViewHolderTrackGift(View itemView) {
            super(itemView);

            txtOrderid = (TextView) itemView.findViewById(R.id.frag_trackgift_txt_orderid);
            txtPlacedon = (TextView) itemView.findViewById(R.id.frag_trackgift_txt_placedon);
            txtGiftName = (TextView) itemView.findViewById(R.id.frag_row_trackgift_txt_giftname);
            txtDateOn = (TextView) itemView.findViewById(R.id.frag_row_trackgift_txt_dateon);
            txtPoints = (TextView) itemView.findViewById(R.id.frag_row_trackgift_txt_points);
            txtStatus = (TextView) itemView.findViewById(R.id.frag_row_trackgift_txt_status);
            // The card, not the whole row, receives the click listener set in onBindViewHolder.
            cvTrackDetails = (CardView) itemView.findViewById(R.id.frag_row_trackgift_cv_viewtrackindetails);
            txtLblOrderid = (TextView) itemView.findViewById(R.id.frag_trackgift_txt_lbl_orderid);
            txtLblPlacedon = (TextView) itemView.findViewById(R.id.frag_trackgift_txt_lbl_placedon);
            txtDeliveryon = (TextView) itemView.findViewById(R.id.txt_deliveryon);
            txtPointlbl = (TextView) itemView.findViewById(R.id.txt_pointlbl);
        }
    }
}
