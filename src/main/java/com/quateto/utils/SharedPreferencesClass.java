/*
 * Instance wrapper over a private preferences file named HPCL, opened from the context given to
 * the constructor. Each save writes one value with apply. Each getter returns a fixed default when
 * nothing is stored: 0, true, "none", false or "no", depending on the value.
 */
package com.quateto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesClass {

    private static final String PREF_NAME = "HPCL";
    private SharedPreferences pref;

    private final String LOGOUT = "logout";
    private final String UserType = "usertype";
    private final String PROCEED = "proceed";
    private final String MOBILENO = "mobno";

    public SharedPreferencesClass(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public void saveBadgeCount( Integer badgeCount){
        // The Integer is unboxed for putInt, so a null badgeCount throws NullPointerException.
        pref.edit().putInt("badgeCount", badgeCount).apply();
    }

    public Integer getBadgeCount(){
        return pref.getInt("badgeCount", 0);
    }

    public void saveLogout(boolean isLogout){
        pref.edit().putBoolean(LOGOUT, isLogout).apply();
    }

    public boolean hasLoggedOut() {
        // The default is true, so a fresh install reads as logged out until saveLogout(false) is
        // called.
        return pref.getBoolean(LOGOUT, true);
    }

    public String getRoleId() {
        // Returns "none" when no role was saved, a value callers can test for instead of null.
        return pref.getString(UserType, "none");
    }

    public void setRoleId(String id) {
        pref.edit().putString(UserType, id).apply();
    }

    public void setProceed(boolean val) {
        pref.edit().putBoolean(PROCEED, val).apply();
    }

    public boolean hasProceed() {
        return pref.getBoolean(PROCEED, false);
    }

    public void saveMobileNm(String s) {
        pref.edit().putString(MOBILENO, s).apply();
    }

    public String getMobileNm() {
        // Returns "no" when no number was saved.
        return pref.getString(MOBILENO, "no");
    }

}
