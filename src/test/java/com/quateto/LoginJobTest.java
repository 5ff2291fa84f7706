/*
 * Drives StartUpActivity under Robolectric through sign-in against the stub server held by the
 * shared test base, checking toasts, view visibility and stored preferences at each step. Each
 * test builds a fresh activity and moves from the mobile-number step to the OTP step. From there
 * it goes either to the language choice or to user-type selection and registration, and it can end
 * on a DashBoardActivity built from the intent the start-up screen fired. The private helpers at
 * the bottom are shared by all tests: reaching the OTP step, picking a row from the latest
 * ListPopupWindow, ticking the terms box, following the finishing activity to the dashboard and
 * reading an image's resource id.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quateto.activities.DashBoardActivity;
import com.quateto.activities.StartUpActivity;
import com.quateto.fragments.ChooseLanguageFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.LoginFragment;
import com.quateto.fragments.TermsConditionsFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechRegistrationFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start-up, OTP login, new-user registration and the first language choice, from StartUpActivity
 * on a fresh install against the stub server.
 */
public class LoginJobTest extends AppTestBase {

    @Test
    public void freshInstallSignsInWithOtpAndOpensTheDashboardInTheChosenLanguage() {
        // setup() runs create, start and resume, so the splash posts its next step; the login
        // fragment only appears once the test waits for it.
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, LoginFragment.class);

        // toOtpStep asserts that Generate OTP is enabled for this ten-character number before
        // tapping it.
        toOtpStep(activity, "9876543212");
        assertEquals("OTP has been sent to 9876543212", lastToast());
        assertEquals("+91 9876543212", text(activity, R.id.txt_mobilenumber));

        // A wrong OTP shows the server's refusal and keeps the OTP step.
        String otp = server.lastOtp("9876543212");
        // Builds a wrong OTP by keeping the first five characters and replacing the sixth: a '0'
        // becomes '1' and anything else becomes '0', so it always differs from the real one. For
        // example, 123450 becomes 123451 and 987654 becomes 987650.
        type(activity, R.id.et_otp, otp.substring(0, 5) + (otp.charAt(5) == '0' ? '1' : '0'));
        // Submit stays disabled until the terms box is ticked, as otpGateResendTermsAndBack
        // checks.
        tick(activity);
        click(activity, R.id.cv_submit);
        // The refusal comes back from the server asynchronously, so the toast is waited for rather
        // than asserted at once.
        waitFor("the refusal", () -> "The OTP you entered is incorrect".equals(lastToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_otp).getVisibility());
        // The real OTP overwrites the wrong one, and the box stays ticked from before, so submit
        // is enabled without ticking again.
        type(activity, R.id.et_otp, otp);
        click(activity, R.id.cv_submit);
        waitForFragment(activity, R.id.act_startup_container, ChooseLanguageFragment.class);

