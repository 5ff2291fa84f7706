/*
 * Exercises adding points or eCash with a 13-digit code for several roles. Codes are typed into
 * MechAddeCashFragment, scanned through SimpleScannerFragment after the CAMERA permission flow, or
 * confirmed with the mechanic's OTP, against the stub server in the inherited server field. Each
 * success test reads the dashboard balance first, submits a code, and checks the status screen's
 * messages and new total. It then goes back and waits for the dashboard to show the balance raised
 * by the credited amount. Refusal tests check the toast text and that the current screen stays
 * resumed. Points balances are read as text ending in ".0", eCash as a plain integer.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quateto.activities.DashBoardActivity;
import com.quateto.barcodescanner.SimpleScannerFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.MechanicOtpFragment;
import com.quateto.fragmentsmechanic.MechAddeCashFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MecheCashStatusFragment;
import com.quateto.fragmentsmechanic.MecheCashSummaryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding points or eCash with a 13-digit QR code, typed or scanned, and the retailer's mechanic
 * OTP, against the stub server.
 */
public class QrCodeJobTest extends AppTestBase {

    /**
     * The container every screen in these flows is placed in, whose current fragment each wait
     * looks up.
     */
    private static final int CONTAINER = R.id.act_dashboard_container;

    @Test
    public void mechanicTypesACodeAndSeesThePointsOnTheDashboard() throws Exception {
        DashBoardActivity activity = startDashboard("9876543212");
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        // Waiting for the number pattern keeps the parse below from running on placeholder text; a
        // points balance such as "120.0" parses to 120.
        waitFor("balance", () -> text(activity, R.id.txtecash).matches("\\d+\\.0"));
        int before = (int) Double.parseDouble(text(activity, R.id.txtecash));

        click(activity, R.id.btnAddeCash);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);
        // Twelve digits leave the add button disabled; the thirteenth digit enables it.
        type(activity, R.id.et_13_digitnumber, "890100000001");
        assertFalse(activity.findViewById(R.id.cv_add_ecash).isEnabled());
        type(activity, R.id.et_13_digitnumber, "8901000000011");
        assertTrue(activity.findViewById(R.id.cv_add_ecash).isEnabled());
        click(activity, R.id.cv_add_ecash);

        waitForFragment(activity, CONTAINER, MecheCashStatusFragment.class);
        assertEquals("Congratulations!", text(activity, R.id.txt_lbl_congrats_success));
        assertEquals("50 points have been added to your account.", text(activity, R.id.txt_cashof_success));
        assertEquals("Total Available Points", text(activity, R.id.txt_lbl_ecash_status));
        // The status screen shows the new total without ".0": with 120 before, it shows "170".
        assertEquals(String.valueOf(before + 50), text(activity, R.id.txt_ecash_red));

