/*
 * RecyclerView adapter for redeemable gifts. Each row loads the gift image with Glide, shows the
 * title, points and a quantity label, and highlights the row whose id equals the selected gift's
 * id. setSelectedItem stores the selection and redraws every row, and getSelectedGift hands it
 * back to the caller. The quantity label comes from the language JSON in preferences, which is
 * parsed again on each bind.
 */
package com.quateto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quateto.R;
import com.quateto.models.GiftModel;
import com.quateto.utils.PrefHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolderGift> {

    private final Context mContext;
    private ArrayList<GiftModel.Gifts> listGift;
    /**
     * Null means no gift is selected; every row then shows the unselected tick and no background.
     */
    private GiftModel.Gifts selectedGift;


    public GiftListAdapter(Context contetxt, ArrayList<GiftModel.Gifts> listGift) {
        this.listGift = listGift;
        mContext = contetxt;
        mContext.getString(R.string.str_qty);
    }


    public void setListItems(ArrayList<GiftModel.Gifts> listGift) {
        this.listGift = listGift;
        notifyDataSetChanged();
    }

    public void setSelectedItem(GiftModel.Gifts selectedGift) {
        this.selectedGift = selectedGift;
        notifyDataSetChanged();
    }

    public GiftModel.Gifts getSelectedGift() {
        return selectedGift;
    }

    @Override
    public ViewHolderGift onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_redeem_points_gift, parent, false);
        return new ViewHolderGift(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolderGift holder, int position) {
        GiftModel.Gifts gift = listGift.get(position);

        // The placeholder shows the logo until the image arrives, and dontAnimate skips Glide's
        // crossfade so recycled rows swap images without a fade.
        Glide.with(mContext)
                .load(gift.getImage())
                .placeholder(R.mipmap.login_process_logo)
                .dontAnimate()
                .into(holder.imgGift);

        holder.txtGiftName.setText(gift.getTitle());
        // setText receives a String, so a numeric value is shown as text rather than looked up as
        // a resource id.
        holder.txtGiftPoints.setText(String.valueOf(gift.getPoints()));


        // Both branches set the background and the tick so recycled rows drop an earlier
        // highlight; resource 0 removes the background.
        if (selectedGift != null && selectedGift.getId() == gift.getId()) {
            holder.linGiftMain.setBackgroundResource(R.drawable.rect_green);
            holder.imgSelection.setImageResource(R.mipmap.tick_selected);
        } else {
            holder.linGiftMain.setBackgroundResource(0);
            holder.imgSelection.setImageResource(R.mipmap.tick_unselected);
        }


        // If the JSON or its qty key is missing, the error is only logged and txtGiftQty keeps
        // whatever text the layout or recycled view already had.
        String jsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObject = new JSONObject(jsonDataLanGuage);
            String qty = jsonObject.getString("qty");
            // The quantity shown is fixed at 1; for example, a qty label of Qty displays as Qty 1.
            holder.txtGiftQty.setText(qty + " 1");
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }

    @Override
    public int getItemCount() {
        return listGift.size();
    }

    /**
     * Views looked up once per inflated row.
     */
    public class ViewHolderGift extends RecyclerView.ViewHolder {
        final TextView txtGiftName;
        final TextView txtGiftPoints;
        final TextView txtGiftQty;
        private final ImageView imgGift;
        private final ImageView imgSelection;
        private final LinearLayout linGiftMain;


        public ViewHolderGift(View view) {
            super(view);

            txtGiftName = (TextView) view.findViewById(R.id.txtGiftName);
            txtGiftPoints = (TextView) view.findViewById(R.id.txtGiftPoints);
            txtGiftQty = (TextView) view.findViewById(R.id.txtGiftQty);
            imgGift = (ImageView) view.findViewById(R.id.imgGift);
            imgSelection = (ImageView) view.findViewById(R.id.imgSelection);
            linGiftMain = (LinearLayout) view.findViewById(R.id.linGiftMain);


        }
    }
}