        // loginData holds the verify reply as a string that toModelClass turns back into a model.
        // Its JWT must equal the separately stored authKey, which must not be empty.
        VerifyOtpModel login = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class);
        assertEquals(9, (int) login.getRole());
        assertEquals(login.getAuthTokenJWT(), PrefHelper.getString("authKey"));
        assertTrue(PrefHelper.getString("authKey").length() > 0);
        // Arif has one unread notification.
        assertEquals(1, (int) new SharedPreferencesClass(activity).getBadgeCount());

        // The greeting is built from the signed-in user's first name.
        assertEquals("Hi Arif,", text(activity, R.id.txt_name));
        // The language list is a signed-in call: it answers only with the new token.
        waitFor("languages", () -> "English".equals(text(activity, R.id.mfrag_spnr_txtlanguage)));
        // Opens the language drop-down; pickFromPopup waits for its rows and taps the Hindi one.
        click(activity, R.id.mfrag_spnr_txtlanguage);
        pickFromPopup("हिन्दी");
        assertEquals("हिन्दी", text(activity, R.id.mfrag_spnr_txtlanguage));
        // Proceed stores setlanguage as "yes" and finishes the start-up screen in favour of the
        // dashboard.
        click(activity, R.id.cv_proceed_language);

        DashBoardActivity dashboard = nextDashboard(activity);
        assertEquals("yes", PrefHelper.getString("setlanguage"));
        // This role is expected to get the mechanic-side dashboard fragment.
        waitForFragment(dashboard, R.id.act_dashboard_container, MechDashBoardFragment.class);
        // Hindi side-menu labels on the new activity show that the chosen language took effect
        // after the switch.
        assertEquals("होम", text(dashboard, R.id.m_sidemenu_txt_home));
        assertEquals("नमस्ते Arif!", text(dashboard, R.id.m_sidemenu_hi_name));
    }

    @Test
    public void splashSendsASignedInUserToTheLanguageChoiceUntilOneIsSetThenToTheDashboard() throws Exception {
        // signIn stores a login for this number. Blanking setlanguage then makes the splash treat
        // the user as signed in without a language.
        signIn("9876543210");
        PrefHelper.setString("setlanguage", "");
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, ChooseLanguageFragment.class);

        PrefHelper.setString("setlanguage", "yes");
        StartUpActivity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // With a language set, the splash finishes and starts DashBoardActivity directly, with no
        // fragment shown first.
        waitFor("the dashboard", () -> again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());

        // Closed before the splash is over: its pending step does nothing.
        ActivityController<StartUpActivity> closed = Robolectric.buildActivity(StartUpActivity.class).setup();
        // Destroys the activity straight after setup, while its splash step is still pending.
        closed.pause().stop().destroy();
        // Runs every main-looper task due in the next two seconds, so a delayed splash step would
        // run if it were still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void mobileNumberGate() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, LoginFragment.class);
        View generate = activity.findViewById(R.id.cv_generateotp);
        EditText number = activity.findViewById(R.id.et_mobilenumber);

        // Generate OTP starts disabled while the number field is empty.
        assertFalse(generate.isEnabled());
        // The keyboard's Done action runs the same check as the button and reports the empty
        // number.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_enter_mobile_no), lastToast());

        // Nine digits keep the button disabled, and Done reports an invalid number.
        type(activity, R.id.et_mobilenumber, "987654321");
        assertFalse(generate.isEnabled());
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_validate_mobile_no), lastToast());

        // Ten characters enable the button; the number itself is checked on the tap.
        type(activity, R.id.et_mobilenumber, "5876543210");
        assertTrue(generate.isEnabled());
        // The previous toast carries this same message, so clearing toasts makes the next
        // assertion prove that the tap itself raised it.
        ShadowToast.reset();
        click(activity, R.id.cv_generateotp);
        assertEquals(activity.getString(R.string.msg_validate_mobile_no), lastToast());
        // Idles the looper for a second so that any request the tap started would have had time to
        // move the screen on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mobilenumber).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_otp).getVisibility());
        // The stub server never received a request for this number.
        assertNull(server.lastOtp("5876543210"));
    }

    @Test
    public void otpGateResendTermsAndBack() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, LoginFragment.class);
        toOtpStep(activity, "9876543210");
        String first = server.lastOtp("9876543210");

        // Resending asks the server again; the screen stays on the OTP step and the server issues
        // a new code.
        click(activity, R.id.txt_resendotp);
        waitFor("resend", () -> "OTP has been resent to 9876543210".equals(lastToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_otp).getVisibility());
        String otp = server.lastOtp("9876543210");
        assertFalse(otp.equals(first));

        View submit = activity.findViewById(R.id.cv_submit);
        EditText otpField = activity.findViewById(R.id.et_otp);
        // Done on an empty OTP field asks for the OTP.
        otpField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_enter_otp), lastToast());
        // A full OTP alone leaves submit disabled while the terms are unticked, and Done asks for
        // agreement instead.
        type(activity, R.id.et_otp, otp);
        assertFalse(submit.isEnabled());
        otpField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_agree_tc), lastToast());
        tick(activity);
        assertTrue(submit.isEnabled());
        // Cutting the OTP to five characters disables submit again, so the enabled state needs
        // both a full-length code and the ticked box.
        type(activity, R.id.et_otp, otp.substring(0, 5));
        assertFalse(submit.isEnabled());

        // The label opens the terms; only the box records agreement.
        click(activity, R.id.txt_checkbox);
        // The box was already ticked; tapping the label must leave it ticked rather than toggle
        // it.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkboc_tnc)).isChecked());
        // The terms open in DashBoardActivity, chosen by the opentnc extra set to 1.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(1, terms.getIntExtra("opentnc", 0));
        // Building the dashboard from that same intent shows that the extra selects the terms
        // fragment.
        DashBoardActivity termsScreen = Robolectric.buildActivity(DashBoardActivity.class, terms).setup().get();
        waitForFragment(termsScreen, R.id.act_dashboard_container, TermsConditionsFragment.class);

        // Back on the OTP step returns to the mobile-number step instead of closing the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mobilenumber).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_otp).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unknownNumberPicksAUserTypeRegistersAndChoosesTheFirstLanguage() {
        // This host has no Play services: no push token, as on a device whose token has not come.
        assertNull(FirebaseInstanceId.getInstance().getToken());
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, LoginFragment.class);
        toOtpStep(activity, "9123456789");
        type(activity, R.id.et_otp, server.lastOtp("9123456789"));
        tick(activity);
        click(activity, R.id.cv_submit);
        // A number the server does not know leads to the user-type choice instead of a login.
        waitFor("user types", () -> activity.findViewById(R.id.view_usertype).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_otp).getVisibility());
        // Verifying an unregistered number stores no login data yet.
        assertEquals("", PrefHelper.getString("loginData"));

        // Proceed without a chosen type is refused with a toast.
        click(activity, R.id.cv_proceed);
        assertEquals(activity.getString(R.string.mstr_selecttype), lastToast());
        // Choosing mechanics and then retailers leaves only retailers selected, and the two icons
        // swap to match.
        click(activity, R.id.ll_mechanics);
        click(activity, R.id.ll_retailers);
        assertEquals(R.mipmap.retailers_selected, iconOf(activity, R.id.img_retailer));
        assertEquals(R.mipmap.mechanic, iconOf(activity, R.id.img_mechanic));
        assertTrue(activity.findViewById(R.id.cv_proceed).isClickable());
        click(activity, R.id.cv_proceed);
        waitForFragment(activity, R.id.act_startup_container, MechRegistrationFragment.class);
        // Registering as a retailer shows the sub-retailer contact section.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retailer_sub_contacts).getVisibility());

        // Save checks the fields in order: first name, then last name, then state. Each tap
        // reports only the first field still missing.
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals(activity.getString(R.string.msg_enter_firstname), lastToast());
        type(activity, R.id.mfrag_editacnt_et_first_name, "Kiran");
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals(activity.getString(R.string.msg_enter_lastname), lastToast());
        type(activity, R.id.mfrag_editacnt_et_last_name, "Patil");
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals(activity.getString(R.string.msg_select_state), lastToast());
        // The city list cannot open before a state is chosen.
        click(activity, R.id.mfrag_editacnt_txtcity);
        assertEquals(activity.getString(R.string.msg_select_state), lastToast());

        click(activity, R.id.mfrag_editacnt_txtstate);
        pickFromPopup("Maharashtra");
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals(activity.getString(R.string.msg_select_city), lastToast());
        // Cities load asynchronously after the state pick, and a tap before they arrive shows no
        // popup, so the condition taps the city field again on every check until a popup is
        // showing.
        waitFor("cities", () -> {
            click(activity, R.id.mfrag_editacnt_txtcity);
            return ShadowListPopupWindow.getLatestListPopupWindow().isShowing();
        });
        pickFromPopup("Pune");
        assertEquals("Pune", text(activity, R.id.mfrag_editacnt_txtcity));

        // A sub-contact name without its phone number blocks the save with a contact-specific
        // message; address is checked after it.
        type(activity, R.id.mfrag_editacnt_et_phone_name, "Shop hand");
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals("Please enter phone number in Sub-retailer Contact#1", lastToast());
        type(activity, R.id.mfrag_editacnt_et_phone_number, "9812345678");
        click(activity, R.id.mfrag_editacnt_cv_save);
        assertEquals("Please enter address", lastToast());
        type(activity, R.id.mfrag_editacnt_full_address, "12 Market Road");
        // With every field filled, this save registers the user and moves to the language choice.
        click(activity, R.id.mfrag_editacnt_cv_save);

        waitForFragment(activity, R.id.act_startup_container, ChooseLanguageFragment.class);
        VerifyOtpModel login = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class);
        // The stored login now carries the retailer's role, the picked city and a token equal to
        // authKey.
        assertEquals(7, (int) login.getRole());
        assertEquals("Pune", login.getCity());
        assertEquals(login.getAuthTokenJWT(), PrefHelper.getString("authKey"));
        assertEquals("Hi Kiran,", text(activity, R.id.txt_name));

        // A new member has no language yet: Proceed refuses until one is picked.
        // The list has come once the screen has cached it (119).
        waitFor("languages", () -> PrefHelper.getLanguageSelected("languageselection").length() > 0);
        click(activity, R.id.cv_proceed_language);
        assertEquals(activity.getString(R.string.msg_select_language), lastToast());
        click(activity, R.id.mfrag_spnr_txtlanguage);
        pickFromPopup("English");
        click(activity, R.id.cv_proceed_language);

        // English leads to the general dashboard fragment with English side-menu labels.
        DashBoardActivity dashboard = nextDashboard(activity);
        waitForFragment(dashboard, R.id.act_dashboard_container, DashBoardFragment.class);
        assertEquals("Home", text(dashboard, R.id.sidemenu_txt_home));
    }

    // ------------------------------------------------------------------ helpers

    /** Types the number, taps Generate OTP and waits for the OTP step. */
    private static void toOtpStep(StartUpActivity activity, String mobile) {
        // The button must be enabled after typing, so callers pass ten-character numbers.
        type(activity, R.id.et_mobilenumber, mobile);
        assertTrue(activity.findViewById(R.id.cv_generateotp).isEnabled());
        click(activity, R.id.cv_generateotp);
        // The OTP step appears only after the server answers, so it is waited for.
        waitFor("the OTP step", () -> activity.findViewById(R.id.view_otp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_mobilenumber).getVisibility());
    }

    /** Waits for the shown drop-down list and taps the row with this text. */
    private static void pickFromPopup(String rowText) {
        // getChildCount counts only laid-out rows, so the wait lasts until the popup is showing
        // and its list holds at least one row.
        waitFor("a popup with " + rowText, () -> {
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            return popup != null && popup.isShowing() && popup.getListView() != null
                    && popup.getListView().getChildCount() > 0;
        });
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = popup.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row shows its label in the txtName view, which is matched exactly against
            // rowText.
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            if (rowText.equals(name.getText().toString())) {
                // performItemClick runs the popup's item listener. Idling then lets the posted
                // dismissal run, after which the popup must be closed.
                popup.performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached when no laid-out row carries the text.
        throw new AssertionError("no row " + rowText);
    }

    /** Taps the terms box (it has no click listener of its own, so click() would not count it). */
    private static void tick(StartUpActivity activity) {
        // performClick toggles the checked state directly, and idling runs any work the toggle
        // posted.
        activity.findViewById(R.id.checkboc_tnc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the start-up screen to finish and checks that it fired an intent for
     * DashBoardActivity. It then builds that activity from the same intent so that its extras
     * reach it.
     */
    private static DashBoardActivity nextDashboard(StartUpActivity activity) {
        waitFor("the dashboard", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
    }

    private static int iconOf(StartUpActivity activity, int id) {
        // Reads the resource id that the ImageView's current drawable was created from, so
        // selected and unselected states can be compared by resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
