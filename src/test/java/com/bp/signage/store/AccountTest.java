/*
 * Robolectric tests of the account flows reached from the header of Home's navigation drawer:
 * sign-up, log in and out, forgot and reset password, and get in touch. Each flow is driven
 * through StoreActivity against the store server that Host starts, and Host.start gives a fresh
 * Home before every test. Accounts are created directly on the server through Signs under unique
 * emails, so tests do not collide with data from earlier runs. The server's outbox and message
 * list are read back to get reset codes and to check delivery.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.WebViewActivity;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** Sign up, log in / out, forgot / reset password and get in touch, from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Home home;

    @Before
    public void start() throws Exception {
        home = Host.start();
    }

    @Test
    public void signUpRegistersSetsPrefsAndDrawerShowsEmail() throws Exception {
        // tv_createacc in the drawer header opens StoreActivity on the sign-up page.
        Activity store = fromDrawer(home, R.id.tv_createacc);
        click(store, R.id.tv_view_policy);
        Intent policy = shadowOf(store).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get();
        // The policy link's "urldata" extra must be the URL the WebView actually loads.
        assertEquals(policy.getStringExtra("urldata"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        String email = unique("new");
        fillSignup(store, email, email, "Secret123", "Secret123", true);
        click(store, R.id.btn_register);
        // awaitDialog is needed because registration goes to the server. By the time the success
        // dialog shows, prefs hold the email, a positive user_id and the company typed in.
        AlertDialog done = awaitDialog("You have been registered successfully.");
        assertEquals(email, prefs().getString("email", ""));
        assertTrue(prefs().getInt("user_id", 0) > 0);
        assertEquals("Acme Ltd", prefs().getString("companyName", ""));

        // OK on the success dialog starts Home. The new Home is built to check that the header
        // shows the email and hides the log-in entry.
        ok(done);
        Home next = Robolectric.buildActivity(Home.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(email, header(next, R.id.tvEmail).getText().toString());
        assertEquals(View.GONE, header(next, R.id.tv_login).getVisibility());
    }

    @Test
    public void logInSavesBillingAndShowsEmailThenLogOutClearsThem() throws Exception {
        // The account is made directly on the server, so only log-in goes through the app.
        String email = register("Secret123");
        Activity store = fromDrawer(home, R.id.tv_login);
        type(store, R.id.ed_email, email);
        type(store, R.id.ed_pass, "Secret123");
        click(store, R.id.btn_continue);
        // Successful log-in shows as the store activity finishing once the server has replied.
        Host.waitFor(store::isFinishing);
        assertEquals(email, prefs().getString("email", ""));
        // Log-in copies the billing company given at registration into the local database.
        assertEquals("Acme Ltd", new DbHandler(home).getCustomerBillingAddress().getCompanyName());

        Home next = Robolectric.buildActivity(Home.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(email, header(next, R.id.tvEmail).getText().toString());
        // Log-out asks for confirmation. After OK, the email pref is emptied, the billing row has
        // no company, and the header switches back to the log-in entry.
        header(next, R.id.tv_logout).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", prefs().getString("email", ""));
        assertNull(new DbHandler(home).getCustomerBillingAddress().getCompanyName());
        assertEquals(View.GONE, header(next, R.id.tvEmail).getVisibility());
        assertEquals(View.VISIBLE, header(next, R.id.tv_login).getVisibility());
    }

    @Test
    public void forgotPasswordSendsCodeAndResetWithItSetsTheNewPassword() throws Exception {
        String email = register("Secret123");
        Activity store = fromDrawer(home, R.id.tv_login);
        click(store, R.id.tv_forgotpass);
        type(store, R.id.ed_email, email);
        click(store, R.id.btn_continue);
        ok(awaitDialog("A password reset email has been sent to your email address."));

        // The reset code is read from the server's outbox, not from the app.
        type(store, R.id.edOtp, resetCode(email));
        type(store, R.id.edNewPassword, "Changed456");
        type(store, R.id.edConformPassword, "Changed456");
        click(store, R.id.btnDone);
        ok(awaitDialog("Password reset successfully."));
        // The activity started after a successful reset carries IsPasswordReset=true.
        assertTrue(shadowOf(store).getNextStartedActivity().getBooleanExtra("IsPasswordReset", false));
        // Both log-ins go straight to the server: the new password works and the old one is
        // refused.
        assertEquals("ok", login(email, "Changed456"));
        assertEquals("error", login(email, "Secret123"));
    }

    @Test
    public void getInTouchSendsTheMessageAndClosesOnOk() throws Exception {
        Activity store = fromDrawer(home, R.id.tv_getintouch);
        String subject = unique("subject");
        type(store, R.id.et_fname, "Pat");
        type(store, R.id.et_email, "pat@example.com");
        type(store, R.id.et_phone, "0123456789");
        type(store, R.id.et_subject, subject);
        type(store, R.id.et_query, "Do you make bilingual signs?");
        click(store, R.id.btn_send);
        ok(awaitDialog("Email sent successfully."));
        // The activity closes on OK. The server's message list must contain this test's unique
        // subject, so an earlier send cannot satisfy the check.
        assertTrue(store.isFinishing());
        assertTrue(Signs.get("stand-in/messages").contains(subject));
    }

    @Test
    public void signUpChecksEveryFieldAndShowsTheServersRefusal() throws Exception {
        Activity store = fromDrawer(home, R.id.tv_createacc);
        String email = unique("dup");
        // Each row is email, confirm email, password, confirm password and expected message.
        // fillSignup rewrites every field each time, so the rows are independent. Terms stay
        // ticked so only the field checks can fire. An all-lowercase password and one without
        // digits both get password_error.
        String[][] cases = {
                {"", email, "Secret123", "Secret123", "Please enter emailaddress"},
                {"not-an-email", "not-an-email", "Secret123", "Secret123", "Please enter email"},
                {email, "", "Secret123", "Secret123", "Please enter confirm email."},
                {email, "x" + email, "Secret123", "Secret123", "Email not matched"},
                {email, email, "", "", "Please enter password"},
                {email, email, "Sec1", "Sec1", "Password must be more than 6 character long"},
                {email, email, "Secret123", "Secret124", store.getString(R.string.password_and_confirmpassword_not_matched)},
                {email, email, "secret123", "secret123", store.getString(R.string.password_error)},
                {email, email, "SecretABC", "SecretABC", store.getString(R.string.password_error)},
        };
        for (String[] c : cases) {
            fillSignup(store, c[0], c[1], c[2], c[3], true);
            click(store, R.id.btn_register);
            // The message is read right after the click without waiting, so these checks run in
            // the app before anything is sent.
            assertEquals(c[4], message(ShadowAlertDialog.getLatestAlertDialog()));
        }
        // With every field valid and terms unticked, the terms message appears, so the terms check
        // comes after all field checks.
        fillSignup(store, email, email, "Secret123", "Secret123", false);
        click(store, R.id.btn_register);
        assertEquals("Agree to terms & conditions.", message(ShadowAlertDialog.getLatestAlertDialog()));

        // The same email is registered on the server first, so the app's sign-up gets the server's
        // duplicate refusal and stores no email in prefs.
        register(email, "Secret123");
        fillSignup(store, email, email, "Secret123", "Secret123", true);
        click(store, R.id.btn_register);
        awaitDialog("An account is already registered with your email address. Please log in.");
        assertEquals("", prefs().getString("email", ""));
    }

    @Test
    public void logInChecksFieldsAndRefusesAWrongPassword() throws Exception {
        String email = register("Secret123");
        Activity store = fromDrawer(home, R.id.tv_login);
        // A lone space gets the empty-email message, so a blank email counts as missing.
        String[][] cases = {
                {" ", "Secret123", "Please enter your email address."},
                {"nobody@", "Secret123", store.getString(R.string.please_enter_valid_email)},
                {email, "", store.getString(R.string.please_enter_password)},
        };
        for (String[] c : cases) {
            type(store, R.id.ed_email, c[0]);
            type(store, R.id.ed_pass, c[1]);
            click(store, R.id.btn_continue);
            assertEquals(c[2], message(ShadowAlertDialog.getLatestAlertDialog()));
        }
        // The email field still holds the registered address from the last case, so only the
        // password is wrong here.
        type(store, R.id.ed_pass, "Wrong123");
        click(store, R.id.btn_continue);
        awaitDialog("Invalid username/email and/or password.");
        // After a refused log-in the activity stays open and no email is saved.
        assertFalse(store.isFinishing());
        assertEquals("", prefs().getString("email", ""));
    }

    @Test
    public void resetRefusesUnknownEmailWrongCodeAndMismatchedPasswords() throws Exception {
        String email = register("Secret123");
        Activity store = fromDrawer(home, R.id.tv_login);
        click(store, R.id.tv_forgotpass);
        // An address never registered gets the server's no-user reply.
        type(store, R.id.ed_email, unique("nobody"));
        click(store, R.id.btn_continue);
        awaitDialog("No user found with this email address.");

        type(store, R.id.ed_email, email);
        click(store, R.id.btn_continue);
        ok(awaitDialog("A password reset email has been sent to your email address."));
        String code = resetCode(email);
        // Each row is code, new password, confirm password and expected message. An empty code is
        // refused before the passwords are compared.
        String[][] cases = {
                {"", "Changed456", "Changed456", "Please enter OTP."},
                {code, "Changed456", "Changed457", "Password mismatch"},
        };
        for (String[] c : cases) {
            type(store, R.id.edOtp, c[0]);
            type(store, R.id.edNewPassword, c[1]);
            type(store, R.id.edConformPassword, c[2]);
            click(store, R.id.btnDone);
            assertEquals(c[3], message(ShadowAlertDialog.getLatestAlertDialog()));
        }
        // Picks a code that must differ from the real one: "0000", unless the real code is "0000".
        type(store, R.id.edOtp, code.equals("0000") ? "0001" : "0000");
        // The new password is again "Changed456" in both fields, so only the code is wrong. After
        // the refusal the old password still logs in.
        type(store, R.id.edConformPassword, "Changed456");
        click(store, R.id.btnDone);
        awaitDialog("The reset code provided is not valid.");
        assertEquals("ok", login(email, "Secret123"));
    }

    // through the app's screens

    private static Activity fromDrawer(Activity home, int item) {
        // The header click only records the started intent, so StoreActivity is built from it here
        // and the looper is idled to let it settle.
        header(home, item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return store;
    }

    private static TextView header(Activity home, int id) {
        // The drawer's header is view 0 of the NavigationView, and the header items are looked up
        // inside it.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static void fillSignup(Activity store, String email, String confirm, String password, String again,
                                   boolean terms) {
        // Name and company are always filled. Only the emails, passwords and terms box vary
        // between calls.
        type(store, R.id.et_fname, "Sam");
        type(store, R.id.et_comapny, "Acme Ltd");
        type(store, R.id.et_email, email);
        type(store, R.id.et_cnfemail, confirm);
        type(store, R.id.etPassword, password);
        type(store, R.id.etConfirmPassword, again);
        ((CheckBox) store.findViewById(R.id.ch_tc1)).setChecked(terms);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view; a dialog seen after this is one that the click brought. */
    private static void click(Activity activity, int id) {
        // Resetting ShadowAlertDialog first means any dialog read after the click was shown by it.
        ShadowAlertDialog.reset();
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so a dialog that needs no server reply is already
        // showing.
        ShadowLooper.idleMainLooper();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        // Fails at once when no dialog was shown, instead of on a null message.
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for the server's reply to show the dialog with this message. */
    private static AlertDialog awaitDialog(String text) throws InterruptedException {
        try {
            // Polls until the latest dialog shows exactly this text. A dialog with other text does
            // not stop the wait.
            Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && text.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        } catch (AssertionError e) {
            // On timeout, the expected text is compared with the latest dialog's message, so the
            // failure shows what appeared instead, or null when nothing did.
            AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text, last == null ? null : message(last));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static SharedPreferences prefs() {
        return CommonUtil.getSharedPreference(RuntimeEnvironment.getApplication());
    }

    // the store server stand-in, for accounts to start from and for what it sent

    private static String unique(String name) {
        // nanoTime makes the address unique within a run, so each test gets its own accounts.
        return name + System.nanoTime() + "@example.com";
    }

    private static String register(String password) throws Exception {
        return register(unique("user"), password);
    }

    private static String register(String email, String password) throws Exception {
        // The account has a billing company and city, which log-in later writes to local billing.
        JSONObject account = new JSONObject().put("email", email).put("first_name", "Sam").put("password", password)
                .put("billing", new JSONObject().put("company", "Acme Ltd").put("city", "Leeds"));
        Signs.send("POST", StoreUtil.Register, "application/json", account.toString());
        return email;
    }

    private static String login(String email, String password) throws Exception {
        // Values are joined into the form body without URL-encoding, so they must not contain & or
        // =.
        String reply = Signs.send("POST", StoreUtil.LOGIN_RISK_ASSESSOR, "application/x-www-form-urlencoded",
                "email=" + email + "&password=" + password);
        // The reply's response.status is "ok" for a good log-in and "error" for a refused one, as
        // the tests above expect.
        return new JSONObject(reply).getJSONObject("response").getString("status");
    }

    private static String resetCode(String email) throws Exception {
        JSONArray mails = new JSONArray(Signs.get("stand-in/outbox"));
        String code = null;
        // Scans the whole outbox and keeps the last entry sent to this address, so a later reset
        // request's code wins. The result is null if no mail matches.
        for (int i = 0; i < mails.length(); i++) {
            if (mails.getJSONObject(i).getString("to").equals(email)) {
                code = mails.getJSONObject(i).getString("code");
            }
        }
        return code;
    }
}
