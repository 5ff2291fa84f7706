/*
 * Builds a three-tab pager of mechanic transaction lists: all, earned and redeemed. Each tab's
 * MechTransactionsListFragment is created on the first getItem for its position and cached in a
 * field. It receives a "transactionType" argument naming its filter. The tab titles are read once
 * in the constructor from the language JSON.
 */
package com.quateto.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.quateto.fragmentsmechanic.MechTransactionsListFragment;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MecheCashSummaryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each field is filled on the first getItem for its position and returned on later calls, so
     * one fragment instance exists per tab.
     */
    private MechTransactionsListFragment mechtransactionsListFragmentAll;
    private MechTransactionsListFragment mechtransactionsListFragmentEarned;
    private MechTransactionsListFragment mechtransactionsListFragmentRedeemed;

    /**
     * Length 3 both here and in the parsed array, so getCount is 3 either way. The entries stay
     * null if the titles fail to load.
     */
    private String mechtabNames[] = new String[3];

    public MecheCashSummaryPagerAdapter(FragmentManager fm) {
        super(fm);
        // Tab titles come from the "jsonData" language preference. If that fails, the three tabs
        // stay without titles.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");

        try{
            JSONObject obj = new JSONObject(jsonData);
            mechtabNames = new String[]{obj.getString("all"),obj.getString("earned"),
                    obj.getString("redeemed")};
        }catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 is all and 1 is earned. The default branch serves position 2 and any other
        // value.
        switch (position) {
            case 0:
                if (mechtransactionsListFragmentAll == null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("transactionType", "all");

                    mechtransactionsListFragmentAll = new MechTransactionsListFragment();
                    mechtransactionsListFragmentAll.setArguments(bundle);
                }
                return mechtransactionsListFragmentAll;

            case 1:
                if (mechtransactionsListFragmentEarned == null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("transactionType", "earned");

                    mechtransactionsListFragmentEarned = new MechTransactionsListFragment();
                    mechtransactionsListFragmentEarned.setArguments(bundle);
                }
                return mechtransactionsListFragmentEarned;
            default:
                if (mechtransactionsListFragmentRedeemed == null) {

                    Bundle bundle = new Bundle();
                    // The argument value is spelled "reedemed", the same literal the row adapters
                    // compare transaction types against.
                    bundle.putString("transactionType", "reedemed");

                    mechtransactionsListFragmentRedeemed = new MechTransactionsListFragment();
                    mechtransactionsListFragmentRedeemed.setArguments(bundle);
                }
                return mechtransactionsListFragmentRedeemed;
        }

    }

    @Override
    public int getCount() {
        return mechtabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException, and the title is null
        // if the constructor's parsing failed.
        return mechtabNames[position];
    }
}
