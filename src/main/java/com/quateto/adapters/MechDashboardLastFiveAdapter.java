/*
 * Binds mechanic transactions into dashboard rows, switching the display by the logged-in user's
 * role. On each bind the role is read from the "loginData" preference. Roles 8 and 9 show the gift
 * icon and gift name for redeemed entries and the scan icon for others. Every other role gets the
 * money icon and no gift name. Dates are converted from "yyyy-MM-dd HH:mm:ss" GMT to a local
 * "dd-MM-yyyy". The list is held by reference and replaced by setListItems.
 */
package com.quateto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MechDashboardLastFiveAdapter extends
        RecyclerView.Adapter<MechDashboardLastFiveAdapter.ViewHolderMechLastFiveDashboard> {

    private ArrayList<MechanicTransactionListModel.Transaction> mechlistLastFive;
    /**
     * Cached across binds. It is re-parsed from "loginData" whenever that string is non-empty, so
     * an empty string keeps the model from the previous bind. The first bind needs non-empty login
     * data, because getRole is called on this field right after.
     */
    private VerifyOtpModel verifyOtpModel;


    public MechDashboardLastFiveAdapter(Context context,
                                        ArrayList<MechanicTransactionListModel.Transaction> lastFive) {
        this.mechlistLastFive = lastFive;
    }

    /**
     * Method to set list items
     *
     * @param lastFiveData
     */
    public void setListItems(ArrayList<MechanicTransactionListModel.Transaction> lastFiveData) {
        this.mechlistLastFive = lastFiveData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderMechLastFiveDashboard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row_transactions, viewGroup, false);
        return new ViewHolderMechLastFiveDashboard(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolderMechLastFiveDashboard viewHolder, int position) {
        MechanicTransactionListModel.Transaction data = mechlistLastFive.get(position);
        // Parsing on every bind means a role stored by another screen shows up on the next rebind
        // without recreating the adapter.
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }
        // Roles 8 and 9 are shown points, all other roles e-cash
        if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {
            viewHolder.mechlasttxtPoints.setText(data.getPoint());
        } else {
            viewHolder.mechlasttxtPoints.setText(data.getQrcodeecash());
        }
        // The GMT timestamp is converted to the device's local date, with the time of day dropped.
        String gmTtoLocal = Utils.getInstance().getDateGMTtoLocal(data.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
        viewHolder.mechlasttxtDate.setText(gmTtoLocal);
        // Same role test as above, repeated to choose the icon and whether the gift name is shown.
        if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {
            // The type is compared case-insensitively against the literal "reedemed" as spelled.
            if (data.getType().equalsIgnoreCase("reedemed")) {
                viewHolder.mechlastmgTransactionType.setImageResource(R.mipmap.redeem_gift_icon);
                viewHolder.mechlasttxtGiftName.setVisibility(View.VISIBLE);
                viewHolder.mechlasttxtGiftName.setText(data.getGiftName());
            } else {
                viewHolder.mechlastmgTransactionType.setImageResource(R.mipmap.scan);
                // Both branches set the gift name's visibility because rows are recycled.
                // INVISIBLE rather than GONE keeps each row the same height.
                viewHolder.mechlasttxtGiftName.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.mechlastmgTransactionType.setImageResource(R.mipmap.money_bundle);
            viewHolder.mechlasttxtGiftName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mechlistLastFive.size();
    }

    public class ViewHolderMechLastFiveDashboard extends RecyclerView.ViewHolder {

        private final TextView mechlasttxtPoints;
        private final TextView mechlasttxtDate;
        private final TextView mechlasttxtGiftName;
        private final ImageView mechlastmgTransactionType;

        public ViewHolderMechLastFiveDashboard(View v) {

            super(v);
            mechlasttxtPoints = v.findViewById(R.id.txtPoints);
            mechlasttxtDate = v.findViewById(R.id.txtDate);
            mechlasttxtGiftName = v.findViewById(R.id.txtGiftName);
            mechlastmgTransactionType = v.findViewById(R.id.imgTransactionType);
        }
    }

}
