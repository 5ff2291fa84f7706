/*
 * Shows a paged list of point transactions in a RecyclerView, with an optional footer row that
 * serves as the load-more indicator. A scroll listener on the given RecyclerView calls the
 * load-more listener once the last position comes into view, and then sets isLoading so it does
 * not fire again. The caller must clear isLoading after appending data, usually through
 * setListItems, before the next page can be requested. removeLoadMore decides whether the footer
 * exists at all, so it drives getItemCount, getItemViewType and the footer's visibility together.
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
import com.quateto.models.TransactionListModel;
import com.quateto.utils.Utils;

import java.util.ArrayList;

public class ShowAllAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<TransactionListModel.Transaction> listLastFive;
    private RecyclerView mRecyclerView;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; only
     * TYPE_FOOTER is compared by value.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private BaseFragment.OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set to true by the scroll listener when it requests more items; the caller must reset it to
     * false, or no further onLoadMore calls happen.
     */
    public boolean isLoading;
    /**
     * How many positions before the end count as reaching the end; with 1, the request fires when
     * the last adapter position is visible.
     */
    private final int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * When true, the footer row is dropped from the count. Changing it alters the row count, so
     * the list needs a refresh such as setListItems before the footer appears or goes away.
     */
    private boolean removeLoadMore = false;

    //Set "true" if you don't want to show load more button
    public void setRemoveLoadMore(boolean removeLoadMore) {
        this.removeLoadMore = removeLoadMore;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager set, because setScrollListener
     * reads and casts it here, once, at construction.
     */
    public ShowAllAdapter(Context mContext, ArrayList<TransactionListModel.Transaction> listLastFive, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.listLastFive = listLastFive;
        this.mRecyclerView = mRecyclerView;
        setScrollListener();
    }

    private void setScrollListener() {
        // Captured once; if the layout manager is later replaced, the listener keeps querying this
        // old one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Worked example with 10 transactions and the footer: totalItemCount is 11, so
                // when lastVisibleItem reaches 10 (the footer), 11 <= 10 + 1 holds and more items
                // are requested. At lastVisibleItem 9 the test is 11 <= 10 and nothing happens.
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
     * Replaces the backing list and redraws every row; the caller can reset isLoading here after
     * appending a page.
     */
    public void setListItems(ArrayList<TransactionListModel.Transaction> listLastFive) {
        this.listLastFive = listLastFive;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_load_more, viewGroup, false);
            FooterHolder viewHolder = new FooterHolder(v);
            // The visibility set here is provisional; onBindViewHolder sets it again from
            // removeLoadMore every time the footer is bound.
            if (Utils.getInstance().isNetworkAvailable(mContext)) {
                viewHolder.rlLoadMore.setVisibility(View.VISIBLE);
            }
            return viewHolder;
        } else {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transactions, viewGroup, false);
            return new DataObjectHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check keeps the footer position, which equals the list size, from being read as
        // a transaction.
        if (holder instanceof DataObjectHolder && position < listLastFive.size()) {
            DataObjectHolder dataObjectHolder = (DataObjectHolder) holder;
            final TransactionListModel.Transaction transaction = listLastFive.get(position);
            dataObjectHolder.txtPoints.setText(transaction.getPoint());
            // Missing or empty points show as "0" instead of blank.
            if (transaction.getPoint() == null || transaction.getPoint().equalsIgnoreCase("")) {
                dataObjectHolder.txtPoints.setText("0");
            }

            // Converts the creation time through Utils from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy"
            // for display.
            String date = Utils.getInstance().getDateGMTtoLocal(transaction.getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
            dataObjectHolder.txtDate.setText(date);

            // Picks the icon from the type text, ignoring case; the type must be non-null. Every
            // branch sets the gift-name visibility, because recycled rows would otherwise keep the
            // previous row's state.
            if (transaction.getType().equalsIgnoreCase("reedemed")) {
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.redeem_gift_icon);
                dataObjectHolder.txtGiftName.setVisibility(View.VISIBLE);
                dataObjectHolder.txtGiftName.setText(transaction.getGiftName());

            } else if (transaction.getType().equalsIgnoreCase("tally")) {
                dataObjectHolder.txtGiftName.setVisibility(View.INVISIBLE);
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.tally);

            } else {
                dataObjectHolder.imgTransactionType.setImageResource(R.mipmap.scan);
                dataObjectHolder.txtGiftName.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof FooterHolder) {
            // Binding the footer re-applies removeLoadMore, so a recycled footer follows the
            // current setting.
            if (removeLoadMore) {
                ((FooterHolder) holder).rlLoadMore.setVisibility(View.GONE);
            } else {
                ((FooterHolder) holder).rlLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer unless it is removed; for example, 10 transactions give 11
        // rows, or 10 with removeLoadMore.
        if (!removeLoadMore) {
            return listLastFive.size() + 1;
        } else {
            return listLastFive.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last transaction is the footer, and only while the
        // footer is enabled.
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
        private final ImageView imgTransactionType;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtGiftName = (TextView) itemView.findViewById(R.id.txtGiftName);
            imgTransactionType = (ImageView) itemView.findViewById(R.id.imgTransactionType);

        }
    }

    /**
     * Holds the load-more container whose visibility is toggled by both onCreateViewHolder and
     * onBindViewHolder.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout rlLoadMore;

        FooterHolder(View itemView) {
            super(itemView);
            rlLoadMore = (LinearLayout) itemView.findViewById(R.id.load_more_rl);
        }
    }
}
