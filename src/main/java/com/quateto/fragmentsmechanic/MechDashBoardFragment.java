/*
 * Builds a dashboard screen whose content depends on the signed-in user's role code (10 customer,
 * 9 mechanic, 8 transporter), read from the cached login data. onViewCreated loads that login
 * model, binds localized labels, finds the views, clears the list state, then either requests the
 * last transactions online or rebuilds the screen from JSON cached by earlier responses. Each
 * transaction response is cached, bound, and then triggers the banner request, whose response is
 * cached and fed to an auto-scrolling pager. A banner tap first sends a log event and opens the
 * banner's URL only when that log call answers, so the tapped URL is held in a field between the
 * two steps.
 */
package com.quateto.fragmentsmechanic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.quateto.R;
import com.quateto.adapters.MechDashboardLastFiveAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.CashSuccessFragment;
import com.quateto.fragments.ContactUsFragment;
import com.quateto.fragments.MyAccountFragment;
import com.quateto.fragments.PointSummaryFragment;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.BannersModel;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.SetLogsModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MechDashBoardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so it must
     * be set before initStaticLabels and init run.
     */
    private View mainView;
    /**
     * Rows shown in the recent-transactions list; the adapter and the row tap listener both read
     * this same list, so positions from the RecyclerView index straight into it.
     */
    private ArrayList<MechanicTransactionListModel.Transaction> listlastFiveTransaction;
    private Button btnRedeemeCash, btnAddeCash;
    private AutoScrollViewPager mechbannerAutoScrollViewPager;
    /**
     * Starts empty so a log response that arrives without any banner tap opens nothing; set to the
     * tapped banner's URL and left there afterwards.
     */
    private String mechbannerClickedUrl = "";
    private MechDashboardLastFiveAdapter lastFiveTransactionAdapter;
    private RecyclerView mechrecyclerViewTransactions;
    private SharedPreferencesClass sharedPreferencesClass;
    private TextView txtNoRecords;
    private NestedScrollView nestedScrollView;
    /**
     * Screen width in pixels, measured in init and sent with the banner request.
     */
    private int width;
    private LinearLayout linDashBoardMain, linTransactions;
    private TextView txteCash, txtTotalPointsElapsed;
    private String indevelopment, pntsElapsedBy, comingSoon, msgNoCashForRedeemption, mechareYouSure, mechareYouSure_YES, mechareYouSure_NO;
    /**
     * The labels are read through a local variable in initStaticLabels that has the same name, so
     * this field is not assigned by the code shown.
     */
    private JSONObject jsonObjectStatic;
    /**
     * Integer part of the point balance, updated only when the reported balance is non-zero, so a
     * later zero leaves the previous value in place.
     */
    private int cashBalance;
    /**
     * Parsed login data; its role code picks the request, the labels, the icons and the navigation
     * targets throughout the class.
     */
    private VerifyOtpModel verifyOtpModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment system adds the
        // returned view itself.
        mainView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        // Login data is parsed only when the stored string is non-empty; with an empty string
        // verifyOtpModel stays null.
        String verify_data = PrefHelper.getString("loginData");
        if (verify_data.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(verify_data, VerifyOtpModel.class);
        }
        // Order matters: labels need the role from verifyOtpModel and also find the two buttons
        // that init then gives click listeners, and resetListVariables needs the RecyclerView that
        // init finds.
        initStaticLabels();
        init();
        resetListVariables();
        // Online, the role-specific request fills the screen when it answers; offline, the screen
        // is rebuilt from the dashboard and banner JSON saved by earlier successful responses.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            RoleWiseTransactionApi();
        } else {
            // Offline: fall back to the cached dashboard and banner data
            MechanicTransactionListModel mechanicListmodel = MechanicTransactionListModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_dashboardkey)), MechanicTransactionListModel.class);
            BannersModel bannersModel = BannersModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_bannerkey)), BannersModel.class);

            // The main layout is hidden in init and made visible here because cached data is about
            // to be bound without waiting for a response.
            linDashBoardMain.setVisibility(View.VISIBLE);

            // When neither cache holds anything, the network is checked again and, still offline,
            // a retry layout is shown instead of an empty dashboard.
            if (mechanicListmodel == null && bannersModel == null) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    RoleWiseTransactionApi();
                } else
                    checkInternet();
            } else {
                // Cached rows are added to the list that resetListVariables just emptied, so the
                // list matches the cache exactly.
                if (mechanicListmodel.getTransactions() != null) {
                    listlastFiveTransaction.addAll(mechanicListmodel.getTransactions());
                }
                mechbindTransactions(mechanicListmodel);
                mechbindBanners(bannersModel);
            }
        }
    }

    /**
     * Shows the shared no-internet layout; its retry button repeats the role-based request only if
     * a connection is now present and otherwise does nothing.
     */
    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    RoleWiseTransactionApi();
                }
            }
        });
    }

    /**
     * Sends the last-transactions request that matches the role code; a role other than 10, 9 or 8
     * sends nothing and the dashboard stays hidden.
     */
    private void RoleWiseTransactionApi() {
        if (verifyOtpModel.getRole() == 10) {
            getLastFiveCustomerTransactions();
        } else if (verifyOtpModel.getRole() == 9) {
            //for mechanic
            getLastFiveMechanicTransactions();
        } else if (verifyOtpModel.getRole() == 8) {
            //for transporter
            getLastFiveTransporterTransactions();
        }
    }

    private void init() {

        // Sets the host activity's top bar for the dashboard: no back arrow, a logo that ignores
        // taps, and the notification area shown.
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setClickable(false);
        dashBoardActivity.rl_notification.setVisibility(View.VISIBLE);
        SharedPreferencesClass spc = new SharedPreferencesClass(getContext());
        // The badge is shown only for a non-zero stored count, so a count of 0 hides the bubble
        // rather than showing "0".
        if (spc.getBadgeCount() != 0) {
            dashBoardActivity.tv_noti_count.setVisibility(View.VISIBLE);
            dashBoardActivity.tv_noti_count.setText(String.valueOf(spc.getBadgeCount()));
        } else
            dashBoardActivity.tv_noti_count.setVisibility(View.GONE);

        // Reads the display width so the banner request can ask for images sized to this screen,
        // for example 1080 for a 1080-pixel-wide display.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        nestedScrollView = (NestedScrollView) mainView.findViewById(R.id.nestedScrollView);

        txteCash = (TextView) mainView.findViewById(R.id.txtecash);
        CardView cardShowAllTrans = (CardView) mainView.findViewById(R.id.cardViewShowAllTras);
        CardView cardContactUs = (CardView) mainView.findViewById(R.id.cardViewContactUs);
        CardView cardMyAccount = (CardView) mainView.findViewById(R.id.cardViewMyAccount);

        linDashBoardMain = (LinearLayout) mainView.findViewById(R.id.linDashBoardMain);
        linTransactions = (LinearLayout) mainView.findViewById(R.id.linTransactions);

        mechbannerAutoScrollViewPager = (AutoScrollViewPager) mainView.findViewById(R.id.view_pager_dashboard);
        // Kept hidden until transaction or banner data is bound, so the user never sees the layout
        // with empty values.
        linDashBoardMain.setVisibility(View.GONE);
        cardContactUs.setOnClickListener(this);
        cardMyAccount.setOnClickListener(this);
        // btnRedeemeCash and btnAddeCash were found in initStaticLabels, which is why that method
        // has to run before this one.
        btnRedeemeCash.setOnClickListener(this);
        btnAddeCash.setOnClickListener(this);
        cardShowAllTrans.setOnClickListener(this);


        mechrecyclerViewTransactions = (RecyclerView) mainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mechrecyclerViewTransactions.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mechrecyclerViewTransactions.getContext(),
                mLayoutManager.getOrientation());
        mechrecyclerViewTransactions.addItemDecoration(dividerItemDecoration);

        // The list sits inside a NestedScrollView, so its own scrolling is turned off and the
        // outer view scrolls the whole page.
        mechrecyclerViewTransactions.setNestedScrollingEnabled(false);
        // Posted so it runs after the list has been laid out; once rows are added the outer view
        // can otherwise be left scrolled down, and this returns it to the top.
        mechrecyclerViewTransactions.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });

        mechrecyclerViewTransactions.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list handed to the adapter, and the chosen row is
                // passed to the host activity to handle.
                MechanicTransactionListModel.Transaction transaction_point = listlastFiveTransaction.get(position);
                dashBoardActivity.recylclerViewMechTouchOfGiftItems(transaction_point);

            }
        }));

    }

    private void getLastFiveCustomerTransactions() {
        // The customer list is requested here; the response is read as
        // MechanicTransactionListModel just like the mechanic and transporter lists.
        Call<MechanicTransactionListModel> call = RestClient.getApiClient().getCustomerLastFiveTransaction();
        // Customer results come back under REQ_CODE_GET_TRANSACTION_LIST. Mechanic and transporter
        // results both use REQ_CODE_GET_TRANSPORTER_TRANSACTION_LIST and are handled identically in
        // onApiResponse.
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, true);
    }

    private void getLastFiveTransporterTransactions() {
        // Transporter and mechanic calls differ only in the endpoint; their shared request code
        // routes both to one branch of onApiResponse.
        Call<MechanicTransactionListModel> call = RestClient.getApiClient().getTransporterLastFiveTransaction();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSPORTER_TRANSACTION_LIST, true);
    }

    private void getLastFiveMechanicTransactions() {
        Call<MechanicTransactionListModel> call = RestClient.getApiClient().getMechanicLastFiveTransaction();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSPORTER_TRANSACTION_LIST, true);
    }

    private void getBanners() {
        // The width is sent as a decimal string, so 1080 pixels becomes "1080".
        Call<BannersModel> call = RestClient.getApiClient().getBanners(Integer.toString(width));
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_BANNERS, true);
    }


    private void mechbindTransactions(MechanicTransactionListModel mechanicListmodel) {

        // Roles 8 and 9 show a point balance with an expiry line; every other role shows the eCash
        // balance and hides the expiry line.
        if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {

            if (mechanicListmodel.getPointBalance() != 0) {
                cashBalance = (int) mechanicListmodel.getPointBalance();
            }
            // The balance text comes straight from the model, so it is shown even when it is zero,
            // while cashBalance keeps its earlier value in that case.
            txteCash.setText(String.valueOf(mechanicListmodel.getPointBalance()));
            btnRedeemeCash.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reimburse_icon, 0, 0, 0);
            btnAddeCash.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.scan, 0, 0, 0);

            String inputDateStr = mechanicListmodel.getExpDate();
            // The expiry date is reformatted from year-month-day to day-month-year and shown after
            // the localized "points elapsed by" prefix.
            String formattedDate = Utils.getInstance().getDateGMTtoLocal(inputDateStr, "yyyy-MM-dd", "dd-MM-yyyy");
            txtTotalPointsElapsed.setVisibility(View.VISIBLE);
            txtTotalPointsElapsed.setText(pntsElapsedBy + " " + formattedDate);
        }

        else {
            // The eCash balance is written only when present, so a missing value leaves whatever
            // text the view held before.
            if (mechanicListmodel.getECashBalance() != null) {
                txteCash.setText("" + mechanicListmodel.getECashBalance());
            }

            btnRedeemeCash.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.money_bundle, 0, 0, 0);
            btnAddeCash.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.scan, 0, 0, 0);

            txtTotalPointsElapsed.setVisibility(View.GONE);
        }


        // An empty list hides the transactions block and shows the localized no-transactions text
        // instead.
        if (listlastFiveTransaction != null && !listlastFiveTransaction.isEmpty()) {
            linTransactions.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            // An adapter that already holds rows gets the new list; otherwise a fresh adapter is
            // created and attached, which also covers the null adapter left by resetListVariables.
            if (lastFiveTransactionAdapter != null && lastFiveTransactionAdapter.getItemCount() > 0) {
                lastFiveTransactionAdapter.setListItems(listlastFiveTransaction);
            } else {
                lastFiveTransactionAdapter = new MechDashboardLastFiveAdapter(getActivity(), listlastFiveTransaction);
                mechrecyclerViewTransactions.setAdapter(lastFiveTransactionAdapter);
            }
        } else {
            linTransactions.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts from a fresh list and detaches any adapter, so rows added afterwards by a response or
     * the cache are not stacked on rows from an earlier view.
     */
    private void resetListVariables() {
        listlastFiveTransaction = new ArrayList<>();
        lastFiveTransactionAdapter = null;
        mechrecyclerViewTransactions.setAdapter(null);

    }

    /**
     * Responses arrive by request code: both transaction codes cache the model, bind it and then
     * ask for banners, the banner code caches and binds banners, and the log code opens the URL of
     * the tapped banner.
     */
    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        MechanicTransactionListModel mechanicListmodel;
        switch (requestCode) {
            case Constants.REQ_CODE_GET_TRANSACTION_LIST:
                mechanicListmodel = (MechanicTransactionListModel) response.body();
                // The list is recreated only when null; otherwise new rows are appended to it
                // rather than replacing it.
                if (listlastFiveTransaction == null)
                    listlastFiveTransaction = new ArrayList<>();
                if (mechanicListmodel != null) {
                    if (mechanicListmodel.getTransactions() != null) {
                        listlastFiveTransaction.addAll(mechanicListmodel.getTransactions());
                    }
                }
                // The raw model is saved under the dashboard key so the offline path in
                // onViewCreated can rebuild the same screen.
                String json = mechanicListmodel.toJson();
                PrefHelper.setDashBoardJson(getString(R.string.str_dashboardkey), json);
                linDashBoardMain.setVisibility(View.VISIBLE);
                mechbindTransactions(mechanicListmodel);
                // Banners are requested only after a transaction list arrives, so a failed
                // transaction call also leaves the banners unrequested.
                getBanners();

                break;
            case Constants.REQ_CODE_GET_TRANSPORTER_TRANSACTION_LIST:
                mechanicListmodel = (MechanicTransactionListModel) response.body();
                if (listlastFiveTransaction == null)
                    listlastFiveTransaction = new ArrayList<>();
                if (mechanicListmodel != null) {
                    if (mechanicListmodel.getTransactions() != null) {
                        listlastFiveTransaction.addAll(mechanicListmodel.getTransactions());
                    }
                }
                // Stored under the same dashboard key as the customer branch, so the cache always
                // holds the latest list whatever the role.
                String json1 = mechanicListmodel.toJson();
                PrefHelper.setDashBoardJson(getString(R.string.str_dashboardkey), json1);
                linDashBoardMain.setVisibility(View.VISIBLE);
                mechbindTransactions(mechanicListmodel);
                getBanners();
                break;
            case Constants.REQ_CODE_GET_BANNERS:
                BannersModel bannersModel = (BannersModel) response.body();
                // A null banner body is neither cached nor bound, so the pager keeps its earlier
                // state.
                if (bannersModel != null) {
                    String jsonBanner = bannersModel.toJson();
                    PrefHelper.setBannersJson(getString(R.string.str_bannerkey), jsonBanner);
                    mechbindBanners(bannersModel);
                }

                break;


            // The log call has answered, so the URL held from the last banner tap is opened in an
            // external viewer.
            case Constants.REQ_CODE_SET_LOGS:
                if (mechbannerClickedUrl.length() > 0)
                    mechBannerCLick(mechbannerClickedUrl);
                break;

        }
    }

    private void mechbindBanners(BannersModel bannersModel) {
        linDashBoardMain.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, replacing any adapter the pager already had.
        MechBannerPagerAdapter mBannerPagerAdapter = new MechBannerPagerAdapter(getActivity());
        if (bannersModel != null) {
            int mPager_size = bannersModel.getBanners().size();
            if (mPager_size > 0) {
                mechbannerAutoScrollViewPager.setVisibility(View.VISIBLE);
                // Looping is turned on only for two or more banners, so a single banner is shown
                // as a one-page pager that cannot be swiped.
                mBannerPagerAdapter.setInfiniteLoop(mPager_size > 1);
                mBannerPagerAdapter.setImageArray(bannersModel.getBanners());
                mechbannerAutoScrollViewPager.setAdapter(mBannerPagerAdapter);
                // Each banner stays for 10 * 1000 milliseconds, that is 10 seconds, before the
                // pager moves on.
                mechbannerAutoScrollViewPager.setInterval(10 * 1000);
                mechbannerAutoScrollViewPager.startAutoScroll();
                // Starting at size * 50 leaves room to swipe backwards in the looping pager and
                // still lands on the first banner: with 3 banners the start page is 150, and 150 %
                // 3 = 0. With one banner the count is 1, so the requested page 50 lies past the
                // only page.
                mechbannerAutoScrollViewPager.setCurrentItem(mPager_size > 0 ? (mPager_size) * 50 : 0);
            } else
                mechbannerAutoScrollViewPager.setVisibility(View.GONE);
        } else
            mechbannerAutoScrollViewPager.setVisibility(View.GONE);
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // Every failed request, whatever its code, is reported only as a toast of the error text.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        // A no-data answer for any request code hides the banner pager, including answers to the
        // transaction requests.
        mechbannerAutoScrollViewPager.setVisibility(View.GONE);
    }


    /**
     * Pager adapter over the banner list; in loop mode it reports Integer.MAX_VALUE pages and maps
     * each page back onto a banner by remainder.
     */
    public class MechBannerPagerAdapter extends PagerAdapter {
        private boolean mechdashisInfiniteLoop;
        final LayoutInflater mechdashmLayoutInflater;
        final Context mechdashmContext;
        private List<BannersModel.Banner> mechdasharrImageList;
        private int mechdashsize;

        MechBannerPagerAdapter(Context context) {
            this.mechdashmContext = context;
            mechdashmLayoutInflater = (LayoutInflater) mechdashmContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must be called before the adapter is attached, because getCount and getPosition both
         * rely on the size saved here.
         */
        void setImageArray(List<BannersModel.Banner> arrImageList) {
            this.mechdasharrImageList = arrImageList;
            this.mechdashsize = arrImageList.size();
        }

        /**
         * Maps a pager page to a banner index: with looping, page 7 of 3 banners shows banner 7 %
         * 3 = 1; without looping the page is the index; an empty list maps everything to 0.
         */
        private int getPosition(int position) {
            return mechdashsize == 0 ? 0 : (mechdashisInfiniteLoop ? position % mechdashsize : position);
        }

        @Override
        public int getCount() {
            // The loop is an illusion of size: the pager is told it has Integer.MAX_VALUE pages,
            // and getPosition folds each one back into the real list.
            return isInfiniteLoop() ? Integer.MAX_VALUE : mechdashsize;
        }

        boolean isInfiniteLoop() {
            return this.mechdashisInfiniteLoop;
        }

        void setInfiniteLoop(boolean isInfiniteLoop) {
            this.mechdashisInfiniteLoop = isInfiniteLoop;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own row, binds one banner image, and is added to the
            // container before being returned as the page's key object.
            View itemView = mechdashmLayoutInflater.inflate(R.layout.row_banner, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.img_banner);

            int index = getPosition(position);
            final BannersModel.Banner mechdashbannersModel = mechdasharrImageList.get(index);
            String strImgUrl = mechdashbannersModel.getBannerImgApp();
            // Glide loads the banner image with a placeholder shown until it arrives and no
            // fade-in, avoiding a flash as the pager scrolls.
            Glide
                    .with(mechdashmContext)
                    .load(strImgUrl)
                    .placeholder(R.mipmap.add_banner)
                    .dontAnimate()
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Banners without a URL ignore taps. The URL is stored first and opened later,
                    // when the log call answers with REQ_CODE_SET_LOGS. A newer tap overwrites the stored
                    // URL.
                    if (mechdashbannersModel.getUrl() != null && mechdashbannersModel.getUrl().length() > 0) {
                        mechbannerClickedUrl = mechdashbannersModel.getUrl();
                        // The log event carries the banner title; the URL itself is opened only
                        // when this call answers in onApiResponse.
                        bannerlogsetlogsApi("BANNER_CLICKED_DASHBOARD", Utils.getInstance().dataJsonForSetLogs(mechdashbannersModel.getTitle(), ""));

                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of row_banner to be a LinearLayout, since the page key
            // returned by instantiateItem is that root view.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so a view belongs to a page exactly when they are
            // the same object.
            return view == object;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddeCash:

                // Both branches open the same add screen, so the role makes no difference for this
                // button.
                if (verifyOtpModel.getRole() == 8) {
                    baseActivity.pushFragments(new MechAddeCashFragment(), R.id.act_dashboard_container, true, true);
                } else {
                    baseActivity.pushFragments(new MechAddeCashFragment(), R.id.act_dashboard_container, true, true);
                }
                break;
            case R.id.btnRedeemecash:
                if (verifyOtpModel.getRole() == 8) {

                    // The "on_click_ld" preference is set to "no" before opening the redeem
                    // screen; roles other than 8, 9 and 10 leave the tap with no effect.
                    PrefHelper.setString("on_click_ld", "no");
                    baseActivity.pushFragments(new CashSuccessFragment(), R.id.act_dashboard_container, true, true);
                }

                if (verifyOtpModel.getRole() == 9) {
                    PrefHelper.setString("on_click_ld", "no");
                    baseActivity.pushFragments(new CashSuccessFragment(), R.id.act_dashboard_container, true, true);

                }

                if (verifyOtpModel.getRole() == 10) {
                    PrefHelper.setString("on_click_ld", "no");
                    baseActivity.pushFragments(new CashSuccessFragment(), R.id.act_dashboard_container, true, true);
                }
                break;

            case R.id.cardViewContactUs:
                baseActivity.pushFragments(new ContactUsFragment(), R.id.act_dashboard_container, true, true);
                break;
            case R.id.cardViewMyAccount:

                // Transporters (role 8) get the shared account screen; every other role gets the
                // mechanic account screen.
                if (verifyOtpModel.getRole() == 8) {
                    baseActivity.pushFragments(new MyAccountFragment(), R.id.act_dashboard_container, true, true);
                } else {
                    baseActivity.pushFragments(new MechMyAccountFragment(), R.id.act_dashboard_container, true, true);
                }
                break;

            case R.id.cardViewShowAllTras:
                // Point-based roles 8 and 9 see the point summary; other roles see the eCash
                // summary.
                if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {
                    baseActivity.pushFragments(new PointSummaryFragment(), R.id.act_dashboard_container, true, true);
                } else {
                    baseActivity.pushFragments(new MecheCashSummaryFragment(), R.id.act_dashboard_container, true, true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        mechshowExitDialog();
    }


    private void mechshowExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(mechareYouSure);
        // Only the positive button pops this fragment; the negative button and a cancel by tapping
        // outside just close the dialog.
        alertDialogBuilder.setPositiveButton(mechareYouSure_YES,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        baseActivity.popFragment();
                    }
                });
        alertDialogBuilder.setNegativeButton(mechareYouSure_NO,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Sends an analytics log whose response, under REQ_CODE_SET_LOGS, is what opens the banner
     * URL.
     */
    private void bannerlogsetlogsApi(String app_event, String data) {
        Call<SetLogsModel> call = RestClient.getApiClient().setLogs(app_event, data);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_SET_LOGS, true);
    }

    private void mechBannerCLick(String mechbannerClickedUrl) {
        // Opens the URL with ACTION_VIEW, so whichever installed app handles that URL scheme shows
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mechbannerClickedUrl));
        getActivity().startActivity(intent);
    }


    /**
     * Shows the point-style header and hides the other one, finds the buttons and labels, then
     * fills their text from the cached language JSON by key.
     */
    private void initStaticLabels() {
        View viewPointMdashboard = mainView.findViewById(R.id.view_point_mdashboard);
        View viewPointDashboard = mainView.findViewById(R.id.view_pointdashboard);
        viewPointMdashboard.setVisibility(View.VISIBLE);
        viewPointDashboard.setVisibility(View.GONE);
        TextView txtEcashStatusTitle = (TextView) mainView.findViewById(R.id.mtxtecashStatusTitle);
        TextView txtTotalPointsTitle = (TextView) mainView.findViewById(R.id.txtmdashTotalPointsTitle);
        txtTotalPointsElapsed = (TextView) mainView.findViewById(R.id.txtTotalPointsElapsedMech);
        btnRedeemeCash = (Button) mainView.findViewById(R.id.btnRedeemecash);
        btnAddeCash = (Button) mainView.findViewById(R.id.btnAddeCash);
        // A null transformation method keeps the button labels exactly as stored instead of the
        // default all-caps styling.
        btnRedeemeCash.setTransformationMethod(null);
        btnAddeCash.setTransformationMethod(null);
        TextView txtLastTransactionsTitle = (TextView) mainView.findViewById(R.id.txtLastTransactionsTitle);

        TextView txtContactUs = (TextView) mainView.findViewById(R.id.txtContactUs);
        TextView txtMyAccount = (TextView) mainView.findViewById(R.id.txtMyAccount);
        TextView txtShowAllTrans = (TextView) mainView.findViewById(R.id.txtShowAllTrans);
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);

        // The localized strings come from JSON cached in preferences under "jsonData", not from
        // the app's string resources.
        String jsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");

        // Any missing key or unparseable JSON throws, is only logged, and stops the remaining
        // lookups, so later labels keep their layout text and the later string fields stay null.
        try {
            JSONObject jsonObjectStatic = new JSONObject(jsonDataLanGuage);
            dashBoardActivity.txtTopBar.setText(jsonObjectStatic.getString("title-dashboard"));
            txtLastTransactionsTitle.setText(jsonObjectStatic.getString("summary-last-five-transactions"));
            txtContactUs.setText(jsonObjectStatic.getString("contact-us"));
            txtMyAccount.setText(jsonObjectStatic.getString("my-account"));
            txtShowAllTrans.setText(jsonObjectStatic.getString("show-all-transactions"));
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
            pntsElapsedBy = jsonObjectStatic.getString("points-elapsed-by");
            comingSoon = jsonObjectStatic.getString("coming-soon");
            msgNoCashForRedeemption = jsonObjectStatic.getString("val-no-cash-redeemption");

            // These three strings feed the exit dialog built in mechshowExitDialog.
            mechareYouSure = jsonObjectStatic.getString("sure-to-close-app");
            mechareYouSure_YES = jsonObjectStatic.getString("yes");
            mechareYouSure_NO = jsonObjectStatic.getString("no");

            // Point roles 8 and 9 get point wording for the buttons and titles; all other roles
            // get eCash wording.
            if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {
                btnRedeemeCash.setText(jsonObjectStatic.getString("redeem-points"));
                btnAddeCash.setText(jsonObjectStatic.getString("scan-qr-code"));
                indevelopment = jsonObjectStatic.getString("in-development");

                txtEcashStatusTitle.setText(jsonObjectStatic.getString("point-status"));
                txtTotalPointsTitle.setText(jsonObjectStatic.getString("total-available-points"));


            } else {
                btnRedeemeCash.setText(jsonObjectStatic.getString("redeem-ecash"));
                btnAddeCash.setText(jsonObjectStatic.getString("scan-qr-code"));


                txtEcashStatusTitle.setText(jsonObjectStatic.getString("ecash-status"));
                txtTotalPointsTitle.setText(jsonObjectStatic.getString("total-available-ecash"));

            }

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The app title is set to the user's first name each time the fragment resumes, so it
        // returns after another screen changes the title.
        baseActivity.setAppTitle(verifyOtpModel.getFirstName());
    }
}
