package com.quateto.barcodescanner;

/**
 * Answers of CheckPermission for one runtime permission.
 */
public interface PermissionResultCallback {

    void onUserPermissionGranted();

    void showPermissionDialog();

    void goToSettings();

    void onAlreadyGranted();
}
