/*
 * Callback contract with one method, run when a back press is reported.
 */
package com.quateto.interfaces;

public interface BackPressedEventListener {
    void onBackPressed();
}
