package com.quateto.barcodescanner;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Asks for one runtime permission on behalf of a screen and reports the outcome through
 * PermissionResultCallback. The activity forwards every permission result here, so results are
 * matched on the permission name rather than on the request code.
 */
public class CheckPermission {

    private static final int PERMISSION_REQUEST_CODE = 200;

    private Activity activity;
    private String permission;
    private PermissionResultCallback permissionResultCallback;

    public CheckPermission(Activity activity, String permission, PermissionResultCallback permissionResultCallback) {
        this.activity = activity;
        this.permission = permission;
        this.permissionResultCallback = permissionResultCallback;
    }

    /**
     * Already granted: onAlreadyGranted(). Otherwise the system prompt is shown and the answer
     * comes back through onRequestPermissionsResult.
     */
    public void checkAndRequestPermissions() {
        try {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                permissionResultCallback.onAlreadyGranted();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    /**
     * Granted: onUserPermissionGranted(). Denied but the user can still be asked:
     * showPermissionDialog(). Denied with "don't ask again": goToSettings(). Results for other
     * permissions are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (!permissions[i].equals(permission)) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionResultCallback.onUserPermissionGranted();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permissionResultCallback.showPermissionDialog();
                } else {
                    permissionResultCallback.goToSettings();
                }
                return;
            }
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }
}