        click(activity, R.id.cv_backtodasboard);
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        // Back on the dashboard the same total comes with ".0", for example "170.0", once the
        // balance is reloaded.
        waitFor("new balance", () -> text(activity, R.id.txtecash).equals((before + 50) + ".0"));
    }

    /** Transporter (role 8): the input rules, then the server's refusals through qrTransporterCode. */
    @Test
    public void typedCodesAreCheckedHereAndRefusedByTheServerWithItsMessage() throws Exception {
        DashBoardActivity activity = startDashboard("9876543211");
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        click(activity, R.id.btnAddeCash);
        MechAddeCashFragment screen = waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);

        // The button is disabled while empty; the keyboard's Done still submits.
        ((EditText) activity.findViewById(R.id.et_13_digitnumber)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter the 13-digit number.", lastToast());
        // Spaces enable the button but are trimmed before the length check.
        type(activity, R.id.et_13_digitnumber, "  890100000001  ");
        assertTrue(activity.findViewById(R.id.cv_add_ecash).isEnabled());
        click(activity, R.id.cv_add_ecash);
        assertEquals("The number must have 13 digits.", lastToast());

        type(activity, R.id.et_13_digitnumber, "8901000000073");
        click(activity, R.id.cv_add_ecash);
        // The server's refusal text is shown as a toast, and the add screen stays resumed for
        // another try.
        waitFor("used code refused", () -> "This code has already been used".equals(lastToast()));
        assertTrue(screen.isResumed());
    }

    @Test
    public void customerScansACodeAndSeesTheECashOnTheDashboard() throws Exception {
        DashBoardActivity activity = startDashboard("9876543213");
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        // The eCash balance is plain digits with no ".0", unlike the points balance in the other
        // tests.
        waitFor("balance", () -> text(activity, R.id.txtecash).matches("\\d+"));
        int before = Integer.parseInt(text(activity, R.id.txtecash));
        // Role 10 also reaches the screen from the eCash summary (drawer row).
        assertTrue(activity.findViewById(R.id.m_sidemenu_rl_ecash_summary).performClick());
        waitForFragment(activity, CONTAINER, MecheCashSummaryFragment.class);
        click(activity, R.id.btnAddeCash);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);

        click(activity, R.id.cv_scan_qr_code);
        // The scan click must have asked for CAMERA; the test grants it in the shadow application
        // and answers with the same request code, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        SimpleScannerFragment scanner = waitForFragment(activity, CONTAINER, SimpleScannerFragment.class);

        // The library hands the decoded code to the result handler on the main thread.
        scanner.handleResult(new Result("8901000000073", null, null, BarcodeFormat.QR_CODE));
        waitFor("used code refused", () -> "This code has already been used".equals(lastToast()));
        // After a refusal the scanner stays resumed, so a second scan is handled by the same
        // fragment.
        assertTrue(scanner.isResumed());
        scanner.handleResult(new Result("8901000000066", null, null, BarcodeFormat.QR_CODE));

        waitForFragment(activity, CONTAINER, MecheCashStatusFragment.class);
        assertEquals("Congratulations!", text(activity, R.id.txt_lbl_congrats_success));
        assertEquals("Rs 30 eCash has been added to your account.", text(activity, R.id.txt_cashof_success));
        assertEquals("eCash Balance", text(activity, R.id.txt_lbl_ecash_status));
        assertEquals(String.valueOf(before + 30), text(activity, R.id.txt_ecash_red));

        // The back press from the status screen also returns to the dashboard, which then shows
        // the raised balance.
        activity.onBackPressed();
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        waitFor("new balance", () -> text(activity, R.id.txtecash).equals(String.valueOf(before + 30)));
    }

    /** Role 12 reaches the screen from its own dashboard card; CAMERA refused, then refused for good. */
    @Test
    public void refusedCameraShowsTheAppsDialogAndRefusedForGoodOffersTheSettings() throws Exception {
        DashBoardActivity activity = startDashboard("9876543214");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.btnAdde_cash2);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);
        // Denial is set on the application so the permission stays ungranted for both requests
        // that follow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        click(activity, R.id.cv_scan_qr_code);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // With the rationale flag set, a denial shows the app's explaining dialog; its OK must
        // send a new request, hence the assertNotSame against the first one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(first.requestCode, camera, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app needs the camera permission to scan QR codes.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame("OK asks again", first, second);

        // Clearing the flag before the second denial makes the permission count as refused for
        // good, which shows a separate dialog offering the settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(second.requestCode, camera, denied);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, settings);
        assertEquals("Go to Settings", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Go to Settings starts the system screen with this app's details, built from a "package:"
        // URI, while the add screen stays in the container.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.quateto", intent.getDataString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof MechAddeCashFragment);
    }

    @Test
    public void retailerConfirmsTheMechanicsOtpAndSeesThePointsOnTheDashboard() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        waitFor("balance", () -> text(activity, R.id.txtPoints).matches("\\d+\\.0"));
        int before = (int) Double.parseDouble(text(activity, R.id.txtPoints));
        click(activity, R.id.btnAdde_cash);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);
        type(activity, R.id.et_13_digitnumber, "8901000000080");
        click(activity, R.id.cv_add_ecash);

        waitForFragment(activity, CONTAINER, MechanicOtpFragment.class);
        // The stub server records the OTP it sent to the mechanic; five of its characters leave
        // submit disabled and the full OTP enables it.
        String otp = server.lastMechanicOtp("9876543212");
        type(activity, R.id.et_otp, otp.substring(0, 5));
        assertFalse(activity.findViewById(R.id.cv_submit).isEnabled());
        type(activity, R.id.et_otp, otp);
        assertTrue(activity.findViewById(R.id.cv_submit).isEnabled());
        click(activity, R.id.cv_submit);

        waitForFragment(activity, CONTAINER, MecheCashStatusFragment.class);
        assertEquals("Congratulations!", text(activity, R.id.txt_lbl_congrats_success));
        assertEquals("60 points have been added to your account.", text(activity, R.id.txt_cashof_success));
        // With 120 points before, the status screen shows "180".
        assertEquals(String.valueOf(before + 60), text(activity, R.id.txt_ecash_red));

        click(activity, R.id.cv_backtodasboard);
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        waitFor("new balance", () -> text(activity, R.id.txtPoints).equals((before + 60) + ".0"));
    }

    /** A code that names no mechanic is credited at once (status "608"); then the OTP screen's refusals and resend. */
    @Test
    public void retailerOtpIsCheckedResentAndRefusedWhenWrong() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.btnAdde_cash);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);
        // This code is credited without the OTP screen, going straight to the status screen; the
        // next code is the one that asks for an OTP.
        type(activity, R.id.et_13_digitnumber, "8901000000011");
        click(activity, R.id.cv_add_ecash);
        waitForFragment(activity, CONTAINER, MecheCashStatusFragment.class);
        assertEquals("50 points have been added to your account.", text(activity, R.id.txt_cashof_success));
        click(activity, R.id.cv_backtodasboard);
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);

        click(activity, R.id.btnAdde_cash);
        waitForFragment(activity, CONTAINER, MechAddeCashFragment.class);
        type(activity, R.id.et_13_digitnumber, "8901000000158");
        click(activity, R.id.cv_add_ecash);
        MechanicOtpFragment otpScreen = waitForFragment(activity, CONTAINER, MechanicOtpFragment.class);

        // Six spaces are trimmed to nothing, so submit gives the enter-OTP toast from the app's
        // string resources.
        type(activity, R.id.et_otp, "      ");
        click(activity, R.id.cv_submit);
        assertEquals(activity.getString(R.string.msg_enter_otp), lastToast());

        // The first OTP is saved before the resend; the server's latest OTP differs after it, so
        // the saved one is now stale.
        String first = server.lastMechanicOtp("9876543212");
        click(activity, R.id.txt_resendotp);
        waitFor("resent", () -> "OTP has been resent to the mechanic's mobile number 9876543212".equals(lastToast()));
        assertFalse(server.lastMechanicOtp("9876543212").equals(first));

        type(activity, R.id.et_otp, first);
        click(activity, R.id.cv_submit);
        // The stale OTP is refused with the server's message, and the OTP screen stays resumed.
        waitFor("wrong OTP refused", () -> "The OTP you entered is incorrect".equals(lastToast()));
        assertTrue(otpScreen.isResumed());
    }
}
