/*
 * Shows a dashboard screen with the user's point balance, the last five transactions and an
 * auto-scrolling banner carousel, with shortcuts to other screens. On view creation it fetches
 * transactions when online and then fetches banners once the transaction response arrives. Each
 * response is stored in preferences, so when offline the cached JSON is bound instead. A redeem
 * action swaps the dashboard for an embedded WebView, and back presses walk that WebView's history
 * before restoring the dashboard or asking to exit. Banner clicks first send a log request, and
 * the banner link opens only when that log response comes back.
 */
package com.quateto.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.quateto.R;
import com.quateto.adapters.DashboardLastFiveAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechAddeCashFragment;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.BannersModel;
import com.quateto.models.SetLogsModel;
import com.quateto.models.TransactionListModel;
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

public class DashBoardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Parsed from the "loginData" preference in init; stays null when that preference is empty,
     * and the role-based layout switch is then skipped.
     */
    private VerifyOtpModel verifyOtpModel;
    CardView cardViewContactUs;
    private LinearLayout linDashBoardMain, linTransactions,linearScanNQrCode,linearScanNQrCode2,bottom_dash;
    private TextView txtPoints, txtTotalPointsElapsed, txtLastTransactionsTitle, txtNoRecords;
    private Button btnRedeemPoints,btnAddeCash,btnAddeCash2;
    private RecyclerView recyclerViewTransactions;
    private DashboardLastFiveAdapter lastFiveTransactionAdapter;
    private TransactionListModel transactionListModel;
    /**
     * Shared by bindTransactions, the row touch listener and onBackPressed; a touched row's
     * position indexes this list directly, so it must hold the same items, in the same order, that
     * the adapter shows.
     */
    private ArrayList<TransactionListModel.Transaction> listlastFiveTransaction;
    private AutoScrollViewPager bannerAutoScrollViewPager;
    private NestedScrollView nestedScrollView;
    private String areYouSure, areYouSure_YES, areYouSure_NO, pntsElapsedBy;
    /**
     * Screen width in pixels, read in init and sent as the width parameter of the banner request.
     */
    private int width;
    private View mainView;
    /**
     * Set when a banner with a non-empty link is tapped and read when the log response arrives; it
     * is never cleared, so a later log response reopens the last tapped link.
     */
    private String bannerClickedUrl = "";
    private SharedPreferencesClass sharedPreferencesClass;
    private WebView mWebview;
    private RelativeLayout rel;
    private FrameLayout relweb;
    /**
     * Set to true by onReceivedError and back to false by onPageFinished.
     */
    private boolean LoadingError = false;
    private boolean FirstStart = true;
    private int BackPressed = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initStaticLabels finds the buttons that init then gives click listeners,
        // and init finds the RecyclerView that resetListVariables needs.
        initStaticLabels();
        init();
        resetListVariables();

        // Online: go straight to the API; the banner request follows from the transaction
        // response.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {

            getLastFiveTransactions();

        } else {



              /*No network: use the data stored in prefs*/

            TransactionListModel transactionListModel = TransactionListModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_dashboardkey)), TransactionListModel.class);
            // Both cached models come from JSON saved by onApiResponse; either is null if that
            // response was never stored.
            BannersModel bannersModel = BannersModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_bannerkey)), BannersModel.class);

            // The main layout is hidden in init and shown here because cached data, or a fresh
            // request, follows.
            linDashBoardMain.setVisibility(View.VISIBLE);

            // Only when neither cache exists does it try the network again and otherwise show the
            // no-internet layout.
            if (transactionListModel == null && bannersModel == null)

            {

              /*No data in pref so run the api*/

                if (Utils.getInstance().isNetworkAvailable(getActivity())) {

                   /*if net is there run the api*/

                    getLastFiveTransactions();

                } else {

                  /*not in prefs and no net so show no internet layout*/

                    checkInternet();
                }

            } else {

           /*has data in preferences so show it*/

                if (transactionListModel.getTransactions() != null) {
                    // Fills the shared list before bindTransactions, which decides between list
                    // and "no records" view based on that list.
                    listlastFiveTransaction.addAll(transactionListModel.getTransactions());
                    bindTransactions(transactionListModel);
                    bindBanners(bannersModel);
                }
            }

        }

    }

    /**
     * Shows the no-internet layout through Utils and gives it a retry handler that hides the
     * layout and starts the transaction request once the network is back.
     */
    private void checkInternet() {
        final View layoutNointernet = mainView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              /*On clicking retry check internet again*/
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layoutNointernet.setVisibility(View.GONE);
                    // Restarts the full chain: transactions first, then banners from the response
                    // handler.
                    getLastFiveTransactions();
                } else {
                    layoutNointernet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Queues the last-five request; the result comes back to onApiResponse under
     * REQ_CODE_GET_TRANSACTION_LIST because this fragment is passed as the callback.
     */
    private void getLastFiveTransactions() {
        Call<TransactionListModel> call = RestClient.getApiClient().getLastFiveTransaction();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, true);
    }

    /**
     * Requests banners sized for the screen width measured in init; the response arrives under
     * REQ_CODE_GET_BANNERS.
     */
    private void getBanners() {
        Call<BannersModel> call = RestClient.getApiClient().getBanners(Integer.toString(width));
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_BANNERS, true);
    }

    /**
     * Shows the balance and expiry text from the model, then shows either the transaction list or
     * the "no records" label depending on whether listlastFiveTransaction has items.
     */
    private void bindTransactions(TransactionListModel transactionListModel) {
        txtPoints.setText(String.valueOf(transactionListModel.getPointBalance()));
        String expDate = transactionListModel.getExpDate();

        // Reformats the expiry date from year-month-day to day-month-year order and appends it to
        // the localized "points elapsed by" label.
        String date = Utils.getInstance().getDateGMTtoLocal(expDate, "yyyy-MM-dd", "dd-MM-yyyy");
        txtTotalPointsElapsed.setText(pntsElapsedBy + " " + date);

        if (listlastFiveTransaction != null && !listlastFiveTransaction.isEmpty()) {
            linTransactions.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            // An adapter that already has rows is given the new list; otherwise a fresh adapter is
            // built and attached, which also covers the first bind after resetListVariables nulls
            // it.
            if (lastFiveTransactionAdapter != null && lastFiveTransactionAdapter.getItemCount() > 0) {
                lastFiveTransactionAdapter.setListItems(listlastFiveTransaction);
            } else {
                lastFiveTransactionAdapter = new DashboardLastFiveAdapter(getActivity(), listlastFiveTransaction);
                recyclerViewTransactions.setAdapter(lastFiveTransactionAdapter);
            }
        } else {
            linTransactions.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts each view creation with an empty list and no adapter, so list data from an earlier
     * view is not added to twice.
     */
    private void resetListVariables() {
        listlastFiveTransaction = new ArrayList<>();
        lastFiveTransactionAdapter = null;
        recyclerViewTransactions.setAdapter(lastFiveTransactionAdapter);
        recyclerViewTransactions.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches API results by request code; the transaction case triggers the banner request,
     * and the log case opens the tapped banner's link.
     */
    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int identifier) {
        switch (identifier) {
            case Constants.REQ_CODE_GET_TRANSACTION_LIST:

                TransactionListModel transactionListModel = (TransactionListModel) response.body();

              /*check if last five is null the add data or set data*/

                if (listlastFiveTransaction == null) {
                    listlastFiveTransaction = new ArrayList<>();
                }

                // Items are appended, not replaced; the list is emptied only by
                // resetListVariables.
                if (transactionListModel.getTransactions() != null) {
                    listlastFiveTransaction.addAll(transactionListModel.getTransactions());
                }

               /*Store data in preferences for next use*/

                String transactions = transactionListModel.toJson();
                // Caches the raw response JSON under the dashboard key so the offline path in
                // onViewCreated can rebuild the screen.
                PrefHelper.setDashBoardJson(getString(R.string.str_dashboardkey), transactions);



                linDashBoardMain.setVisibility(View.VISIBLE);


                bindTransactions(transactionListModel);



                // Banners are fetched only after a successful transaction response.
                getBanners();
                break;
            // Saves the banner JSON for offline use and shows the carousel.
            case Constants.REQ_CODE_GET_BANNERS:


                BannersModel bannersModel = (BannersModel) response.body();

               /*Store data in preferences for next use*/

                String banners = bannersModel.toJson();
                PrefHelper.setBannersJson(getString(R.string.str_bannerkey), banners);

                bindBanners(bannersModel);
                break;
            // Response to the banner click log; the link is opened only after the log call
            // returns.
            case Constants.REQ_CODE_SET_LOGS:
                if (bannerClickedUrl.length() > 0) {

                    BannerCLick(bannerClickedUrl);
                }
                break;
        }
    }

    /**
     * Builds a new pager adapter on each call and hides the pager when the model is null or has no
     * banners.
     */
    private void bindBanners(BannersModel bannersModel) {

        linDashBoardMain.setVisibility(View.VISIBLE);
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity());
        if (bannersModel != null) {
            int size = bannersModel.getBanners().size();

            if (size > 0) {
                bannerAutoScrollViewPager.setVisibility(View.VISIBLE);
                // Infinite looping only with two or more banners; a single banner gets one page.
                bannerPagerAdapter.setInfiniteLoop(size > 1);
                bannerPagerAdapter.setImageArray(bannersModel.getBanners());
                bannerAutoScrollViewPager.setAdapter(bannerPagerAdapter);
                // Auto-scroll interval in milliseconds, so the carousel advances every 10 seconds.
                bannerAutoScrollViewPager.setInterval(10000);
                bannerAutoScrollViewPager.startAutoScroll();
                // Starts in the middle of the virtual range so users can swipe back as well; with
                // 3 banners it starts at page 150, and 150 % 3 = 0 shows the first banner.
                bannerAutoScrollViewPager.setCurrentItem(size > 0 ? size * 50 : 0);
            } else {
                bannerAutoScrollViewPager.setVisibility(View.GONE);
            }
        } else {
            bannerAutoScrollViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error object's text as a toast for every request code.
     */
    @Override
    public void onApiError(Call<Object> call, Object o, int identifier) {
        ToastHelper.getInstance().showToast(getActivity(), o.toString());
    }

    /**
     * Hides the banner pager for any request code that reports no data, including the transaction
     * request.
     */
    @Override
    public void onDataNotFound(Call<Object> call, Object o, int identifier) {
        bannerAutoScrollViewPager.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation with the localized texts from initStaticLabels; "yes" pops this
     * fragment through the activity, "no" only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(areYouSure);
        builder.setPositiveButton(areYouSure_YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                baseActivity.popFragment();
            }
        });
        builder.setNegativeButton(areYouSure_NO, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
            AlertDialog exitDialog = builder.create();
            exitDialog.show();

    }

    /**
     * Sends an event name and JSON payload to the log endpoint; onApiResponse handles the reply
     * under REQ_CODE_SET_LOGS.
     */
    private void setlogsApi(String eventName, String data) {
        Call<SetLogsModel> call = RestClient.getApiClient().setLogs(eventName, data);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_SET_LOGS, true);
    }

    /**
     * Hands the URL to any activity that can view it.
     */
    private void BannerCLick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(intent);
    }

    /**
     * Finds the label views and sets their texts from the language JSON in preferences, keyed by
     * fixed names such as "point-status".
     */
    private void initStaticLabels() {

        TextView txtPointStatus = (TextView) mainView.findViewById(R.id.txtPointStatusTitle);
        TextView txtDashTotalPoints = (TextView) mainView.findViewById(R.id.txtdashTotalPointsTitle);
        txtTotalPointsElapsed = (TextView) mainView.findViewById(R.id.txtTotalPointsElapsed);
        btnRedeemPoints = (Button) mainView.findViewById(R.id.btnRedeemPoints);
        btnAddeCash = (Button) mainView.findViewById(R.id.btnAdde_cash);
        btnAddeCash2= (Button) mainView.findViewById(R.id.btnAdde_cash2);
        txtLastTransactionsTitle = (TextView) mainView.findViewById(R.id.txtLastTransactionsTitle);
        TextView txtContactusTitle = (TextView) mainView.findViewById(R.id.txtContactUs);
        TextView txtMyaccountTitle = (TextView) mainView.findViewById(R.id.txtMyAccount);
        TextView txtShowAllTransTitle = (TextView) mainView.findViewById(R.id.txtShowAllTrans);
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);

        /*Get labels from preferences*/

        String labels = PrefHelper.getJSONDataLanGuage("jsonData");

        // JSONObject.getString throws on the first missing key, so the labels after it keep their
        // layout text and the dialog and expiry strings after it stay null.
        try {
            JSONObject jsonObject = new JSONObject(labels);

            // The activity's top bar title is also set here, so it shows the localized dashboard
            // title.
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-dashboard"));
            txtPointStatus.setText(jsonObject.getString("point-status"));
            txtDashTotalPoints.setText(jsonObject.getString("total-available-points"));
            btnRedeemPoints.setText(jsonObject.getString("redeem-points"));
            btnAddeCash.setText(jsonObject.getString("scan-qr-code"));
            txtLastTransactionsTitle.setText(jsonObject.getString("summary-last-five-transactions"));
            txtContactusTitle.setText(jsonObject.getString("contact-us"));
            txtMyaccountTitle.setText(jsonObject.getString("my-account"));
            txtShowAllTransTitle.setText(jsonObject.getString("show-all-transactions"));
            txtNoRecords.setText(jsonObject.getString("no-transactions"));
            // Kept in fields rather than set on views; bindTransactions and showExitDialog use
            // them later.
            pntsElapsedBy = jsonObject.getString("points-elapsed-by");
            areYouSure = jsonObject.getString("sure-to-close-app");
            areYouSure_YES = jsonObject.getString("yes");
            areYouSure_NO = jsonObject.getString("no");
            btnAddeCash2.setText(jsonObject.getString("scan-qr-code"));

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    /**
     * On every resume the app title is reset to the first name from the stored login data, when
     * present.
     */
    @Override
    public void onResume() {

        super.onResume();
        String data = PrefHelper.getString("loginData");
        // An empty "loginData" preference skips parsing, so the title is left unchanged.
        if (data.length() > 0) {
            VerifyOtpModel verifyOtpModel = VerifyOtpModel.toModelClass(data, VerifyOtpModel.class);
            baseActivity.setAppTitle(verifyOtpModel.getFirstName());
        }
    }

    /**
     * Adjusts the activity's top bar, finds the remaining views, sets up the transaction list,
     * applies the role-based layout and prepares the WebView.
     */
    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setClickable(false);
        dashBoardActivity.rl_notification.setVisibility(View.VISIBLE);
        sharedPreferencesClass = new SharedPreferencesClass(getContext());

        // The badge count is shown only when it is non-zero; zero hides the counter view.
        if (sharedPreferencesClass.getBadgeCount() != 0) {

            dashBoardActivity.tv_noti_count.setText(String.valueOf(sharedPreferencesClass.getBadgeCount()));
        } else {
            dashBoardActivity.tv_noti_count.setVisibility(View.GONE);

        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Measured from the default display, so it is the full screen width in pixels, not the
        // fragment's width.
        width = displayMetrics.widthPixels;

        nestedScrollView = (NestedScrollView) mainView.findViewById(R.id.nestedScrollView);
        txtPoints = (TextView) mainView.findViewById(R.id.txtPoints);
        CardView cardViewShowAllTras = (CardView) mainView.findViewById(R.id.cardViewShowAllTras);
        cardViewContactUs = (CardView) mainView.findViewById(R.id.cardViewContactUs);
        CardView cardViewMyAccount = (CardView) mainView.findViewById(R.id.cardViewMyAccount);
        linDashBoardMain = (LinearLayout) mainView.findViewById(R.id.linDashBoardMain);
        linTransactions = (LinearLayout) mainView.findViewById(R.id.linTransactions);
        bannerAutoScrollViewPager = (AutoScrollViewPager) mainView.findViewById(R.id.view_pager_dashboard);
        bottom_dash=(LinearLayout)mainView.findViewById(R.id.bottom_dash);
        linearScanNQrCode=(LinearLayout)mainView.findViewById(R.id.lin_rp_sc);
        // Kept hidden until data is bound, either from cache or from the API.
        linDashBoardMain.setVisibility(View.GONE);

        linearScanNQrCode2=(LinearLayout)mainView.findViewById(R.id.lin_rp_sc2);

        rel=(RelativeLayout)mainView.findViewById(R.id.rel);
        relweb=(FrameLayout)mainView.findViewById(R.id.relweb);




        cardViewContactUs.setOnClickListener(this);
        cardViewMyAccount.setOnClickListener(this);
        btnRedeemPoints.setOnClickListener(this);
        btnAddeCash.setOnClickListener(this);
        btnAddeCash2.setOnClickListener(this);
        cardViewShowAllTras.setOnClickListener(this);

        recyclerViewTransactions = (RecyclerView) mainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        recyclerViewTransactions.setLayoutManager(llm);
        // Brings the list in front of sibling views in its parent so it receives touches.
        recyclerViewTransactions.bringToFront();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewTransactions.getContext(), llm.getOrientation());
        recyclerViewTransactions.addItemDecoration(dividerItemDecoration);
        // Lets the enclosing NestedScrollView do the scrolling, so the list scrolls with the page.
        recyclerViewTransactions.setNestedScrollingEnabled(false);
        // Posted to run after the pending layout pass, so the page is scrolled back to the top
        // once the list is laid out.
        recyclerViewTransactions.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });



        // Row taps hand the matching transaction from listlastFiveTransaction to the activity.
        recyclerViewTransactions.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                TransactionListModel.Transaction transaction = listlastFiveTransaction.get(position);

                dashBoardActivity.recylclerViewTouchOfGiftItems(transaction);
            }
        }));

       /*Checking role here*/

        String data = PrefHelper.getString("loginData");
        // Parses the stored login data only when it is non-empty; verifyOtpModel stays null
        // otherwise.
        if (data.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(data, VerifyOtpModel.class);
        }

        if (verifyOtpModel != null) {
            if (verifyOtpModel.getRole() != null) {
                // For either of these two role values, "show all transactions" is hidden and the
                // second scan button row in the bottom layout replaces the first.
                if(verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13)
                {
                    cardViewShowAllTras.setVisibility(View.GONE);
                    bottom_dash.setVisibility(View.VISIBLE);
                    linearScanNQrCode.setVisibility(View.GONE);
                    linearScanNQrCode2.setVisibility(View.VISIBLE);
                }
            }
        }


        // Custom clients decide which links stay inside the WebView and receive file chooser
        // requests.
        mWebview = (WebView) mainView.findViewById(R.id.web);
        mWebview.setWebChromeClient(new ModifiedChromeViewClient());
        mWebview.setWebViewClient(new ModifiedWebViewClient());
        // JavaScript is enabled because the redeem page is loaded into this WebView.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);

    }

    /**
     * Routes clicks by view id; most cards and buttons push another fragment into the dashboard
     * container, while the redeem button may open the WebView in place.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardViewContactUs:
                baseActivity.pushFragments(new ContactUsFragment(), R.id.act_dashboard_container, true, true);
                break;
            case R.id.cardViewMyAccount:
                baseActivity.pushFragments(new MyAccountFragment(), R.id.act_dashboard_container, true, true);
                break;
            // Reads the balance from the cached dashboard JSON, not from the on-screen text.
            case R.id.btnRedeemPoints:

                TransactionListModel transactionListModel = TransactionListModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_dashboardkey)), TransactionListModel.class);

                // At least 1000 points are needed; a balance of 999 only shows the toast.
                if(transactionListModel.getPointBalance() >=1000)
                {
                    rel.setVisibility(View.GONE);
                    relweb.setVisibility(View.VISIBLE);
                    nestedScrollView.setVisibility(View.GONE);

                    // Appends the stored "authKey" preference to the page URL as the token query
                    // parameter.
                    String redeemUrl="https://www.gyftr.com/hpcl/?tokendata="+PrefHelper.getString("authKey");

                    mWebview.loadUrl(redeemUrl);

                    bottom_dash.setVisibility(View.GONE);
                    txtNoRecords.setVisibility(View.GONE);
                    txtLastTransactionsTitle.setVisibility(View.GONE);
                    recyclerViewTransactions.setVisibility(View.GONE);
                    linTransactions.setVisibility(View.GONE);
                }else {
                    Toast.makeText(baseActivity, "You do not have enough points to redeem. Minimum 1000 points required.", Toast.LENGTH_SHORT).show();

                }
                // Replaces the WebView client set in init on every redeem click; returning false
                // lets the WebView load every link itself.
                mWebview.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        return false;
                    }
                });
                break;
            // Both scan buttons open the same screen; which one shows depends on the role check in
            // init.
            case R.id.btnAdde_cash:
                baseActivity.pushFragments(new MechAddeCashFragment(), R.id.act_dashboard_container, true, true);

                break;
            case R.id.btnAdde_cash2:
                baseActivity.pushFragments(new MechAddeCashFragment(), R.id.act_dashboard_container, true, true);
                break;
            case R.id.cardViewShowAllTras:
                baseActivity.pushFragments(new PointSummaryFragment(), R.id.act_dashboard_container, true, true);
                break;
        }
    }

    /**
     * Goes back in WebView history first; when there is none and the web overlay is open, it
     * restores the dashboard views, and otherwise it asks before exiting.
     */
    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        }else{
            // The overlay counts as open while its container is visible, set by the redeem click.
            if (relweb.getVisibility() == View.VISIBLE) {
                relweb.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                rel.setVisibility(View.VISIBLE);
                txtLastTransactionsTitle.setVisibility(View.VISIBLE);
                recyclerViewTransactions.setVisibility(View.VISIBLE);
                // Recomputes list versus "no records" from the shared list, matching
                // bindTransactions.
                linTransactions.setVisibility(listlastFiveTransaction.isEmpty() ? View.GONE : View.VISIBLE);
                txtNoRecords.setVisibility(listlastFiveTransaction.isEmpty() ? View.VISIBLE : View.GONE);
            }
            else
                    showExitDialog();
        }
    }


    /**
     * This banner pager adapter class is responsible for populating views according to their position.
     */

    public class BannerPagerAdapter extends PagerAdapter {

        /**
         * Pages are virtual when looping: getCount reports Integer.MAX_VALUE and each position is
         * mapped back into the banner list.
         */
        private final LayoutInflater mLayoutInflater;
        private final Context mContext;
        private int size;
        private List<BannersModel.Banner> arrImageList;
        private boolean isInfiniteLoop;

        /**
         * Caches the inflater from the given context for use in instantiateItem.
         */
        BannerPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /*
        set image array list
         */
        void setImageArray(List<BannersModel.Banner> arrImageList) {
            // The list is kept as given and its size is cached; later changes to that list do not
            // update the size.
            this.arrImageList = arrImageList;
            size = arrImageList.size();
        }

        /*
        get position according to arraylist
         */
        private int getPosition(int position) {
            // Maps a pager position to a list index: 0 when empty, modulo size when looping,
            // unchanged otherwise; with 3 banners, position 151 gives index 1.
            return size == 0 ? size : isInfiniteLoop ? position % size : position;
        }

        //Returns total number of pages
        @Override
        public int getCount() {
            // Without looping, the count is the banner count, so one banner gives one page.
            return isInfiniteLoop() ? Integer.MAX_VALUE : size;
        }

        //Returns true if a particular object is associated with a page
        @Override

        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        boolean isInfiniteLoop() {
            return this.isInfiniteLoop;
        }

        void setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
        }

        //This is called when the pager's need to display a view at a specific position
        //Here we inflate a layout from the apps resources and then
        // load the banner image into the image view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own row view, adds it to the container and returns it as the
            // page key, which isViewFromObject compares by identity.
            View view = mLayoutInflater.inflate(R.layout.row_banner, container, false);

            ImageView imgImage = (ImageView) view.findViewById(R.id.img_banner);

            // The virtual position must be mapped before indexing the list, or looping positions
            // would be far out of range.
            position = getPosition(position);

            final BannersModel.Banner banner = arrImageList.get(position);
            String url = banner.getBannerImgApp();
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.add_banner)
                    .dontAnimate()
                    .into(imgImage);

            // Only banners with a non-empty link react: the link is kept in bannerClickedUrl and a
            // log request is sent, and the link opens when that response arrives.
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Set click listener here

                    if (banner.getUrl() != null && banner.getUrl().length() > 0) {



                        bannerClickedUrl = banner.getUrl();

                        // The payload is built by Utils from the banner title and an empty second
                        // value.
                        setlogsApi("BANNER_CLICKED_DASHBOARD", Utils.getInstance().dataJsonForSetLogs(banner.getTitle(), ""));

                    }

                }
            });

            container.addView(view);

            return view;
        }

        //This is called when the pager need to destroy view at a particular position
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view that instantiateItem added for this page.
            collection.removeView((LinearLayout) view);

        }
    }


    /**
     * Keeps http and https links inside the WebView and hands other schemes to outside apps, and
     * tracks page start, finish and error in fragment fields.
     */
    private class ModifiedWebViewClient extends WebViewClient {



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /*
             * Override loading function, if the url has http: then it open inside app web view.
             * If it required Other then http(PDF) then open any acceptable application on android
             */

            if (!url.startsWith("http:")) {
                //Open any application software for another type
                if (!url.startsWith("https:")) {
                    // Links with any other scheme, such as tel: or mailto:, go to an app that can
                    // view them; returning true stops the WebView loading them, even when no app
                    // is found and the exception is caught.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }catch (Exception exc){
                        //the application may be not install
                        return true;
                    }


                }
                // https links return false here, so the WebView loads them itself, as it does http
                // links.
                return false;
            } else {
                return false;
            }
        }

        /**
         * Each page start resets BackPressed to 0.
         */
        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            BackPressed = 0;


        }

        /**
         * Clears FirstStart after the first finished page and clears LoadingError after every
         * finished page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            if (FirstStart) {
                FirstStart = false;

            }
            LoadingError = false;
        }

        /**
         * Calls the default handling, then sets LoadingError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadingError = true;

        }
    }
    /**
     * Opens the system chooser for openable images with FILE_CHOOSER_RESULT_CODE as the request
     * code.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    /**
     * Catches WebView file input requests, keeps the callback in a field and opens the image
     * chooser.
     */
    private class ModifiedChromeViewClient extends WebChromeClient {



        /**
         * The openFileChooser overloads are not part of the public WebChromeClient API; older
         * WebView versions call them by signature, and they fill the single-Uri callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser( ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }
        /**
         * Newer WebViews call this with a Uri array callback; returning true tells the WebView the
         * app will deliver the result through that callback.
         */
        public boolean onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }

    }
    /**
     * Only one of the two callbacks is filled per request, depending on which chooser method the
     * WebView called.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code passed to startActivityForResult for the image chooser.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

}
