/*
 * Shows a paginated list of mechanic e-cash transactions, with an optional trailing footer row
 * holding a load-more indicator. The constructor attaches a scroll listener to the given
 * RecyclerView. When the last visible position reaches the end, the listener sets the public
 * mechisLoading flag and calls the OnLoadMoreListener. Nothing here sets that flag back to false,
 * so the caller must reset it after loading for the next page to trigger. mechremoveLoadMore drops
 * the footer from both the item count and the view types. setListItems swaps the data and rebinds.
 */
package com.quateto.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragments.BaseFragment;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.utils.Utils;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MechShowAllAdapter extends RecyclerView.Adapter {

    private ArrayList<MechanicTransactionListModel.Transaction> mechlistLastFive;
    /**
     * Set to true when a load is triggered. Until the caller sets it false again, further
     * scrolling triggers nothing.
     */
    public boolean mechisLoading;
    private Context mechmContext;
    private RecyclerView mechmRecyclerView;
    private BaseFragment.OnLoadMoreListener mechmOnLoadMoreListener;
    /**
     * Refreshed from the layout manager on every scroll callback.
     */
    private int mechlastVisibleItem, mechtotalItemCount;

    private final int mechTYPE_ITEM = 1;
    private final int mechTYPE_FOOTER = 2;
    /**
     * With a threshold of 1, loading starts once the last visible position is the final index. For
     * example, 10 transactions plus the footer make 11 items: last visible 10 gives 11 <= 11, so
     * it triggers, while last visible 9 gives 11 <= 10, so it does not.
     */
    private final int mechvisibleThreshold = 1;

    private boolean mechremoveLoadMore = false;


    /**
     * The RecyclerView must already have a LinearLayoutManager, because setScrollListener casts it
     * immediately and keeps that instance for every callback.
     */
    public MechShowAllAdapter(Context context, ArrayList<MechanicTransactionListModel.Transaction> list,
                              RecyclerView recyclerView) {
        this.mechmContext = context;
        this.mechlistLastFive = list;
        mechmRecyclerView = recyclerView;
        setScrollListener();

    }

    /**
     * Does not notify the adapter, so the footer appears or disappears at the next notify, such as
     * the one in setListItems.
     */
    public void setRemoveLoadMore(boolean removeLoadMore) {
        this.mechremoveLoadMore = removeLoadMore;
    }

    private void setScrollListener() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mechmRecyclerView.getLayoutManager();
        mechmRecyclerView.addOnScrollListener(new RecyclerView.
                OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mechtotalItemCount = linearLayoutManager.getItemCount();
                Log.i("inside scroll", "inside scroll listener");
                mechlastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!mechisLoading && mechtotalItemCount <= (mechlastVisibleItem + mechvisibleThreshold)) {
                    mechisLoading = true;
                    // mechisLoading becomes true even when no listener is set. A listener
                    // registered later is then not called until the flag is reset.
                    if (mechmOnLoadMoreListener != null) {
                        mechmOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Setting the OnLoadMoreListener
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(BaseFragment.OnLoadMoreListener onLoadMoreListener) {
        this.mechmOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Method to set list items
     *
     * @param listItems
     */
    public void setListItems(ArrayList<MechanicTransactionListModel.Transaction> listItems) {
        this.mechlistLastFive = listItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // getItemViewType returns the footer type only for the extra last slot.
        if (viewType == mechTYPE_FOOTER) {
            // Inflating the view from the layout file
            View v = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.row_load_more, viewGroup, false);
            MechFooterHolder footerView = new MechFooterHolder(v);
            // Only the initial visibility. onBindViewHolder sets the footer's visibility again
            // from mechremoveLoadMore each time it is bound.
            if (Utils.getInstance().isNetworkAvailable(mechmContext)) {
                footerView.mechrlLoadMore.setVisibility(View.VISIBLE);
            }
            return footerView;
        } else {

            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.row_transactions, viewGroup, false);

            return new MechDataObjectHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        // The size check keeps a data holder bound at the footer index from reading past the end
        // of the list.
        if (vh instanceof MechDataObjectHolder && position < mechlistLastFive.size()) {
            final MechDataObjectHolder dataHolder = (MechDataObjectHolder) vh;
            MechanicTransactionListModel.Transaction data = mechlistLastFive.get(position);
            // This list always shows the e-cash amount, whatever the user's role.
            dataHolder.mechtxtPoints.setText(data.getQrcodeecash());
            String gmTtoLocal = Utils.getInstance().
                    getDateGMTtoLocal(data.getCreatedAt(), "yyyy-MM-dd HH:mm:ss",
                            "dd-MM-yyyy");
            dataHolder.mechtxtDate.setText(gmTtoLocal);

            // The type is compared case-insensitively against "reedemed" as spelled. Redeemed rows
            // get the cash icon and the gift name, and others get the money icon with the name
            // hidden.
            if (data.getType().equalsIgnoreCase("reedemed")) {
                dataHolder.mechimgTransactionType.setImageResource(R.mipmap.cash);
                dataHolder.mechtxtGiftName.setVisibility(View.VISIBLE);
                dataHolder.mechtxtGiftName.setText(data.getGiftName());
            } else {
                dataHolder.mechimgTransactionType.setImageResource(R.mipmap.money_bundle);
                dataHolder.mechtxtGiftName.setVisibility(View.INVISIBLE);
            }
        } else if (vh instanceof MechFooterHolder) {
            // The footer is still bound when the flag changed after it was created, so the flag's
            // current value decides its visibility.
            if (mechremoveLoadMore) {
                ((MechFooterHolder) vh).mechrlLoadMore.setVisibility(View.GONE);
            } else {
                ((MechFooterHolder) vh).mechrlLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {

        // The footer takes one extra slot at the end. For example, 5 transactions give 6 items,
        // with the footer at position 5.
        if (!mechremoveLoadMore) {
            return mechlistLastFive.size() + 1;
        } else {
            return mechlistLastFive.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot equal to the list size is the footer, matching the extra count above.
        if ((!mechremoveLoadMore) && position == mechlistLastFive.size()) {
            return mechTYPE_FOOTER;
        }
        return mechTYPE_ITEM;
    }

    private class MechDataObjectHolder extends RecyclerView.ViewHolder {
        final TextView mechtxtPoints;
        final TextView mechtxtDate;
        final TextView mechtxtGiftName;
        private final ImageView mechimgTransactionType;

        MechDataObjectHolder(View v) {

            super(v);
            mechtxtPoints = v.findViewById(R.id.txtPoints);
            mechtxtDate = v.findViewById(R.id.txtDate);
            mechtxtGiftName = v.findViewById(R.id.txtGiftName);
            mechimgTransactionType = v.findViewById(R.id.imgTransactionType);
        }
    }

    private class MechFooterHolder extends RecyclerView.ViewHolder {

        LinearLayout mechrlLoadMore;

        MechFooterHolder(View view) {
            super(view);
            mechrlLoadMore = view.findViewById(R.id.load_more_rl);
        }
    }

}
