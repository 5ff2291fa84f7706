/*
 * RecyclerView adapter for recent transactions. Each row shows the points, a date converted
 * through Utils, and an icon chosen by transaction type, with the gift name visible only for
 * redemptions. setListItems swaps the list and redraws all rows.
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
import com.quateto.models.TransactionListModel;
import com.quateto.utils.Utils;

import java.util.ArrayList;

public class DashboardLastFiveAdapter extends RecyclerView.Adapter<DashboardLastFiveAdapter.ViewHolderDashboard> {

    private ArrayList<TransactionListModel.Transaction> listLastFive;

    public DashboardLastFiveAdapter(Context context, ArrayList<TransactionListModel.Transaction> listLastFive) {
        this.listLastFive = listLastFive;

    }


    public void setListItems(ArrayList<TransactionListModel.Transaction> listLastFive) {
        this.listLastFive = listLastFive;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderDashboard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transactions, parent, false);
        return new ViewHolderDashboard(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDashboard holder, int position) {
        TransactionListModel.Transaction transaction = listLastFive.get(position);

        holder.txtPoints.setText(transaction.getPoint());
        // Reads createdAt in the first pattern and formats it in the second, so the row shows day,
        // month and year and drops the time.
        String date = Utils.getInstance().getDateGMTtoLocal(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
        holder.txtDate.setText(date);
        // getType must be non-null; the case-insensitive comparison uses the exact spelling
        // reedemed.
        if (transaction.getType().equalsIgnoreCase("reedemed")) {
            holder.imgTransactionType.setImageResource(R.mipmap.redeem_gift_icon);
            holder.txtGiftName.setVisibility(View.VISIBLE);
            holder.txtGiftName.setText(transaction.getGiftName());
        } else if (transaction.getType().equalsIgnoreCase("tally")) {
            holder.imgTransactionType.setImageResource(R.mipmap.tally);
            // INVISIBLE, unlike GONE, keeps the gift name's space in the layout. Each branch sets
            // visibility because holders are recycled and may still show an earlier row's gift
            // name.
            holder.txtGiftName.setVisibility(View.INVISIBLE);
        } else {
            holder.imgTransactionType.setImageResource(R.mipmap.scan);
            holder.txtGiftName.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return listLastFive.size();
    }

    public class ViewHolderDashboard extends RecyclerView.ViewHolder {
        public final TextView txtPoints;
        public final TextView txtDate, txtGiftName;
        private final ImageView imgTransactionType;

        public ViewHolderDashboard(View view) {
            super(view);
            txtPoints = (TextView) view.findViewById(R.id.txtPoints);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtGiftName = (TextView) view.findViewById(R.id.txtGiftName);
            imgTransactionType = (ImageView) view.findViewById(R.id.imgTransactionType);

        }

    }


}
