/*
 * Lists notifications, one row each, showing the text and the creation time. The time is
 * reformatted from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy hh:mm a" by Utils.getFormattedDate, not by
 * the GMT-to-local conversion the transaction adapters use. The list is held by reference, and
 * setListItems swaps it and rebinds every row.
 */
package com.quateto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.NotificationListResponse;
import com.quateto.utils.Utils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Must be non-null before the first layout, since getItemCount and onBindViewHolder
     * dereference it directly.
     */
    private ArrayList<NotificationListResponse> notificationResponseArrayList;

    public NotificationAdapter(Context context, ArrayList<NotificationListResponse> arrayList,
                               RecyclerView recyclerView) {
        mContext = context;
        notificationResponseArrayList = arrayList;
        mRecyclerView = recyclerView;
    }

    public void setListItems(ArrayList<NotificationListResponse> listItems) {
        this.notificationResponseArrayList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row_notification, viewGroup, false);
        return new DataObjectHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because onCreateViewHolder only ever creates DataObjectHolder rows.
        final DataObjectHolder dataHolder = (DataObjectHolder) vh;
        NotificationListResponse data = notificationResponseArrayList.get(position);

        dataHolder.txtNotifications.setText(data.getText());
        // The hour is shown as 12-hour time with an AM/PM marker after the day-month-year date.
        String date = Utils.getInstance().getFormattedDate(data.getCreatedAt(),
                "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
        dataHolder.txtDate.setText(date);

    }

    @Override
    public int getItemCount() {
        return notificationResponseArrayList.size();
    }

    /**
     * Caches the text and date views once per inflated row.
     */
    private class DataObjectHolder extends RecyclerView.ViewHolder {

        final TextView txtNotifications;
        final TextView txtDate;

        DataObjectHolder(View v) {
            super(v);
            txtNotifications = v.findViewById(R.id.txtNotification);
            txtDate = v.findViewById(R.id.txtDate);
        }

    }
}
