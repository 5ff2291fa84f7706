/*
 * Builds a three-tab pager of points transaction lists: all, earned and redeemed. Each
 * TransactionsListFragment is created on the first request for its position, given a
 * "transactionType" argument, and kept in a field for later calls. Titles come from the language
 * JSON read in the constructor, and the tab count always equals the title array length of 3.
 */
package com.quateto.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.quateto.fragments.TransactionsListFragment;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;

public class PointsSummaryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Lazily filled per tab, so repeated getItem calls for a position return the same fragment.
     */
    private TransactionsListFragment transactionsListFragmentAll;
    private TransactionsListFragment transactionsListFragmentEarned;
    private TransactionsListFragment transactionsListFragmentRedeemed;

    /**
     * Both this array and the parsed one have three entries, which fixes getCount at 3 even when
     * the titles are missing.
     */
    private String tabNames[] = new String[3];

    public PointsSummaryPagerAdapter(FragmentManager fm) {
        super(fm);
        // Tab titles come from the "jsonData" language preference. If that fails, the three tabs
        // stay without titles.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");

        try{
            JSONObject obj = new JSONObject(jsonData);
            tabNames = new String[]{obj.getString("all"),obj.getString("earned"),
                    obj.getString("redeemed")};
        }catch (Exception e) {
                Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 map to all and earned. The default branch serves 2 and anything else.
        switch (position) {
            case 0:
                if (transactionsListFragmentAll == null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("transactionType", "all");

                    transactionsListFragmentAll = new TransactionsListFragment();
                    transactionsListFragmentAll.setArguments(bundle);
                }
                return transactionsListFragmentAll;

            case 1:
                if (transactionsListFragmentEarned == null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("transactionType", "earned");

                    transactionsListFragmentEarned = new TransactionsListFragment();
                    transactionsListFragmentEarned.setArguments(bundle);
                }
                return transactionsListFragmentEarned;
            default:
                if (transactionsListFragmentRedeemed == null) {

                    Bundle bundle = new Bundle();
                    // The literal "reedemed" is passed as the filter value, spelled as written.
                    bundle.putString("transactionType", "reedemed");

                    transactionsListFragmentRedeemed = new TransactionsListFragment();
                    transactionsListFragmentRedeemed.setArguments(bundle);
                }
                return transactionsListFragmentRedeemed;
        }

    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for every tab if the constructor's parsing failed. An index beyond 2 throws
        // ArrayIndexOutOfBoundsException.
        return tabNames[position];
    }
}
