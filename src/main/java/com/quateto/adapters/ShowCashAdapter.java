/*
 * Shows a paged list of cash transactions in a RecyclerView, with an optional footer row used as
 * the load-more indicator. Paging works as in the points list: a scroll listener calls the
 * load-more listener when the last position is visible and sets isLoading, which the caller must
 * clear before another page can be requested. Each row's amount, labels and icon depend on the
 * transaction type: earned entries show the mechanic and an optional retailer value, and redeemed
 * entries show the reimbursed amount. removeLoadMore controls whether the footer exists, and
 * through it the row count and view types.
 */
package com.quateto.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragments.BaseFragment;
import com.quateto.models.CashTransactionModel;
import com.quateto.utils.Utils;

import java.util.ArrayList;

public class ShowCashAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<CashTransactionModel.CashTransaction> listLastFive;
    private RecyclerView mRecyclerView;
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; rows that are not the
     * footer are created as transaction rows.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private  BaseFragment.OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set to true by the scroll listener when a page is requested and never cleared here; the
     * caller must reset it to false to allow the next request.
     */
    public boolean isLoading;
    /**
     * A threshold of 1 means the request fires once the last adapter position (the footer, when
     * present) becomes visible.
     */
    private final int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Toggling this changes getItemCount by one, so the list needs a refresh before the change
     * shows.
     */
    private boolean removeLoadMore = false;

    //Set "true" if you don't want to show load more button
    public void setRemoveLoadMore(boolean removeLoadMore) {
        this.removeLoadMore = removeLoadMore;
    }

    /**
     * setScrollListener runs here and reads the layout manager, so a LinearLayoutManager must be
     * set on the RecyclerView before this adapter is built.
     */
    public ShowCashAdapter(Context mContext, ArrayList<CashTransactionModel.CashTransaction> listLastFive, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.listLastFive = listLastFive;
        this.mRecyclerView = mRecyclerView;
        setScrollListener();
    }

    private void setScrollListener() {
        // Read once; the listener keeps using this instance even if the RecyclerView's layout
        // manager changes later.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Worked example with 4 transactions plus the footer: totalItemCount is 5, and
                // when the footer at position 4 becomes visible, 5 <= 4 + 1 triggers one
                // onLoadMore call.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    isLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(BaseFragment.OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
    /**
     * Replaces the whole backing list and redraws all rows; this is where the caller can also
     * reset isLoading after a page arrives.
     */
    public void setListItems(ArrayList<CashTransactionModel.CashTransaction> listLastFive) {
        this.listLastFive = listLastFive;
        this.notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_load_more, viewGroup, false);
            FooterHolder viewHolder = new FooterHolder(v);
            // The visibility set here is only a starting value; onBindViewHolder sets it again
            // from removeLoadMore on every bind.
            if (Utils.getInstance().isNetworkAvailable(mContext)) {
                viewHolder.rlLoadMore.setVisibility(View.VISIBLE);
            }
            return viewHolder;
        } else {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transactions, viewGroup, false);

            return new ShowCashAdapter.DataObjectHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check keeps the footer's position, equal to the list size, from being read as a
        // transaction.
        if (holder instanceof ShowCashAdapter.DataObjectHolder && position < listLastFive.size()) {
            ShowCashAdapter.DataObjectHolder dataObjectHolder = (ShowCashAdapter.DataObjectHolder) holder;
            final CashTransactionModel.CashTransaction transaction = listLastFive.get(position);
            // Default amount text; the earned and redeemed branches overwrite it with the given or
            // reimbursed rupee value, so only other types keep the points value.
            dataObjectHolder.txtPoints.setText(transaction.getPoint());
            // Converts the creation time through Utils from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy".
            String date = Utils.getInstance().getDateGMTtoLocal(transaction.getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
            dataObjectHolder.txtDate.setText(date);


            // Matches the type text without regard to case; the type must be non-null. Every
            // branch sets the visibility of the gift-name, mobile, cash and Hpcl views, because a
            // recycled row would otherwise show the previous row's labels.
            if (transaction.getType().equalsIgnoreCase("earned")) {
                dataObjectHolder.txtPoints.setText(transaction.getGivenRs());
                dataObjectHolder.txtGiftName.setVisibility(View.VISIBLE);
                dataObjectHolder.txtGiftName.setText(transaction.getMechanicName());
                // The mobile number is wrapped in parentheses; for example "12345" is shown as
                // "(12345)".
                dataObjectHolder.txtMobileNumber.setText("("+transaction.getMechanicMobile()+")");
                dataObjectHolder.txtMobileNumber.setVisibility(View.VISIBLE);
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.cash_icon);
                 // An empty retailer value hides both the cash and Hpcl labels; otherwise the
                 // value fills the cash label and both become visible. The value must be non-null
                 // because equals is called on it.
                 if (transaction.getRetailerRsValue().equals("")&&transaction.getRetailerRsValue().isEmpty()){
                     dataObjectHolder.txtcash.setVisibility(View.INVISIBLE);
                     dataObjectHolder.txtHpcl.setVisibility(View.INVISIBLE);
                 }else {
                     dataObjectHolder.txtcash.setText(transaction.getRetailerRsValue());
                     dataObjectHolder.txtcash.setVisibility(View.VISIBLE);
                     dataObjectHolder.txtHpcl.setVisibility(View.VISIBLE);}
                 } else if (transaction.getType().equalsIgnoreCase("reedemed")) {
                // Redeemed rows show the reimbursed amount and hide every detail label, with the
                // mobile number fully GONE rather than INVISIBLE.
                dataObjectHolder.txtPoints.setText(transaction.getReimburseRs());
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.reimburse_icon);
                dataObjectHolder.txtGiftName.setVisibility(View.INVISIBLE);
                dataObjectHolder.txtMobileNumber.setVisibility(View.GONE);
                dataObjectHolder.txtcash.setVisibility(View.INVISIBLE);
                dataObjectHolder.txtHpcl.setVisibility(View.INVISIBLE);
            } else {
                // Any other type keeps the points text and uses the scan icon.
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.scan);
                dataObjectHolder.txtGiftName.setVisibility(View.INVISIBLE);
                dataObjectHolder.txtMobileNumber.setVisibility(View.GONE);
                dataObjectHolder.txtcash.setVisibility(View.INVISIBLE);
                dataObjectHolder.txtHpcl.setVisibility(View.INVISIBLE);
            }
       } else if (holder instanceof ShowCashAdapter.FooterHolder) {
            // Binding the footer re-applies removeLoadMore, so a recycled footer follows the
            // current setting.
            if (removeLoadMore) {
                ((ShowCashAdapter.FooterHolder) holder).rlLoadMore.setVisibility(View.GONE);
            } else {
                ((ShowCashAdapter.FooterHolder) holder).rlLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer unless it is removed; for example, 4 transactions give 5
        // rows with the footer and 4 without.
        if (!removeLoadMore) {
            return listLastFive.size() + 1;
        } else {
            return listLastFive.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits only at the position just past the last transaction, and only while it
        // is enabled.
        if (!removeLoadMore && position == listLastFive.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    private class DataObjectHolder extends RecyclerView.ViewHolder {
        final TextView txtPoints;
        final TextView txtDate;
        final TextView txtGiftName;
        final TextView txtMobileNumber;
        final TextView txtcash;
        final TextView txtHpcl;
        private final ImageView imgTransactionType;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtGiftName = (TextView) itemView.findViewById(R.id.txtGiftName);
            txtMobileNumber = (TextView) itemView.findViewById(R.id.txtMobileNumber);
            imgTransactionType = (ImageView) itemView.findViewById(R.id.imgTransactionType);
            txtcash = (TextView) itemView.findViewById(R.id.txtcash);
            txtHpcl = (TextView) itemView.findViewById(R.id.txtHPcl);
        }}

    /**
     * Holds the load-more container toggled by onCreateViewHolder and onBindViewHolder.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout rlLoadMore;

        FooterHolder(View itemView) {
            super(itemView);
            rlLoadMore = (LinearLayout) itemView.findViewById(R.id.load_more_rl);
        }
    }
}
