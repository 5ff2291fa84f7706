/*
 * Runs the signed-in dashboard: one fragment container under a custom top bar, plus a right-hand
 * (END) drawer that holds two side menus, a customer menu for role 7 and a mechanic menu for every
 * other role. onCreate first calls initStaticLabels, which loads the stored login model and the
 * language JSON and builds the drawer through drawerlayout. It then wires the top-bar views and
 * picks the first fragment from the intent extras or the role. Menu rows, top-bar icons and
 * list-row taps push fragments into the same container. Sign-out sends a logs request, and its
 * success callback clears preferences and restarts at StartUpActivity, while a local broadcast
 * keeps the notification badge in step with the count stored in shared preferences.
 */
package com.quateto.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.fragments.CashsummaryFragment;
import com.quateto.fragments.ChangeLanguageFragment;
import com.quateto.fragments.ContactUsFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.FaqFragment;
import com.quateto.fragments.MyAccountFragment;
import com.quateto.fragments.NotificationFragment;
import com.quateto.fragments.PointSummaryFragment;
import com.quateto.fragments.RedeemPointsFragment;
import com.quateto.fragments.ReimburseRequest;
import com.quateto.fragments.TermsConditionsFragment;
import com.quateto.fragments.TrackYourGiftListFragment;
import com.quateto.fragments.TransactionDetailFragment;
import com.quateto.fragmentsmechanic.MechAddeCashFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechMyAccountFragment;
import com.quateto.fragmentsmechanic.MechOptionsFragment;
import com.quateto.fragmentsmechanic.MechTransactionDetailFragment;
import com.quateto.fragmentsmechanic.MecheCashSummaryFragment;
import com.quateto.models.CashTransactionModel;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.SetLogsModel;
import com.quateto.models.TransactionListModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * pushFragments, restClient and the three API callbacks are inherited, so this class only decides
 * which fragment to push and what to do with each response. The m-prefixed fields and handlers
 * serve the mechanic side menu and the unprefixed ones serve the customer side menu. Only the side
 * menu matching the role is initialised, so only its fields are set.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Settings sub-rows of the mechanic (m-prefixed) and customer side menus. They are shown and
     * hidden by the settings row and collapsed again whenever a drawer is closed through
     * closeDrawer or closeMDrawer.
     */
    private RelativeLayout msidemenuRlUnderSettings,sidemenuRlUnderSettings;
    private DrawerLayout drawer;
    public Toolbar toolbar;
    public ImageView imgMenu, imgTopBarLogo, imgBack;
    public TextView txtTopBar;
    private ImageView msidemenuImgSettings,sidemenuImgSettings;
    public ImageView facebook, twitter, youtube, insta;
    /**
     * True while the settings sub-row is expanded. Both flags start false, are reset to false by
     * the init*SideMenu methods and the close*Drawer methods, and flip on each tap of the settings
     * row.
     */
    private boolean hideshowsettings = false;
    private boolean mhideshowsettings = false;

    //local broadcast

    public TextView tv_noti_count;
    /**
     * Source of the notification badge count. It is created in init and read again by
     * notificationCountBroadCast on every broadcast.
     */
    private SharedPreferencesClass sharedPreferencesClass;
    public RelativeLayout rl_notification;

    /**
     * Logged-in user parsed from the stored "loginData" string. It stays null when nothing is
     * stored, and then no side menu is set up and no start fragment is pushed. The role values the
     * code branches on are 7, 8, 9, 10, 12 and 13.
     */
    private VerifyOtpModel verifyOtpModel;
    /**
     * Texts read from the language JSON in initStaticLabels. Each stays null if its key is not
     * reached before a parse error. indevelopment is only read in the mechanic branch, and it is
     * only used for the role 9 redeem toast.
     */
    private String indevelopment, areYouSure, areYouSure_YES, areYouSure_NO;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. initStaticLabels creates the drawer, which setSlidingMenuEnable needs
        // below, and init finds the top-bar views that setOnClick attaches listeners to.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        //initialise static label
        initStaticLabels();
        init();
        setOnClick();
        // getInt returns 0 when "opentnc" is absent, so only an explicit 1 takes this branch. It
        // locks the drawer closed and shows the terms with fromScreen set to the login screen. The
        // "comeFrom" branch opens notifications without touching the lock mode, so it keeps the
        // DrawerLayout default.
        if (getIntent().getExtras() != null && (getIntent().getExtras().getInt("opentnc") == 1)) {
            setSlidingMenuEnable(false);
            Bundle bundle = new Bundle();
            bundle.putInt("fromScreen", Constants.SCREEN_LOGIN);
            TermsConditionsFragment termsConditionsFragment = new TermsConditionsFragment();
            termsConditionsFragment.setArguments(bundle);
            pushFragments(termsConditionsFragment, R.id.act_dashboard_container, false, true);
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("comeFrom")) {
            pushFragments(new NotificationFragment(), R.id.act_dashboard_container, false, true);
        } else {
            // Start screen by role: 7, 12 and 13 get DashBoardFragment, and 8, 9 and 10 get
            // MechDashBoardFragment. Any other role, or no stored login, pushes nothing and leaves
            // the container empty.
            setSlidingMenuEnable(true);
            if (verifyOtpModel != null) {
                if (verifyOtpModel.getRole() == 7) {
                    pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 8) {
                    pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 9) {
                    pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 10) {
                    pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 12) {
                    pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 13) {
                    pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                }
            }
        }
    }

    /**
     * Finds the top-bar views that setOnClick and setTitle depend on, and sets the first badge
     * state. A stored count of 3 shows the badge with "3", and a count of 0 hides it.
     */
    private void init() {
        imgTopBarLogo = (ImageView) findViewById(R.id.img_topbarlogo);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTopBar = (TextView) findViewById(R.id.txt_topbar);

        tv_noti_count = (TextView) findViewById(R.id.tv_noti_count);
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        rl_notification = (RelativeLayout) findViewById(R.id.rl_notification);

        sharedPreferencesClass = new SharedPreferencesClass(this);
        if (sharedPreferencesClass.getBadgeCount() != 0) {
            tv_noti_count.setVisibility(View.VISIBLE);
            tv_noti_count.setText(String.valueOf(sharedPreferencesClass.getBadgeCount()));
        } else {
            tv_noti_count.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the toolbar the support action bar and hooks an ActionBarDrawerToggle to the drawer.
     * The toggle's indicator is turned off, so the drawer opens only through imgMenu or a swipe.
     */
    private void drawerlayout() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
                // While the END drawer is on screen it is raised above its siblings and the layout
                // is redone, so the drawer draws over the dashboard content.
                if (drawer.isDrawerVisible(Gravity.END)) {
                    drawer.bringChildToFront(drawerView);
                    drawer.requestLayout();
                }
            }
        };

        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        final View view = findViewById(R.id.customer_side_menu);

        final View mView = findViewById(R.id.mechanic_side_menu);
        // Role 7 shows the customer menu and every other role shows the mechanic menu. Only the
        // visible menu gets its fields initialised. With no stored login, neither init method runs
        // and both menus keep their layout visibility.
        if (verifyOtpModel != null) {
            if (verifyOtpModel.getRole() == 7) {
                view.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
                initCustomerSideMenu();
            } else {
                view.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                initMechanicSideMenu();
            }
        }
    }

    /**
     * Caches the customer settings arrow and its sub-row, which closeDrawer and the settings case
     * use, and starts the sub-row state as collapsed. Each divider is then switched to a software
     * layer, which makes it draw without hardware acceleration.
     */
    @SuppressLint("SetTextI18n")
    private void initCustomerSideMenu() {
        sidemenuImgSettings = (ImageView) findViewById(R.id.sidemenu_img_settings);
        hideshowsettings = false;
        sidemenuRlUnderSettings = (RelativeLayout) findViewById(R.id.sidemenu_rl_undersettings);
        View divider_home = findViewById(R.id.divider_home);
        View divider_point_summary = findViewById(R.id.divider_point_summary);
        View divider_redeem_points = findViewById(R.id.divider_redeem_points);
        View divider_my_account = findViewById(R.id.divider_my_account);
        View divider_cash = findViewById(R.id.divider_cash);
        View divider_faq = findViewById(R.id.divider_faq);
        View divider_contact_us = findViewById(R.id.divider_contact_us);
        View divider_settings = findViewById(R.id.divider_settings);
        View divider_signout = findViewById(R.id.divider_signout);
        View divider_rb_cash = findViewById(R.id.divider_rb_cash);

        divider_home.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_point_summary.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_redeem_points.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_cash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_my_account.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_faq.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_contact_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_settings.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_signout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider_rb_cash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Same setup for the mechanic menu: it caches the settings arrow and sub-row, resets the
     * expanded flag, and gives the eight dividers software layers. It also attaches this activity
     * as the click listener to the five social icons. These icons are local variables, so the
     * public fields with the same names are not assigned here.
     */
    @SuppressLint("SetTextI18n")
    private void initMechanicSideMenu() {
        msidemenuImgSettings = (ImageView) findViewById(R.id.m_sidemenu_img_settings);
        mhideshowsettings = false;
        msidemenuRlUnderSettings = (RelativeLayout) findViewById(R.id.m_sidemenu_rl_undersettings);

        View m_divider_home = findViewById(R.id.m_divider_home);
        View m_divider_ecash_summary = findViewById(R.id.m_divider_ecash_summary);
        View m_divider_redeem_ecash = findViewById(R.id.m_divider_redeem_ecash);
        View m_divider_my_account = findViewById(R.id.m_divider_my_account);
        View m_divider_faq = findViewById(R.id.m_divider_faq);
        View m_divider_contact_us = findViewById(R.id.m_divider_contact_us);
        View m_divider_settings = findViewById(R.id.m_divider_settings);
        View m_divider_signout = findViewById(R.id.m_divider_signout);

        m_divider_home.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_ecash_summary.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_redeem_ecash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_my_account.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_faq.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_contact_us.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_settings.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        m_divider_signout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ImageView facebook = (ImageView) findViewById(R.id.facebook);
        ImageView twitter = (ImageView) findViewById(R.id.twitter);
        ImageView youtube = (ImageView) findViewById(R.id.youtube);
        ImageView insta = (ImageView) findViewById(R.id.insta);
        ImageView web = (ImageView) findViewById(R.id.web);

        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        youtube.setOnClickListener(this);
        insta.setOnClickListener(this);
        web.setOnClickListener(this);

    }

    /**
     * Overloads Activity.setTitle. Because String is more specific than CharSequence, a call with
     * a String argument lands here and changes the custom top-bar text, not the window title.
     */
    public void setTitle(String title) {
        txtTopBar.setText(title);
    }

    /**
     * Must run after init, because the four views it uses are found there.
     */
    private void setOnClick() {
        imgBack.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        imgTopBarLogo.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
    }

    /**
     * Handles taps in the customer side menu by view id. Each navigation row closes the drawer,
     * which also collapses settings, and then replaces the container content. My Accounts does the
     * same in the reverse order. Sign-out leaves the drawer open and only shows the confirmation
     * dialog.
     */
    public void onMenuItemClicked(View v) {
        switch (v.getId()) {
            case R.id.sidemenu_img_cross:
                closeDrawer();
                break;
            case R.id.sidemenu_rl_cash:
                closeDrawer();
                pushFragments(new CashsummaryFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_rb_cash:
                closeDrawer();
                pushFragments(new ReimburseRequest(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_home:
                closeDrawer();
                pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_contactus:
                closeDrawer();
                pushFragments(new ContactUsFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_faq:
                closeDrawer();
                pushFragments(new FaqFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_my_accounts:
                pushFragments(new MyAccountFragment(), R.id.act_dashboard_container, false, true);
                closeDrawer();
                break;
            case R.id.sidemenu_rl_pts_summary:
                closeDrawer();
                pushFragments(new PointSummaryFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_redeem_pts:
                closeDrawer();
                pushFragments(new RedeemPointsFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_lin_lang:
                closeDrawer();
                pushFragments(new ChangeLanguageFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_lin_tnc:
                closeDrawer();
                pushFragments(new TermsConditionsFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.sidemenu_rl_signout:
                showSignOutAlert();
                break;

            case R.id.sidemenu_rl_settings:

                // Toggles the settings sub-row. Starting from false, a tap shows the down arrow,
                // makes the sub-row visible and stores true, and the next tap reverses all three.
                if (hideshowsettings) {
                    sidemenuImgSettings.setImageResource(R.mipmap.sidemenu_side_arrow);
                    sidemenuRlUnderSettings.setVisibility(View.GONE);
                    hideshowsettings = false;
                } else {
                    sidemenuImgSettings.setImageResource(R.mipmap.sidemenu_down_arrow);
                    sidemenuRlUnderSettings.setVisibility(View.VISIBLE);
                    hideshowsettings = true;
                }
                break;

            case R.id.twitter:
                // startActivity throws when no activity can handle the intent, and the catch then
                // starts a second ACTION_VIEW intent. That second attempt sits outside the try, so
                // an exception there is not caught.
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(" https://twitter.com/ExampleBrand"));
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleBrand"));
                    startActivity(twitterIntent);
                }
                break;
            case R.id.facebook:
                try {
                    Intent afb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand/"));
                    startActivity(afb);
                } catch (Exception e) {
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand/"));
                    startActivity(fb);
                }
                break;

            case R.id.web:
                Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://www.example-brand.example"));
                startActivity(webIntent);
                break;

            // setPackage limits the view intent to the YouTube app package, so only that app can
            // receive it.
            case R.id.youtube:
                Intent youtubeintent = new Intent(Intent.ACTION_VIEW);
                youtubeintent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"));
                youtubeintent.setPackage("com.google.android.youtube");
                startActivity(youtubeintent);
                break;
            case R.id.insta:

                Uri uri = Uri.parse("https://www.instagram.com/examplebrand/");

                // Create the intent and set the data for the
                // intent as the Uri
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // We first check if the Instagram app
                // exists on the device
                // If the app does exist then Instagram loads
                intent.setPackage("com.instagram.android");

                // With the package set, isIntentAvailable tells whether the Instagram app can take
                // the link. If it can, the app opens the link. If not, the same address is sent as
                // a plain ACTION_VIEW that any handler, such as a browser, can receive.
                if (isIntentAvailable(DashBoardActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplebrand/")));

                }

                break;
        }
    }


    /**
     * queryIntentActivities with MATCH_DEFAULT_ONLY lists only activities that accept
     * CATEGORY_DEFAULT, which is the set startActivity chooses from. The method returns true when
     * that list has at least one entry.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Handles the mechanic side menu. Most cases read verifyOtpModel.getRole() directly, so they
     * need a stored login. Rows that open screens close the drawer through closeMDrawer, which
     * also collapses the mechanic settings sub-row. The web and YouTube cases leave the drawer
     * open.
     */
    public void onMechanicMenuItemClicked(View v) {
        switch (v.getId()) {
            case R.id.m_sidemenu_img_cross:
                closeMDrawer();
                break;
            case R.id.m_sidemenu_rl_ecash_summary:
                closeMDrawer();
                // Roles 8 and 9 see a points summary here, and every other role sees the e-cash
                // summary. For 12 and 13 initStaticLabels hides this row.
                if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) {
                    pushFragments(new PointSummaryFragment(), R.id.act_dashboard_container, false, true);
                } else {
                    pushFragments(new MecheCashSummaryFragment(), R.id.act_dashboard_container, false, true);
                }
                break;
            // The redeem row differs by role: 8 closes the drawer and opens the redeem-points menu,
            // 9 closes it and shows the in-development text, and 10 shows a coming-soon toast with
            // the drawer left open.
            case R.id.m_sidemenu_rl_ecashredeem:
                if (verifyOtpModel.getRole() == 8) {
                    closeMDrawer();
                    pushFragments(new MechOptionsFragment(), R.id.act_dashboard_container, false, true);
                } else if (verifyOtpModel.getRole() == 9) {
                    closeMDrawer();
                    ToastHelper.getInstance().showToast(DashBoardActivity.this, indevelopment);
                } else if (verifyOtpModel.getRole() == 10) {
                    ToastHelper.getInstance().showToast(DashBoardActivity.this, getString(R.string.msg_coming_soon));
                }
                break;
            case R.id.m_sidemenu_rl_home:
                closeMDrawer();
                // Uses the same role split as the logo in onClick: 12 and 13 go to the customer
                // dashboard and everything else to the mechanic dashboard.
                if (verifyOtpModel != null && (verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13)) {
                    pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else {
                    pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                }
                break;
            case R.id.m_sidemenu_rl_my_accounts:
                // Role 8 gets the customer account screen and every other role gets the mechanic
                // one. The fragment is pushed before the drawer closes.
                if (verifyOtpModel.getRole() == 8) {
                    pushFragments(new MyAccountFragment(), R.id.act_dashboard_container, false, true);
                } else {
                    pushFragments(new MechMyAccountFragment(), R.id.act_dashboard_container, false, true);
                }
                closeMDrawer();
                break;

            case R.id.m_sidemenu_rl_contactus:
                closeMDrawer();
                pushFragments(new ContactUsFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.m_sidemenu_rl_faq:
                closeMDrawer();
                pushFragments(new FaqFragment(), R.id.act_dashboard_container, false, true);
                break;

            case R.id.m_sidemenu_lin_lang:
                closeMDrawer();
                pushFragments(new ChangeLanguageFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.m_sidemenu_lin_tnc:
                closeMDrawer();
                pushFragments(new TermsConditionsFragment(), R.id.act_dashboard_container, false, true);
                break;
            case R.id.m_sidemenu_rl_signout:
                showSignOutAlert();
                break;
            case R.id.m_sidemenu_rl_settings:

                // Same expand and collapse toggle as the customer settings row, but on the
                // mechanic menu's own arrow, sub-row and flag.
                if (mhideshowsettings) {
                    msidemenuImgSettings.setImageResource(R.mipmap.sidemenu_side_arrow);
                    msidemenuRlUnderSettings.setVisibility(View.GONE);
                    mhideshowsettings = false;
                } else {
                    msidemenuImgSettings.setImageResource(R.mipmap.sidemenu_down_arrow);
                    msidemenuRlUnderSettings.setVisibility(View.VISIBLE);
                    mhideshowsettings = true;
                }

                break;

            case R.id.twitter:
                // On failure, the fallback opens the site's root page. Unlike the customer menu,
                // this case closes the drawer only after an activity has been started.
                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleBrand"));
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"));
                    startActivity(twitterIntent);
                }
                closeMDrawer();
                break;
            case R.id.facebook:
                closeMDrawer();
                try {
                    Intent afb = new Intent(Intent.ACTION_VIEW, Uri.parse(" https://www.facebook.com/examplebrand/"));
                    startActivity(afb);
                } catch (Exception e) {
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand/"));
                    startActivity(fb);
                }

                break;

            case R.id.web:
                Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://www.example-brand.example"));
                startActivity(webIntent);
                break;

            case R.id.youtube:
                Intent youtubeintent = new Intent(Intent.ACTION_VIEW);
                youtubeintent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"));
                youtubeintent.setPackage("com.google.android.youtube");
                startActivity(youtubeintent);
                break;
            // The drawer closes first, then the Instagram app is tried with a browser fallback,
            // exactly as in the customer menu.
            case R.id.insta:

                closeMDrawer();

                Uri uri = Uri.parse("https://www.instagram.com/examplebrand/");

                // Create the intent and set the data for the
                // intent as the Uri
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // We first check if the Instagram app
                // exists on the device
                // If the app does exist then Instagram loads
                intent.setPackage("com.instagram.android");

                if (isIntentAvailable(DashBoardActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplebrand/")));

                }

                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Serves only the top-bar views registered in setOnClick. An id that matches no branch
        // does nothing.
        int id = view.getId();
        // The logo returns to a dashboard unless DashBoardFragment is already shown. Roles 7, 12
        // and 13 get DashBoardFragment and any other role, or no user, gets MechDashBoardFragment.
        if (id == R.id.img_topbarlogo) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.act_dashboard_container);
            // If the container is empty, the fragment is null and nothing is pushed, so the logo
            // never fills an empty container.
            if (fragment != null && !(fragment instanceof DashBoardFragment)) {
                if (verifyOtpModel != null && (verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13)) {
                    pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else {
                    pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                }
            }
        } else if (id ==  R.id.img_back) {
            onBackPressed();
        } else if (id ==  R.id.img_menu) {
            // Hides the soft keyboard of the focused view before opening or closing the drawer, so
            // it does not stay over the menu. Nothing is hidden when no view has focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
            }
            if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                drawer.openDrawer(Gravity.END);
            }
        } else if (id ==  R.id.rl_notification) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.act_dashboard_container);
            // Opens notifications only when another fragment is showing. Tapping again while
            // NotificationFragment is on screen, or while the container is empty, does nothing.
            if (fragment != null && !(fragment instanceof NotificationFragment)) {
                pushFragments(new NotificationFragment(), R.id.act_dashboard_container, false, true);
            }
        }
    }

    /**
     * Asks for confirmation using the localized texts from initStaticLabels. The dialog can be
     * dismissed with back or an outside tap, which counts as a no.
     */
    private void showSignOutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(areYouSure);
        builder.setPositiveButton(areYouSure_YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                // Sign-out happens once the logs call has succeeded
                Log.e("TAG", "++DATAJSON++  "+Utils.getInstance().dataJsonForSetLogs("",""));
                // The section name "SIGNED_OUT" and the logs payload from Utils go to setlogsApi.
                // Local sign-out then waits for the success callback, so if the request fails the
                // user only sees a toast and stays signed in.
                setlogsApi("SIGNED_OUT", Utils.getInstance().dataJsonForSetLogs("",""));

            }
        });

        builder.setNegativeButton(areYouSure_NO, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog signOutDialog = builder.create();
        signOutDialog.show();


    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only pops or finishes on the next press. The
        // img_back button uses the same path.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used by the customer menu only. It relies on sidemenuImgSettings and
     * sidemenuRlUnderSettings, which initCustomerSideMenu sets. It collapses settings so the next
     * opening starts collapsed, then closes the drawer if it is open.
     */
    private void closeDrawer() {
        sidemenuImgSettings.setImageResource(R.mipmap.sidemenu_side_arrow);
        sidemenuRlUnderSettings.setVisibility(View.GONE);
        hideshowsettings = false;
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * Mechanic counterpart of closeDrawer. It relies on the fields set in initMechanicSideMenu.
     */
    private void closeMDrawer() {
        msidemenuImgSettings.setImageResource(R.mipmap.sidemenu_side_arrow);
        msidemenuRlUnderSettings.setVisibility(View.GONE);
        mhideshowsettings = false;
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED stops the user from swiping the drawer open, and UNLOCKED allows
     * swiping again. It must be called after drawerlayout has created the drawer.
     */
    private void setSlidingMenuEnable(boolean isEnable) {
        if (isEnable) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * A gift row opens its redemption in TrackYourGiftListFragment; any other row opens its
     * earned detail in TransactionDetailFragment. Both read the row from "object".
     */
    public void recylclerViewTouchOfGiftItems(TransactionListModel.Transaction item) {
        Bundle bundle = new Bundle();
        bundle.putString("object", TransactionListModel.toJson(item));
        // equalsIgnoreCase matches any case, so "GIFT" and "Gift" both open
        // TrackYourGiftListFragment, and any other value, such as "earned", opens
        // TransactionDetailFragment. The row travels as JSON under "object".
        Fragment fragment = item.getContentType().equalsIgnoreCase("gift") ? new TrackYourGiftListFragment() : new TransactionDetailFragment();
        fragment.setArguments(bundle);
        pushFragments(fragment, R.id.act_dashboard_container, true, true);
    }

    /**
     * Builds the same "object" bundle as the other row handlers but pushes no fragment, so tapping
     * a cash row changes nothing on screen.
     */
    public void recylclerViewTouchOfCAshItems(CashTransactionModel.CashTransaction item) {
        Bundle bundle = new Bundle();
        bundle.putString("object", CashTransactionModel.toJson(item));
        // No detail screen is opened for these items
        item.getContentType().equalsIgnoreCase("gift");
    }

    /**
     * Decision table for mechanic rows. A type matching "reedemed" in any case opens the gift
     * tracker only for roles 8 or 9 and a "gift" content type. Any other type opens
     * MechTransactionDetailFragment only for role 10. For example, role 10 tapping a "reedemed"
     * gift row gets no screen.
     */
    public void recylclerViewMechTouchOfGiftItems(MechanicTransactionListModel.Transaction item) {

        Bundle bundle = new Bundle();
        bundle.putString("object", MechanicTransactionListModel.toJson(item));

        if (item.getType().equalsIgnoreCase("reedemed")) {

            // For roles 8 and 9 a redeemed gift opens its redemption in TrackYourGiftListFragment.
            if ((verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 9) && item.getContentType().equalsIgnoreCase("gift")) {
                TrackYourGiftListFragment trackYourGiftListFragment = new TrackYourGiftListFragment();
                trackYourGiftListFragment.setArguments(bundle);
                pushFragments(trackYourGiftListFragment, R.id.act_dashboard_container, true, true);
            }
        } else {
            // Only role 10 opens a detail screen for items that are not redeemed.
            if (verifyOtpModel.getRole() == 10) {
                MechTransactionDetailFragment transactionDetailFragment = new MechTransactionDetailFragment();
                transactionDetailFragment.setArguments(bundle);
                pushFragments(transactionDetailFragment, R.id.act_dashboard_container, true, true);
            }
        }
    }


    /**
     * REQ_CODE_SET_LOGS is the only code onApiResponse acts on. Reusing it for another call would
     * sign the user out.
     */
    private void setlogsApi(String from_section, String data_json) {
        Call<SetLogsModel> call = RestClient.getApiClient().setLogs(from_section, data_json);
        // This activity is both the context and the callback, and the request code passed here is
        // the one onApiResponse switches on to finish sign-out.
        restClient.makeApiRequest(this, call, this, Constants.REQ_CODE_SET_LOGS, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        // Runs only for REQ_CODE_SET_LOGS, and the response body is not read. It wipes every
        // stored preference, including "loginData", and resets the rest client. It then starts
        // StartUpActivity with showLoginScreen set. CLEAR_TOP removes activities above an existing
        // StartUpActivity in the task, and finish removes this dashboard.
        switch (requestCode) {
            case Constants.REQ_CODE_SET_LOGS:
                PrefHelper.deleteAllPreferences();
                restClient.setupRestClient("");
                Intent intent = new Intent(DashBoardActivity.this, StartUpActivity.class);
                intent.putExtra("showLoginScreen", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();

                break;
        }

    }

    @Override
    public void onApiError(Call<Object> call, Object errorObj, int requestCode) {
        // Shared by every request from this activity. For the logs call, an error means the
        // sign-out does not finish. toString of the error object is shown as it is.
        ToastHelper.getInstance().showToast(DashBoardActivity.this, errorObj.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object failureObj, int requestCode) {
        // Shows the "not found" result as a toast and leaves the screen unchanged. As with errors,
        // a sign-out that ends here is not completed.
        ToastHelper.getInstance().showToast(DashBoardActivity.this, failureObj.toString());
    }

    @SuppressLint("SetTextI18n")
    public void initStaticLabels() {

        String presentLoginData = PrefHelper.getString("loginData");
        if (presentLoginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(presentLoginData, VerifyOtpModel.class);
        }

        // This call must come after verifyOtpModel is loaded and before setSlidingMenuEnable(),
        // which relies on the drawer set up here.
        drawerlayout();

        final String jsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");

        if (verifyOtpModel != null) {
            if (verifyOtpModel.getRole() == 7) {
                TextView sidemenu_retailercode = (TextView) findViewById(R.id.sidemenu_retailercode);
                TextView sidemenu_txt_home = (TextView) findViewById(R.id.sidemenu_txt_home);
                TextView sidemenu_txt_pts_summary = (TextView) findViewById(R.id.sidemenu_txt_pts_summary);
                TextView sidemenu_txt_redeem_pts = (TextView) findViewById(R.id.sidemenu_txt_redeem_pts);
                TextView sidemenu_txt_cash = (TextView) findViewById(R.id.sidemenu_txt_cash);
                TextView sidemenu_txt_my_accounts = (TextView) findViewById(R.id.sidemenu_txt_my_accounts);
                TextView sidemenu_txt_faq = (TextView) findViewById(R.id.sidemenu_txt_faq);
                TextView sidemenu_txt_contactus = (TextView) findViewById(R.id.sidemenu_txt_contactus);
                TextView sidemenu_txt_settings = (TextView) findViewById(R.id.sidemenu_txt_settings);
                TextView sidemenu_txt_language = (TextView) findViewById(R.id.sidemenu_txt_language);
                TextView sidemenu_txt_tnc = (TextView) findViewById(R.id.sidemenu_txt_tnc);
                TextView sidemenu_txt_signout = (TextView) findViewById(R.id.sidemenu_txt_signout);
                TextView sidemenu_hi_name = (TextView) findViewById(R.id.sidemenu_hi_name);
                TextView sidemenu_txt_retailercode = (TextView) findViewById(R.id.sidemenu_txt_retailercode);

                ImageView facebook = (ImageView) findViewById(R.id.facebook);
                ImageView web = (ImageView) findViewById(R.id.web);
                ImageView twitter = (ImageView) findViewById(R.id.twitter);
                ImageView youtube = (ImageView) findViewById(R.id.youtube);
                ImageView insta = (ImageView) findViewById(R.id.insta);

                // Each getString throws a JSONException on a missing key, and the catch then only
                // logs it. Labels after the failing key keep their layout text, and because the
                // sign-out texts come after the menu labels, a missing menu key also leaves those
                // fields null.
                try {
                    final JSONObject object = new JSONObject(jsonDataLanGuage);
                    sidemenu_retailercode.setText(object.getString("retailer-code"));

                    sidemenu_txt_home.setText(object.getString("side-menu-home"));
                    sidemenu_txt_pts_summary.setText(object.getString("side-menu-points-summary"));
                    sidemenu_txt_redeem_pts.setText(object.getString("side-menu--redeem-points"));
                    sidemenu_txt_cash.setText(object.getString("cash-transactions"));
                    sidemenu_txt_my_accounts.setText(object.getString("side-menu-my-account"));
                    sidemenu_txt_faq.setText(object.getString("side-menu-faqs"));
                    sidemenu_txt_contactus.setText(object.getString("side-menu-contact-us"));
                    sidemenu_txt_settings.setText(object.getString("side-menu-settings"));
                    sidemenu_txt_language.setText(object.getString("language"));
                    sidemenu_txt_tnc.setText(object.getString("terms-and-conditions"));
                    sidemenu_txt_signout.setText(object.getString("side-menu-sign-out"));

                    areYouSure = object.getString("sure-to-sign-out");
                    areYouSure_YES = object.getString("yes");
                    areYouSure_NO = object.getString("no");

                    final String hi = object.getString("hi");

                    if (verifyOtpModel != null) {
                        sidemenu_hi_name.setText(hi + " " + verifyOtpModel.getFirstName() + getResources().getString(R.string.str_exclam));
                        // The code prefix uses the retailer data, which this branch only reads for
                        // role 7.
                        sidemenu_txt_retailercode.setText(getResources().getString(R.string.str_hash) + verifyOtpModel.getRetailerData().getRetailerCode());
                    }

                } catch (Exception e) {
                    Log.e("CATCH", "=EXCPEION=" + e);
                }
            } else {
                TextView m_sidemenu_hi_name = (TextView) findViewById(R.id.m_sidemenu_hi_name);
                TextView m_sidemenu_txt_mechanicpin = (TextView) findViewById(R.id.m_sidemenu_txt_mechanicpin);
                TextView m_sidemenu_mechanicpin = (TextView) findViewById(R.id.m_sidemenu_mechanicpin);

                TextView m_sidemenu_txt_home = (TextView) findViewById(R.id.m_sidemenu_txt_home);
                TextView m_sidemenu_txt_ecash_summary = (TextView) findViewById(R.id.m_sidemenu_txt_ecash_summary);
                TextView m_sidemenu_txt_ecashredeem = (TextView) findViewById(R.id.m_sidemenu_txt_ecashredeem);
                TextView m_sidemenu_txt_my_accounts = (TextView) findViewById(R.id.m_sidemenu_txt_my_accounts);
                TextView m_sidemenu_txt_faq = (TextView) findViewById(R.id.m_sidemenu_txt_faq);
                TextView m_sidemenu_txt_contactus = (TextView) findViewById(R.id.m_sidemenu_txt_contactus);
                TextView m_sidemenu_txt_settings = (TextView) findViewById(R.id.m_sidemenu_txt_settings);
                TextView m_sidemenu_txt_language = (TextView) findViewById(R.id.m_sidemenu_txt_language);
                TextView m_sidemenu_txt_tnc = (TextView) findViewById(R.id.m_sidemenu_txt_tnc);
                TextView m_sidemenu_txt_signout = (TextView) findViewById(R.id.m_sidemenu_txt_signout);

                ImageView facebook = (ImageView) findViewById(R.id.facebook);
                ImageView twitter = (ImageView) findViewById(R.id.twitter);
                ImageView youtube = (ImageView) findViewById(R.id.youtube);
                ImageView insta = (ImageView) findViewById(R.id.insta);
                ImageView web = (ImageView) findViewById(R.id.web);

                facebook.setOnClickListener(this);
                twitter.setOnClickListener(this);
                youtube.setOnClickListener(this);
                insta.setOnClickListener(this);
                web.setOnClickListener(this);

                // Roles 12 and 13 share the mechanic menu but lose the account, e-cash summary and
                // redeem rows, and no pin text is set for them below.
                if (verifyOtpModel != null && (verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13)) {
                    findViewById(R.id.m_sidemenu_rl_my_accounts).setVisibility(View.GONE);
                    findViewById(R.id.m_sidemenu_rl_ecash_summary).setVisibility(View.GONE);
                    findViewById(R.id.m_sidemenu_rl_ecashredeem).setVisibility(View.GONE);
                }

                try {
                    final JSONObject object = new JSONObject(jsonDataLanGuage);

                    // The static pin label and the in-development text are read before the row
                    // labels. A parse failure at this point leaves indevelopment null for the role
                    // 9 redeem toast.
                    m_sidemenu_mechanicpin.setText(object.getString("pin"));
                    indevelopment = object.getString("in-development");
                    m_sidemenu_txt_home.setText(object.getString("side-menu-home"));
                    m_sidemenu_txt_my_accounts.setText(object.getString("side-menu-my-account"));
                    m_sidemenu_txt_faq.setText(object.getString("side-menu-faqs"));
                    m_sidemenu_txt_contactus.setText(object.getString("side-menu-contact-us"));
                    m_sidemenu_txt_settings.setText(object.getString("side-menu-settings"));
                    m_sidemenu_txt_language.setText(object.getString("language"));
                    m_sidemenu_txt_tnc.setText(object.getString("terms-and-conditions"));
                    m_sidemenu_txt_signout.setText(object.getString("side-menu-sign-out"));

                    areYouSure = object.getString("sure-to-sign-out");
                    areYouSure_YES = object.getString("yes");
                    areYouSure_NO = object.getString("no");

                    final String hi = object.getString("hi");
                    if (verifyOtpModel != null) {
                        m_sidemenu_hi_name.setText(hi + " " + verifyOtpModel.getFirstName() + getResources().getString(R.string.str_exclam));

                        // The pin comes from a different part of the login model for each role:
                        // transporter data for 8, mechanic data for 9 and customer data for 10.
                        // Roles 8 and 9 label the e-cash rows with the points keys, while 10 uses
                        // the e-cash keys.
                        if (verifyOtpModel.getRole() == 8) {
                            m_sidemenu_txt_mechanicpin.setText(getResources().getString(R.string.str_hash) + verifyOtpModel.getTransporterData().getVerificationPin());
                            m_sidemenu_txt_ecash_summary.setText(object.getString("side-menu-points-summary"));
                            m_sidemenu_txt_ecashredeem.setText(object.getString("side-menu--redeem-points"));
                        }

                        if (verifyOtpModel.getRole() == 9) {
                            m_sidemenu_txt_mechanicpin.setText(getResources().getString(R.string.str_hash) + verifyOtpModel.getMechanicData().getVerificationPin());
                            m_sidemenu_txt_ecash_summary.setText(object.getString("side-menu-points-summary"));
                            m_sidemenu_txt_ecashredeem.setText(object.getString("side-menu--redeem-points"));
                        }

                        if (verifyOtpModel.getRole() == 10) {
                            m_sidemenu_txt_mechanicpin.setText(getResources().getString(R.string.str_hash) + verifyOtpModel.getCustomerData().getVerificationPin());
                            m_sidemenu_txt_ecash_summary.setText(object.getString("ecash-summary"));
                            m_sidemenu_txt_ecashredeem.setText(object.getString("redeem-ecash"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("CATCH", "=EXCPEION=" + e);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.act_dashboard_container);

        if (fragment instanceof MechAddeCashFragment) {
            MechAddeCashFragment addeCashFragment = (MechAddeCashFragment) fragment;
            if (addeCashFragment.mechaddcheckPermission != null) {
                addeCashFragment.mechaddcheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        } else if (fragment instanceof ContactUsFragment) {
            ContactUsFragment contactUsFragment = (ContactUsFragment) fragment;
            if (contactUsFragment.checkPermission != null) {
                contactUsFragment.checkPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver listens for the "NOTIFICATIONCOUNT_BROADCAST" action through
        // LocalBroadcastManager, so only broadcasts from inside this app reach it. It is dropped
        // first so that each resume leaves one registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationCountBroadCast);
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationCountBroadCast,
                new IntentFilter("NOTIFICATIONCOUNT_BROADCAST"));
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver when the activity is destroyed. It is not removed in onPause, so the
        // badge keeps updating while the activity is in the background.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationCountBroadCast);
    }

    /**
     * Ignores the intent contents and reads the count again from shared preferences on each
     * broadcast. The text is set even when the badge is hidden, so a count of 0 leaves a hidden
     * "0".
     */
    private BroadcastReceiver notificationCountBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sharedPreferencesClass.getBadgeCount() != 0) {
                tv_noti_count.setVisibility(View.VISIBLE);
            } else {
                tv_noti_count.setVisibility(View.GONE);
            }
            tv_noti_count.setText(String.valueOf(sharedPreferencesClass.getBadgeCount()));

        }
    };


}
