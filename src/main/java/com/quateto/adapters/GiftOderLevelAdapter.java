/*
 * Shows a gift's order-tracking history as one RecyclerView row per status entry. Each row gets
 * the entry's status title and has its circle tinted with the entry's colour code. The entry's
 * creation time is converted from "yyyy-MM-dd HH:mm:ss" to "hh:mm a dd-MM-yyyy". A localized
 * caption, chosen by the status's numeric order level, is taken from the JSON language string in
 * preferences and placed above that time. The list is held by reference, and setListItems swaps it
 * and rebinds every row.
 */
package com.quateto.adapters;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.Orderstatusdetails;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class GiftOderLevelAdapter extends RecyclerView.Adapter<GiftOderLevelAdapter.ViewHolderGiftOrder>  {

    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so it
     * must be non-null before the first layout.
     */
    private List<Orderstatusdetails> listOrderlevel;
    private Orderstatusdetails selectedOrderStatus;

    public GiftOderLevelAdapter(List<Orderstatusdetails> listOrderlevel) {
        this.listOrderlevel = listOrderlevel;
    }

    public void setListItems(List<Orderstatusdetails> listItems) {
        this.listOrderlevel = listItems;
        notifyDataSetChanged();
    }

    /**
     * Stores the chosen order status and rebinds every row. Read the stored value back with
     * getSelectedOrderStatus.
     */
    public void setSelectedItem(Orderstatusdetails selectedOrderStatus) {
        this.selectedOrderStatus = selectedOrderStatus;
        notifyDataSetChanged();
    }

    public Orderstatusdetails getSelectedOrderStatus() {
        return selectedOrderStatus;
    }

    @Override
    public ViewHolderGiftOrder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row_trackyourgift_detailorderlevel, viewGroup, false);
        return new ViewHolderGiftOrder(itemView);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(ViewHolderGiftOrder viewHolder, int position) {
        // position runs from 0 to size-1, as bounded by getItemCount, and indexes the list
        // directly.
        Orderstatusdetails itemDetail = listOrderlevel.get(position);
        viewHolder.lblOrderlevel.setText(itemDetail.getStatusdata().getTitle());
        // Computed once per bind and appended after a newline to whichever caption is chosen
        // below. The row then shows the caption on one line and the local time on the next.
        String gmTtoLocal = Utils.getInstance().getDateGMTtoLocal(itemDetail.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss", "hh:mm a dd-MM-yyyy");
        // The cast requires img_rounds to have a GradientDrawable background in
        // row_trackyourgift_detailorderlevel. setColor recolours that drawable in place.
        // Color.parseColor runs outside the try below, so an unparsable colour code is not handled
        // by its catch.
        GradientDrawable bgShape = (GradientDrawable) viewHolder.imgRounds.getBackground();
        bgShape.setColor(Color.parseColor(itemDetail.getStatusdata().getColorCode()));

        // The language strings are stored as one JSON object string. Each getString below throws
        // on a missing key, and that jumps to the catch before any caption or line visibility is
        // set for this row.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");

        try{
            JSONObject obj = new JSONObject(jsonData);

            // All eight captions are built on every bind, though only the one matching the order
            // level is used.
            final String orderconfirm,ingProcess,hasBeen,gvitToUser,
                    returnTo,reDespatch,arrivedSTT,deliveredSTT;

            orderconfirm = obj.getString("order-confirm-ready-to-dispatch")+"\n"+gmTtoLocal;
            ingProcess = obj.getString("gift-in-process")+"\n"+gmTtoLocal;
            hasBeen = obj.getString("gift-has-been")+"\n"+gmTtoLocal;
            gvitToUser = obj.getString("gift-has-been-given-to")+"\n"+gmTtoLocal;
            returnTo = obj.getString("gift-has-been-returned")+"\n"+gmTtoLocal;
            reDespatch = obj.getString("gift-has-been-re-dispatched")+"\n"+gmTtoLocal;
            arrivedSTT = obj.getString("gift-has-been-arrived")+"\n"+gmTtoLocal;
            deliveredSTT = obj.getString("gift-has-been-delivered")+"\n"+gmTtoLocal;

            // The order level arrives as a string, so a non-numeric value throws
            // NumberFormatException into the catch. Levels 1 to 8 pick the captions in the order
            // built above. Level 1 hides the connector line with INVISIBLE, which keeps its space,
            // and levels 2 to 8 show it. A value outside 1 to 8 matches no case, so a recycled row
            // keeps the caption and line state from its previous bind.
            switch (Integer.parseInt(itemDetail.getStatusdata().getOrderlevel()))
            {
                case 1:
                    viewHolder.viewBelowline.setVisibility(View.INVISIBLE);
                    viewHolder.txtOrrderlevel.setText(orderconfirm);
                    break;
                case 2:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(ingProcess);
                    break;
                case 3:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(hasBeen);
                    break;
                case 4:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(gvitToUser);
                    break;
                case 5:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(returnTo);
                    break;
                case 6:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(reDespatch);
                    break;
                case 7:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(arrivedSTT);
                    break;
                case 8:
                    viewHolder.viewBelowline.setVisibility(View.VISIBLE);
                    viewHolder.txtOrrderlevel.setText(deliveredSTT);
                    break;

            }
        }catch (Exception e) {
            // Covers the JSON parse, missing keys and the integer parse, and only logs. The row
            // keeps its title and colour but no new caption.
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }

    @Override
    public int getItemCount() {
        return listOrderlevel.size();
    }

    /**
     * Looks up the four row views once per inflated layout so each bind only sets values.
     */
    class ViewHolderGiftOrder extends RecyclerView.ViewHolder {

        final TextView lblOrderlevel;
        final TextView txtOrrderlevel;
        final ImageView imgRounds;
        final View viewBelowline;


        ViewHolderGiftOrder(View v) {
            super(v);
            lblOrderlevel = v.findViewById(R.id.lbl_orderlevel_seven);
            txtOrrderlevel = v.findViewById(R.id.frag_txt_orderlevel_seven);
            imgRounds= v.findViewById(R.id.img_rounds);
            viewBelowline = v.findViewById(R.id.view_belowline);
        }
    }
}
