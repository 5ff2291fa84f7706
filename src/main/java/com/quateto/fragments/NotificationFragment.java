/*
 * Lists the user's notifications and marks them as read. When the view is created, the toolbar is
 * set up, the empty-state text is filled, a vertical RecyclerView with dividers is configured, and
 * the list is requested. A successful reply resets the badge and replaces listNotifications;
 * bindNotifications then shows either the rows or the empty-state text. A not-found reply puts the
 * server's message, or the no-notifications label, into the empty-state text. onResume clears the
 * app's notifications from the status bar.
 */
package com.quateto.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.NotificationAdapter;
import com.quateto.api.RestClient;
import com.quateto.models.NotificationListResponse;
import com.quateto.models.NotificationResponse;
import com.quateto.utils.Constants;
import com.quateto.utils.MyLog;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationFragment extends BaseFragment
{

    private View mainView;
    private RecyclerView recyclerViewNotification;
    private TextView txtNoRecords;
    private NotificationAdapter notificationAdapter;
    /**
     * Re-parsed from the language JSON in init, initStaticLabels and onDataNotFound; each parse
     * replaces the previous object.
     */
    private JSONObject jsonObjectStatic;
    /**
     * Null until the first list reply arrives; bindNotifications treats null the same as empty.
     */
    private ArrayList<NotificationListResponse> listNotifications;
    private SharedPreferencesClass sharedPreferencesClass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_notification, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs in onViewCreated, so mainView is already set for the view lookups in init.
        init();
        initStaticLabels();
    }

    private void init()
    {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        dashBoardActivity.rl_notification.setVisibility(View.VISIBLE);

        sharedPreferencesClass = new SharedPreferencesClass(getActivity());
        txtNoRecords = mainView.findViewById(R.id.txtNoRecords);
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");

        try
        {
            jsonObjectStatic = new JSONObject(languageJSON);
            // If the key is missing, the layout's default text stays.
            txtNoRecords.setText(jsonObjectStatic.getString("no-notifications"));

        } catch (Exception e)
        {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        recyclerViewNotification = (RecyclerView) mainView.findViewById(R.id.recyclerViewNotifications);
        // Vertical and not reversed, so the first item is shown at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewNotification.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                linearLayoutManager.getOrientation());
        recyclerViewNotification.addItemDecoration(dividerItemDecoration);

        // Fired on every view creation. The reply arrives in onApiResponse under REQ_CODE_GET_NOTIFICATION_LIST.
        callApiToNotificationList();
    }

    private void initStaticLabels()
    {
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");
        try
        {
            jsonObjectStatic = new JSONObject(languageJSON);
            baseActivity.setAppTitle(jsonObjectStatic.getString("notifications"));
        } catch (Exception e)
        {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }

    private void callApiToNotificationList()
    {
        Call<NotificationResponse> resp = RestClient.getApiClient()
                .getNotificationList();
        baseActivity.restClient.makeApiRequest(getActivity(), resp, this, Constants.REQ_CODE_GET_NOTIFICATION_LIST, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode)
    {
        switch (requestCode)
        {
            case Constants.REQ_CODE_GET_NOTIFICATION_LIST:
                NotificationResponse notificationResponse = (NotificationResponse) response.body();
                // Any successful reply counts as read, even with a null body: the saved badge
                // count goes to zero and the toolbar counter is hidden.
                sharedPreferencesClass.saveBadgeCount(0);
                dashBoardActivity.tv_noti_count.setText("0");
                dashBoardActivity.tv_noti_count.setVisibility(View.GONE);

                // Created on the first response. Later responses, such as the fetch when the view is
                // created again, replace its items.
                if (listNotifications == null)
                {
                    listNotifications = new ArrayList<>();
                }
                // The list is cleared even when the body or its notification list is null, so such
                // a reply shows the empty state.
                listNotifications.clear();
                if (notificationResponse != null)
                {
                    if (notificationResponse.getNotifications() != null)
                    {
                        listNotifications.addAll(notificationResponse.getNotifications());

                    }
                }
                MyLog.e("TAG== ", "=CashTransaction list size== " + listNotifications.size());
                bindNotifications();
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode)
    {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode)
    {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        // An empty error message falls back to the no-notifications label; otherwise the server's
        // message fills the empty-state text.
        String msg = error.toString();
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");

        try
        {
            jsonObjectStatic = new JSONObject(languageJSON);
            msg = msg.length() == 0 ? jsonObjectStatic.getString("no-notifications") : msg;
            txtNoRecords.setText(msg);

        } catch (Exception e)
        {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        // listNotifications is not cleared here, so items from an earlier successful reply stay on
        // screen and the new message is hidden.
        bindNotifications();
    }

    private void bindNotifications()
    {
        // On empty, the list is hidden and the text shown; an existing adapter is still notified
        // so its rows follow the list.
        if (listNotifications == null || listNotifications.isEmpty())
        {
            recyclerViewNotification.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
            if (notificationAdapter != null)
            {
                notificationAdapter.notifyDataSetChanged();
            }
        } else
        {
            recyclerViewNotification.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);

            // The adapter is read from the RecyclerView rather than the field, so a recreated view
            // with no adapter gets a new one.
            notificationAdapter = (NotificationAdapter) recyclerViewNotification.getAdapter();
            // An adapter with zero items is replaced instead of updated; otherwise setListItems
            // passes the current list and the rows are refreshed.
            if (notificationAdapter == null || notificationAdapter.getItemCount() <= 0)
            {
                notificationAdapter = new NotificationAdapter(getActivity(), listNotifications, recyclerViewNotification);
                recyclerViewNotification.setAdapter(notificationAdapter);
            } else
            {
                notificationAdapter.setListItems(listNotifications);
                notificationAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        baseActivity.popFragment();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // cancelAll removes every status-bar notification this app has posted, not only the ones
        // listed here, each time the screen resumes.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }
}
