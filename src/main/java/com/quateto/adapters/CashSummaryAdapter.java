/*
 * Pager adapter for three cash transaction tabs. The constructor reads the tab titles from the
 * language JSON stored in preferences. getItem builds one CashTransactionFragment per position on
 * first request, each with its own transactionType argument, and caches it, so later calls for
 * that position return the same instance. The tab count comes from the title array, which has
 * three slots whether or not the titles loaded.
 */
package com.quateto.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.quateto.fragments.CashTransactionFragment;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;

public class CashSummaryAdapter extends FragmentPagerAdapter {
    /**
     * Entries stay null for titles that failed to load, and getPageTitle then returns null for
     * that tab.
     */
    private String[] tabNames = new String[3];
    /**
     * Per-tab fragments, created on first request and reused afterwards.
     */
    private CashTransactionFragment transactionsListFragmentGiven;
    private CashTransactionFragment transactionsListFragmentReimburse;
    private CashTransactionFragment transactionsListFragmentAll;


    public CashSummaryAdapter(FragmentManager fm) {
        super(fm);
        String jsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");
        // Unreadable JSON or a missing key is only logged; tabNames keeps whatever had been filled
        // by then, and the three tabs stay.
        try {
            JSONObject jsonObject = new JSONObject(jsonDataLanGuage);
            // Keys are read in order, so a missing cash-given key leaves entries 1 and 2 null
            // while entry 0 keeps its title.
            this.tabNames[0] = jsonObject.getString("all");
            this.tabNames[1] = jsonObject.getString("cash-given");
            this.tabNames[2] = jsonObject.getString("reimbursed");

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle;
        // Position 0 maps to all and 1 to given; any other position, including 2, maps to
        // reimburse, matching the title order all, cash-given, reimbursed.
        switch (position) {
            case 0:
                if (transactionsListFragmentAll == null) {
                    bundle = new Bundle();
                    // Arguments are set only once, before the cached fragment is first returned.
                    bundle.putString("transactionType", "all");
                    transactionsListFragmentAll = new CashTransactionFragment();
                    transactionsListFragmentAll.setArguments(bundle);
                }
                fragment = transactionsListFragmentAll;

                break;
            case 1:
                if (transactionsListFragmentGiven == null) {
                    bundle = new Bundle();
                    bundle.putString("transactionType", "given");
                    transactionsListFragmentGiven = new CashTransactionFragment();
                    transactionsListFragmentGiven.setArguments(bundle);
                }
                fragment = transactionsListFragmentGiven;
                break;
            default:
                if (transactionsListFragmentReimburse == null) {
                    bundle = new Bundle();
                    bundle.putString("transactionType", "reimburse");
                    transactionsListFragmentReimburse = new CashTransactionFragment();
                    transactionsListFragmentReimburse.setArguments(bundle);
                }
                fragment = transactionsListFragmentReimburse;
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNames[position];
    }


}
