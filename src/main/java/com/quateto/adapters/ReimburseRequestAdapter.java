/*
 * Binds a list of reimbursement entries to RecyclerView rows, one row per entry, each showing the
 * cash amount, the creation date and a status badge picked from two status strings. The date is
 * reformatted through Utils from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy". The list is held by
 * reference and replaced as a whole through setListItems, which redraws every row.
 */
package com.quateto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.ReimburseResponseModel;
import com.quateto.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

public class ReimburseRequestAdapter extends RecyclerView.Adapter<ReimburseRequestAdapter.ViewHolderMechLastFiveDashboard> {
    /**
     * Held by reference and never copied here; getItemCount and onBindViewHolder read it directly,
     * so it must be non-null before the RecyclerView asks for rows.
     */
    private ArrayList<ReimburseResponseModel.List> reimbuseList;

    public ReimburseRequestAdapter(Context mContext, ArrayList<ReimburseResponseModel.List> reimbuseList) {
        this.reimbuseList = reimbuseList;
    }
    /**
     * Swaps in a whole new list and refreshes all rows at once; no per-item change notifications
     * are sent.
     */
    public void setListItems(ArrayList<ReimburseResponseModel.List> reimbuseList) {
        this.reimbuseList = reimbuseList;
        this.notifyDataSetChanged();
    }
    @Override
    public ReimburseRequestAdapter.ViewHolderMechLastFiveDashboard onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reimbuse_transcation, parent, false);
        return new ReimburseRequestAdapter.ViewHolderMechLastFiveDashboard(v);
    }

    @Override
    public void onBindViewHolder(ReimburseRequestAdapter.ViewHolderMechLastFiveDashboard holder, int position) {
        final ReimburseResponseModel.List transaction = reimbuseList.get(position);
        holder.txtCashAmount.setText(transaction.getCash());
        // Stays null when the parse fails, so the date view is then shown empty instead of failing
        // the bind.
        String date=null;
        try {
            date = Utils.getInstance().formatDate(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtDate.setText(date);
        // Status "0" shows the pending box reading PENDING, "1" hides it and may show CONFIRM, and
        // "2" reuses the pending box to read REJECTED. The status must be non-null because equals
        // is called on it.
        if(transaction.getLdstatus().equals("0")){
            holder.ll_pending.setVisibility(View.VISIBLE);
            holder.ll_Success.setVisibility(View.GONE);
            holder.pending.setText("PENDING");
 
        }else if(transaction.getLdstatus().equals("1")){
            holder.ll_pending.setVisibility(View.GONE);
        // Within status "1", a retailer status of "1" hides both badges; any other retailer status
        // shows CONFIRM. For example, ldstatus "1" with retailerstatus "0" shows only the CONFIRM
        // box.
        if(transaction.getRetailerstatus().equals("1")){
            holder.ll_Success.setVisibility(View.GONE);
           }else{
            holder.ll_Success.setVisibility(View.VISIBLE);
            holder.success.setText("CONFIRM");
           }
       }else if(transaction.getLdstatus().equals("2")){
            holder.ll_pending.setVisibility(View.VISIBLE);
            holder.ll_Success.setVisibility(View.GONE);
            holder.pending.setText("REJECTED");
           }

    }

    @Override
    public int getItemCount() {
        return reimbuseList.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolderMechLastFiveDashboard extends RecyclerView.ViewHolder  {
        private final TextView txtCashAmount;
        private final TextView txtDate;
        private final TextView pending,success;
        private final LinearLayout ll_pending,ll_Success;


        public ViewHolderMechLastFiveDashboard(View v) {
            super(v);
            txtCashAmount = (TextView) v.findViewById(R.id.tv_cash_amount);
            txtDate = (TextView) v.findViewById(R.id.tv_date);
            pending = (TextView) v.findViewById(R.id.tv_pending);
            success = (TextView) v.findViewById(R.id.tv_succes);
            ll_pending = (LinearLayout) v.findViewById(R.id.ll_pending);
            ll_Success = (LinearLayout) v.findViewById(R.id.ll_success);
         }

    }

}
