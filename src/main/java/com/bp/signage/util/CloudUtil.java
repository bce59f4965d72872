/*
 * Signs a user in to the cloud service, lets them pick a company, and keeps the resulting session
 * in the app's shared preferences. The login popups post the credentials with service code 3. The
 * reply goes to onTaskComplete here, or to an external listener if one was given. onTaskComplete
 * calls loginCompanyResponse to store the user, subscription and plan data, then opens a company
 * picker or passes a single company to setCloudCompany. saveHazards then downloads the company
 * logo and writes the selected company to preferences and the database on a background thread, and
 * reports completion through CloudLogin. The remaining methods read that stored state back, clear
 * it on logout, switch the static server URLs in Constant, and send folder, hazard and upload
 * requests.
 */
package com.bp.signage.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bp.signage.ActivityVideoDemo;
import com.bp.signage.BaseActivity;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.adapter.ImportCompanyAdapter;
import com.bp.signage.cloudModels.CloudFileUploadResponse;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.CloudLogin;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.KeyStaffDTO;
import com.bp.signage.model.User;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.AdjustEventClass;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the reply listener for login, default-folder and template replies when no external
 * listener was passed to the constructor. When one was passed, the popup login replies go to that
 * listener instead, and the public parser methods here are left for it to call.
 */
public class CloudUtil implements AsyncTaskCompleteListener<String> {

    /**
     * Service codes passed to RequestCall so that a listener can tell replies apart. Code 111 is
     * handled in onTaskComplete. Codes 10, 11 and 12 are only sent, with their replies going to
     * the listener given to the request methods.
     */
    public static final int GET_LOGIN_USER_DETAILS = 10;
    public static final int GET_USER_COMPANY_DETAILS = 11;
    private static final int SET_DEFAULT_FOLDER = 111;
    public static final int GET_CHILD_FOLDER_DETAILS = 12;
    /**
     * Used for dialogs, preferences and starting activities. The popups build Dialogs on it, so it
     * has to be a context that can show a window.
     */
    private Context context;
    /**
     * The app's private preference file, named by R.string.preference_name. It holds the session
     * keys isLogin, userId, user, selectedCompany and base_url that this class reads and writes
     * throughout.
     */
    private SharedPreferences preference;
    /**
     * The login popup built most recently. The login popups leave it open while the request runs;
     * loginResponse and loginCompanyResponse dismiss it after handling a reply.
     */
    private Dialog loginDialog;
    /**
     * When non-null, receives the popup login replies instead of this object. The forgot-password,
     * method-login and hazard requests always pass this field, whatever its value.
     */
    private AsyncTaskCompleteListener<String> listener;
    private int downloadTemplate = 1, hazardRequired = 1;
    /**
     * Credentials captured on the last login submit, or set through the setters. loginCloud
     * replays them when the server redirects the account to another site.
     */
    private String mail, pass;
    /**
     * Sent as hazard_require with every login request. It stays 0 until setHazard_require is
     * called.
     */
    private int hazard_require;
    /**
     * Receives loginCompleted after a company has been saved. Only the three-argument constructor
     * sets it; otherwise it stays null.
     */
    private CloudLogin cloudLogin;
    /**
     * Progress dialog shown by saveHazards and TrialsaveHazards. A second save started before the
     * first ends overwrites this reference.
     */
    private Dialog dialog;
    /**
     * Show/hide state of the password eye toggle: 0 means hidden and 1 means shown. It belongs to
     * this object rather than to a popup, so a popup built later does not reset it.
     */
    int flag = 0;
    DbHandler dbHandler;

    int methdtempid = 0;
    JSONArray deletevalarr = new JSONArray();

    /**
     * Without a CloudLogin, company saves still run but no callback reports when they finish.
     */
    public CloudUtil(Context context, AsyncTaskCompleteListener<String> listener) {
        this.context = context;
        // Opens the same named preference file that the other methods here read for session state.
        preference = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        this.listener = listener;
    }

    /**
     * Use this constructor when the caller needs the loginCompleted callback after the selected
     * company has been stored.
     */
    public CloudUtil(Context context, AsyncTaskCompleteListener<String> listener, CloudLogin cloudLogin) {
        this.context = context;
        this.cloudLogin = cloudLogin;
        preference = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Together with setPass, this lets loginCloud send credentials that were never typed into one
     * of the popups.
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Builds and shows the standard login popup. With no network connection it returns without
     * showing anything or telling the user. After a valid submit the popup stays open; the reply
     * handling closes it.
     */
    public void loginCloudPopup() {
        if (CommonUtil.isNetworkConnected(context)) {
            loginDialog = new Dialog(context);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loginDialog.setContentView(R.layout.cloud_login);
            Window window = loginDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
            final EditText email_et = loginDialog
                    .findViewById(R.id.email_id);

            final EditText pw_et = loginDialog
                    .findViewById(R.id.pass_word);

            Button close = loginDialog
                    .findViewById(R.id.close);
            Button btnLogin = loginDialog
                    .findViewById(R.id.usr_login);

            Button btnDemoVideo = loginDialog
                    .findViewById(R.id.video_demo);
            TextView riskAssessor = loginDialog
                    .findViewById(R.id.under_linetxt);
            TextView forgotPw = loginDialog
                    .findViewById(R.id.forgotPw);

            ImageView ivshowpass = loginDialog
                    .findViewById(R.id.iv_showpass);

            riskAssessor.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPw.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            riskAssessor.setTypeface(null, Typeface.BOLD);
            forgotPw.setTypeface(null, Typeface.BOLD);
            // Each tap switches the password field between plain text and masked input and swaps
            // the eye icon. The selection is moved to the end so the cursor stays after the last
            // character after the input type changes.
            ivshowpass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flag == 0) {
                        flag = 1;
                        // show password
                        pw_et.setInputType(InputType.TYPE_CLASS_TEXT);
                        pw_et.setSelection(pw_et.getText().length());
                        ivshowpass.setImageResource(R.drawable.hidepassword);
                    } else {
                        flag = 0;
                        // hide password
                        pw_et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        pw_et.setSelection(pw_et.getText().length());
                        ivshowpass.setImageResource(R.drawable.showpassword);
                    }

                }
            });
            // Closes the login popup before the forgot-password popup opens, so only one of them
            // is on screen.
            forgotPw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    forgotpw();
                }
            });
            // Closes the popup and opens the tutorial video, passing the tutorial URL string
            // resource under the extra key vimeoUrl.
            btnDemoVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    Intent i = new Intent(context, ActivityVideoDemo.class);
                    i.putExtra("vimeoUrl", context.getResources().getString(R.string.tutorial_url));
                    context.startActivity(i);
                }
            });
            // Opens the product web page in whichever app handles ACTION_VIEW for an http link.
            // The login popup stays open behind it.
            riskAssessor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://www.safety-app.example"));
                    context.startActivity(goToMarket);
                }
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The checks run in order and stop at the first failure: empty email, then an
                    // email rejected by CommonUtil.isEmailValid, then an empty password. Each
                    // failure shows an OK alert and sends nothing.
                    if (email_et.getText().toString().trim().equals("")) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_email))
                                .setPositiveButton("OK", null).show();
                    } else if (!CommonUtil.isEmailValid(email_et.getText()
                            .toString().trim())) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_valid_email))
                                .setPositiveButton("OK", null).show();

                    } else if (pw_et.getText().toString().length() < 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_password))
                                .setPositiveButton("OK", null).show();
                    } else {
                        // Keeps mail and pass so that loginCloud can repeat this exact request if
                        // the reply carries other_site_status.
                        mail = email_et.getText().toString().trim();
                        pass = pw_et.getText().toString().trim();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("email", email_et.getText().toString().trim());
                        map.put("password", pw_et.getText().toString().trim());
                        map.put("hazard_require", String.valueOf(hazard_require));
                        // The device token and device_type 1 go with this request. The
                        // method-login popup leaves out both fields.
                        map.put("device_token", CommonUtil.DEVICE_TOKEN);
                        map.put("device_type", "1");
                        // Service code 3 is the code onTaskComplete treats as a login reply. With
                        // no external listener, the reply comes back to this object.
                        if (listener == null)
                            new RequestCall(
                                    Constant.getInstance().getLoginDetailUrl(),
                                    context, map, null, CloudUtil.this, 3, true);
                        else
                            new RequestCall(
                                    Constant.getInstance().getLoginDetailUrl(),
                                    context, map, null, listener, 3, true);
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            loginDialog.show();
        }
    }

    /**
     * Same popup and the same submit flow as loginCloudPopup. The difference is that the email
     * field is filled with the given address and focus starts on the password field. Like
     * loginCloudPopup, it does nothing when there is no network.
     */
    public void trialloginCloudPopup(String emal) {
        if (CommonUtil.isNetworkConnected(context)) {
            loginDialog = new Dialog(context);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loginDialog.setContentView(R.layout.cloud_login);
            Window window = loginDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
            final EditText email_et = loginDialog
                    .findViewById(R.id.email_id);

            final EditText pw_et = loginDialog
                    .findViewById(R.id.pass_word);

            Button close = loginDialog
                    .findViewById(R.id.close);
            Button btnLogin = loginDialog
                    .findViewById(R.id.usr_login);

            Button btnDemoVideo = loginDialog
                    .findViewById(R.id.video_demo);
            TextView riskAssessor = loginDialog
                    .findViewById(R.id.under_linetxt);
            TextView forgotPw = loginDialog
                    .findViewById(R.id.forgotPw);
            // The address is placed in the field before validation runs, so a malformed value
            // passed in still gets the valid-email alert on submit.
            email_et.setText(emal);
            pw_et.requestFocus();
            ImageView ivshowpass = loginDialog
                    .findViewById(R.id.iv_showpass);

            riskAssessor.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPw.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            riskAssessor.setTypeface(null, Typeface.BOLD);
            forgotPw.setTypeface(null, Typeface.BOLD);
            ivshowpass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flag == 0) {
                        flag = 1;
                        // show password
                        pw_et.setInputType(InputType.TYPE_CLASS_TEXT);
                        pw_et.setSelection(pw_et.getText().length());
                        ivshowpass.setImageResource(R.drawable.hidepassword);
                    } else {
                        flag = 0;
                        // hide password
                        pw_et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        pw_et.setSelection(pw_et.getText().length());
                        ivshowpass.setImageResource(R.drawable.showpassword);
                    }

                }
            });
            forgotPw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    forgotpw();
                }
            });
            btnDemoVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    Intent i = new Intent(context, ActivityVideoDemo.class);
                    i.putExtra("vimeoUrl", context.getResources().getString(R.string.tutorial_url));
                    context.startActivity(i);
                }
            });
            riskAssessor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("http://www.safety-app.example"));
                    context.startActivity(goToMarket);
                }
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (email_et.getText().toString().trim().equals("")) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_email))
                                .setPositiveButton("OK", null).show();
                    } else if (!CommonUtil.isEmailValid(email_et.getText()
                            .toString().trim())) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_valid_email))
                                .setPositiveButton("OK", null).show();

                    } else if (pw_et.getText().toString().length() < 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_password))
                                .setPositiveButton("OK", null).show();
                    } else {
                        mail = email_et.getText().toString().trim();
                        pass = pw_et.getText().toString().trim();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("email", email_et.getText().toString().trim());
                        map.put("password", pw_et.getText().toString().trim());
                        map.put("hazard_require", String.valueOf(hazard_require));
                        map.put("device_token", CommonUtil.DEVICE_TOKEN);
                        map.put("device_type", "1");
                        // Reply routing is the same as in loginCloudPopup: replies come to this
                        // object when no listener was given.
                        if (listener == null)
                            new RequestCall(
                                    Constant.getInstance().getLoginDetailUrl(),
                                    context, map, null, CloudUtil.this, 3, true);
                        else
                            new RequestCall(
                                    Constant.getInstance().getLoginDetailUrl(),
                                    context, map, null, listener, 3, true);
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            loginDialog.show();
        }
    }

    /**
     * Login popup built on the method_cloud_login layout, at full width. Unlike the other two
     * popups, it shows a no-connection message when offline and closes itself once the input
     * passes validation. It also sends no device fields and always routes the reply to the
     * listener field.
     */
    public void loginMethodCloudPopup() {
        if (CommonUtil.isNetworkConnected(context)) {
            loginDialog = new Dialog(context);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loginDialog.setContentView(R.layout.method_cloud_login);
            Window window = loginDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
            final EditText email_et = loginDialog
                    .findViewById(R.id.email_id);

            final EditText pw_et = loginDialog
                    .findViewById(R.id.pass_word);

            Button close = loginDialog
                    .findViewById(R.id.close);
            Button btnLogin = loginDialog
                    .findViewById(R.id.usr_login);

            final Button btnDemoVideo = loginDialog
                    .findViewById(R.id.btn_view_method_demo);
            TextView forgotPw = loginDialog
                    .findViewById(R.id.forgotPw);


            forgotPw.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPw.setTypeface(null, Typeface.BOLD);

            forgotPw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    forgotpw();
                }
            });
            btnDemoVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    Intent i = new Intent(context, ActivityVideoDemo.class);
                    // Uses the method tutorial URL resource rather than the general tutorial used
                    // by the other popups.
                    i.putExtra("vimeoUrl", context.getResources().getString(R.string.method_tutorial_url));
                    context.startActivity(i);
                }
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (email_et.getText().toString().trim().equals("")) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_email))
                                .setPositiveButton("OK", null).show();
                    } else if (!CommonUtil.isEmailValid(email_et.getText()
                            .toString().trim())) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_valid_email))
                                .setPositiveButton("OK", null).show();

                    } else if (pw_et.getText().toString().length() < 1) {
                        new AlertDialog.Builder(context)
                                .setTitle(
                                        context.getResources()
                                                .getString(R.string.app_name))
                                .setMessage(
                                        context.getResources().getString(
                                                R.string.please_enter_password))
                                .setPositiveButton("OK", null).show();
                    } else {
                        // The popup is closed before the request goes out, so the later dismiss in
                        // the response parsers finds it already gone.
                        loginDialog.dismiss();
                        mail = email_et.getText().toString().trim();
                        pass = pw_et.getText().toString().trim();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("email", email_et.getText().toString().trim());
                        map.put("password", pw_et.getText().toString().trim());
                        map.put("hazard_require", String.valueOf(hazard_require));
                        new RequestCall(
                                Constant.getInstance().getLoginDetailUrl(),
                                context, map, null, listener, 3, true);
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            loginDialog.show();
        } else {
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.not_connected_to_the_internet));
        }
    }

    /**
     * Takes effect only for login requests built after this call, because the value is read when
     * each request map is filled.
     */
    public void setHazard_require(int required) {
        this.hazard_require = required;
    }

    /**
     * Asks for an email and validates it as the login popup does, but shows invalid_email for a
     * malformed address. It then posts the email with service code 2 to the password URL. The
     * reply always goes to the listener field; forgotResponse can parse it.
     */
    private void forgotpw() {

        if (CommonUtil.isNetworkConnected(context)) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.forgot_pw);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
            Button close = dialog.findViewById(R.id.close);
            final EditText email_et = dialog.findViewById(R.id.email_id);

            Button btnLogin = dialog
                    .findViewById(R.id.usr_login);
            btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (email_et.getText().toString().trim().equals("")) {

                        CommonUtil.showOkDialog(context,
                                context.getResources().getString(R.string.app_name),
                                context.getResources().getString(R.string.please_enter_email));
                    } else if (!CommonUtil.isEmailValid(email_et.getText()
                            .toString().trim())) {

                        CommonUtil.showOkDialog(context,
                                context.getResources().getString(R.string.app_name),
                                context.getResources().getString(R.string.invalid_email));
                    } else {

                        // The popup closes before the request is sent, so the user cannot retry
                        // from this popup if the request fails.
                        dialog.dismiss();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("email", email_et.getText().toString().trim());
                        new RequestCall(
                                Constant.getInstance().getPassword(),
                                context, map, null, listener, 2, true);
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.not_connected_to_the_internet));
        }
    }

    /**
     * Shows response.status_message from a forgot-password reply. If the text is not JSON or
     * either key is missing, it only prints the stack trace and shows nothing.
     */
    public void forgotResponse(String jobj) {
        try {
            JSONObject jsonObject = new JSONObject(jobj);
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.app_name), jsonObject.getJSONObject("response").getString("status_message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Older parser for a login reply. On status 1 it stores the subscription flags, isLogin and
     * userId, closes the popup and starts Home as a fresh task, returning the Company array. On
     * any other status it shows the server Message and returns null. Unreadable JSON also returns
     * null, and the popup is still closed in every case.
     */
    public JSONArray loginResponse(String jstring) {
        JSONArray jsonArray = null;
        boolean loggedIn = false;
        try {
            JSONObject jobj = new JSONObject(jstring);
            if (jobj.getInt("status") == 1) {
                JSONObject jsonObject = jobj.getJSONObject("user");
                // subscription_status is compared as the string "1", so any other value, including
                // the number 2, counts as not subscribed. subscription_type is written only when
                // the user is subscribed, so otherwise the old value stays.
                if (jsonObject.getString("subscription_status").equals("1")) {
                    SharedPreferences prefPurchase = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                    editorPurchase.putBoolean("isPurchase", true);
                    editorPurchase.putBoolean("subscription_status", true);
                    editorPurchase.putString("subscription_type", jsonObject.getString("subscription_type"));
                    editorPurchase.commit();
                } else {
                    SharedPreferences prefPurchase = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                    editorPurchase.putBoolean("isPurchase", false);
                    editorPurchase.putBoolean("subscription_status", false);
                    editorPurchase.commit();
                }
                // Company is read before isLogin is written. A status 1 reply without a Company
                // array therefore throws here after the purchase flags were saved, and the user is
                // not marked as logged in.
                jsonArray = jobj.getJSONArray("Company");
                SharedPreferences.Editor edt = preference.edit();
                edt.putBoolean("isLogin", true);
                edt.putInt("userId", jsonObject.getInt("id"));
                edt.commit();
                loggedIn = true;
            } else {
                CommonUtil.showOkDialog(context, context
                        .getResources().getString(R.string.app_name), jobj
                        .getString("Message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (loginDialog != null)
            loginDialog.dismiss();

        // -------- goto Home -----------------

        if (loggedIn) {
            Intent i = new Intent(context, Home.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        return jsonArray;

    }

    /**
     * Main login reply parser, used by onTaskComplete. It returns the user id on status 1 and -2
     * when the server rejects the login, after showing its Message. It returns 0 when the account
     * was redirected to another site or the JSON could not be read. The login argument equal to
     * "login" marks a fresh sign-in. Within this method the context parameter shadows the field.
     */
    public int loginCompanyResponse(String jstring, Context context, String login) {
        try {
            JSONObject jobj = new JSONObject(jstring);
            if (jobj.getInt("status") == 1) {
                // Turns the upgrade prompt back on and resets the cart count for the new session.
                Constant.Is_Upgrade_Show = true;
                preference.edit().putInt("cartcount", 0).commit();
                // login must not be null, because equals is called on it.
                if (login.equals("login")) {
                    Type type = new TypeToken<ArrayList<CompanyDTO>>() {
                    }.getType();
                    ArrayList<CompanyDTO> arraylist = CommonUtil.getGsonObject().fromJson(jobj.getJSONArray("Company").toString(), type);

                    // Reads index 0 of the Company array, so this branch needs at least one
                    // company in the reply. The AdjustEventClass event is skipped when that
                    // company's email contains a fixed domain string.
                    if (!arraylist.get(0).getEmail().contains("devteam.example")) {
                        new AdjustEventClass(context, "ADJUST_EVENT_TOKEN");
                    }
                    // A fresh login turns off both trial screen flags.
                    preference.edit().putBoolean("trialscreen", false).commit();
                    preference.edit().putBoolean("pdftrialscreen", false).commit();
                }
                JSONObject jsonObject = jobj.getJSONObject("user");

                // An is_term_app value of "0" sets policy_update to true. Nothing here ever sets
                // it back to false.
                if (jsonObject.getString("is_term_app").equals("0")) {
                    CommonUtil.getSharedPreference(context).edit().putBoolean("policy_update", true).commit();
                }
                // Unlike loginResponse, this checks that the key exists first. A reply without
                // subscription_status is treated as unsubscribed rather than throwing.
                if (jsonObject.has("subscription_status") && jsonObject.getString("subscription_status").equals("1")) {
                    SharedPreferences prefPurchase = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                    editorPurchase.putBoolean("isPurchase", true);
                    editorPurchase.putBoolean("subscription_status", true);
                    if (jsonObject.has("subscription_type"))
                        editorPurchase.putString("subscription_type", jsonObject.getString("subscription_type"));
                    editorPurchase.commit();
                } else {
                    SharedPreferences prefPurchase = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                    editorPurchase.putBoolean("isPurchase", false);
                    editorPurchase.putBoolean("subscription_status", false);
                    editorPurchase.commit();
                }

                // Writes the session: isLogin, userId, the full user JSON later read by
                // getCloudUser and getCloudUserModel, and upload flags switched on for the new
                // login.
                SharedPreferences.Editor edt = preference.edit();
                edt.putBoolean("isLogin", true);
                edt.putInt("userId", jsonObject.getInt("id"));
                edt.putString("user", jsonObject.toString());
                edt.putBoolean("IsUploadOn", true);
                edt.putBoolean("AutoUploadDialog", true);
                edt.putBoolean("isFirstDownload", false);
                edt.commit();

                // Plan details are kept only for a subscribed user whose reply includes
                // AndroidPlan; otherwise product_id and space are blanked and selecteduser is set
                // to 0. For example, space "5" and space_text "GB" are stored as "5GB", and
                // user_count "3" becomes selecteduser 3.
                if (jsonObject.has("subscription_status") && jsonObject.getString("subscription_status").equals("1")) {
                    if (jobj.has("AndroidPlan")) {
                        JSONObject planObj = jobj.getJSONObject("AndroidPlan");
                        // isNull is true both for a missing key and for a JSON null, so either one
                        // skips the plan write.
                        if (!planObj.isNull("product_id")) {
                            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("product_id", planObj.getString("product_id"));
                            edit.putString("space", planObj.getString("space") + planObj.getString("space_text"));
                            edit.putInt("selecteduser", Integer.parseInt(planObj.getString("user_count")));
                            edit.putBoolean("isPurchase", true);
                            edit.commit();
                        }
                    } else {
                        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("product_id", "");
                        edit.putString("space", "");
                        edit.putInt("selecteduser", 0);
                        edit.commit();
                    }
                } else {
                    SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("product_id", "");
                    edit.putString("space", "");
                    edit.putInt("selecteduser", 0);
                    edit.commit();
                }

                // The stored purchase row is cleared on every successful login and rebuilt from
                // AndroidPlan whatever the subscription_status is. The database row and the
                // preference flags are therefore set by different conditions.
                DbHandler dbHandler = new DbHandler(context);
                if (dbHandler.getAppPurchase() != null) {
                    dbHandler.deleteAppPurchase();
                }
                if (jobj.has("AndroidPlan")) {
                    JSONObject planObj = jobj.getJSONObject("AndroidPlan");
                    if (!planObj.isNull("product_id")) {
                        dbHandler.saveAppPurchase(planObj.getString("product_id"), planObj.getString("space"), planObj.getString("user_count"));
                    }
                }

                // The popup is closed only after all session state has been written. The id
                // returned here is what onTaskComplete tests with > 0.
                if (loginDialog != null)
                    loginDialog.dismiss();
                return jsonObject.getInt("id");
            } else if (jobj.has("other_site_status") && jobj.getInt("other_site_status") == 1) {
                // the account lives on another server: switch the base URL and log in again there
                preference.edit().putString("base_url", jobj.getString("site_url") + "/").commit();
                // Constant's static URLs are changed in memory as well as saved, so the repeated
                // login below already goes to the new site. For example, a site_url ending in
                // /rest_apis gets a trailing slash, and its image path ends in /uploads/icons/.
                Constant.BASE_URL = jobj.getString("site_url") + "/";
                Constant.UPLOAD_FILE_URL = Constant.BASE_URL + "uploadAssessmentFile";

                Constant.IMAGEPATH_URL = Constant.BASE_URL.replace(
                        "/rest_apis/", "/uploads/icons/");

                // Repeats the login with the stored mail and pass. The method then falls through
                // to return 0, so the caller does nothing more with this reply and waits for the
                // next code 3 reply.
                loginCloud();
                if (loginDialog != null)
                    loginDialog.dismiss();
            } else {
                CommonUtil.showOkDialog(context, context
                        .getResources().getString(R.string.app_name), jobj
                        .getString("Message"));
                // -2 tells onTaskComplete to reopen the login popup over the message.
                return -2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replays the last credentials with service code 3. mail and pass must already be set by a
     * popup submit or by the setters. The device fields are not included.
     */
    private void loginCloud() {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", mail);
        map.put("password", pass);
        map.put("hazard_require", String.valueOf(hazard_require));
        new RequestCall(
                Constant.getInstance().getLoginDetailUrl(),
                context, map, null, listener == null ? this : listener, 3, true);

    }

    /**
     * Returns the Company array when status is 1, and null for any other status or for JSON that
     * cannot be read.
     */
    public JSONArray companyListResponse(String jb) {
        JSONArray jsonArray = null;
        try {
            JSONObject jobj = new JSONObject(jb);
            if (jobj.getInt("status") == 1) {

                jsonArray = jobj.getJSONArray("Company");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Requests hazard data for the stored userId with service code 4, sent to the listener field.
     * The user_id sent is 0 when nobody has logged in.
     */
    public void readHazardsData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(preference.getInt("userId", 0)));
        new RequestCall(Constant.getInstance().getHazardUrl(),
                context, map, null, listener, 4, true);
    }

    /**
     * The same request as readHazardsData, except that the last RequestCall argument is false.
     */
    public void readHazardsDataAtHome() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(preference.getInt("userId", 0)));
        new RequestCall(Constant.getInstance().getHazardUrl(),
                context, map, null, listener, 4, false);
    }

    /**
     * True only while the isLogin flag is set; logout removes that flag.
     */
    public boolean isAlreadyLogin() {
        if (preference.getBoolean("isLogin", false)) return true;
        return false;
    }

    /**
     * Saves the current user id as lastlogin and removes the login flag, the saved server URL and
     * the task sync keys. It then resets Constant's URLs to the staging server. userId, user and
     * selectedCompany are not removed, so getCloudUserId still returns the old id afterwards.
     */
    public void logout() {
        SharedPreferences.Editor editor = preference.edit();
        int id = getCloudUserId();
        // The put and the removals share one editor. The first commit writes lastlogin and the
        // second commit writes the removals.
        editor.putInt("lastlogin", id).commit();
        editor.remove("isLogin");
        editor.remove("base_url");
        editor.remove("taskuser");
        editor.remove("taskSyncTime");
        editor.commit();
        // Creates a DbHandler without keeping a reference; any effect comes from its constructor.
        new DbHandler(context);
        Constant.BASE_URL = "https://demo.safety-app.example/risk_staging/rest_apis/";
        Constant.UPLOAD_FILE_URL = Constant.BASE_URL + "uploadAssessmentFile";
        Constant.IMAGEPATH_URL = "https://demo.safety-app.example/risk_staging/uploads/icons/";
    }

    /**
     * Confirmation popup. Yes dismisses it, then calls logout, then initializeUrl, then hides the
     * given view. logout has just removed base_url, so initializeUrl takes its fallback branch,
     * and its IMAGEPATH_URL replaces the one logout set.
     */
    public void logOutCloud(Context context, View logout) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cloud_logoff);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        EditText email_et = dialog.findViewById(R.id.email_id);

        EditText pw_et = dialog.findViewById(R.id.pass_word);


        Button btnYes = dialog
                .findViewById(R.id.yes);
        Button btnNo = dialog
                .findViewById(R.id.no);


        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                logout();
                initializeUrl();
                logout.setVisibility(View.GONE);

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Restores Constant's URLs from the saved base_url, or sets fixed defaults when none is saved.
     * The image path is built by replacing "/webservices_new/"; if base_url does not contain that
     * segment, replace changes nothing and IMAGEPATH_URL ends up equal to BASE_URL.
     */
    public void initializeUrl() {
        SharedPreferences p1 = context.getSharedPreferences(context
                .getResources().getString(R.string.preference_name),
                Context.MODE_PRIVATE);
        if (p1.getString("base_url", null) != null) {
            Constant.BASE_URL = p1.getString("base_url", null);
            Constant.UPLOAD_FILE_URL = Constant.BASE_URL
                    + "uploadAssessmentFile";
            Constant.IMAGEPATH_URL = Constant.BASE_URL.replace(
                    "/webservices_new/", "/risk_assesor/uploads/icons/");
        } else {
            Constant.BASE_URL = "https://demo.safety-app.example/risk_staging/rest_apis/";
            Constant.UPLOAD_FILE_URL = Constant.BASE_URL
                    + "uploadAssessmentFile";
            Constant.IMAGEPATH_URL = "https://www.safety-app.example/risk_assesor/uploads/icons/";
        }
    }

    /**
     * Asks the server for the logged-in user's details. The reply goes to the given listener with
     * code GET_LOGIN_USER_DETAILS, not to this object.
     */
    public void getUserDetailIfLogin(final AsyncTaskCompleteListener listener) {
        String url = new Constant().getDataisLogin();
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(preference.getInt("userId", 0)));
        new RequestCall(url, context, map, null, listener, GET_LOGIN_USER_DETAILS,
                true);
    }

    /**
     * Fetches data for one company of the stored user. The reply goes to the given listener with
     * code GET_USER_COMPANY_DETAILS.
     */
    public void getCompanyFolderInfo(AsyncTaskCompleteListener listener, int companyId) {
        String url = new Constant().getUserData();
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(preference.getInt("userId", 0)));
        map.put("company_id", String.valueOf(companyId));
        new RequestCall(url, context, map, null, listener, GET_USER_COMPANY_DETAILS,
                true);
    }

    /**
     * Unlike the other requests, the parameters go into one JSON string under the key json.
     * folder_id and isUpload keep their JSON number and boolean types, while user_id and
     * company_id are sent as strings. If building the JSON throws, no request is sent.
     */
    public void getFolderList(AsyncTaskCompleteListener listener, int companyId, int folderId, boolean isUpload) {
        String url = new Constant().getChildFolder();
        HashMap<String, String> map = new HashMap<>();
        JSONObject post_dict = new JSONObject();
        try {
            post_dict.put("folder_id", folderId);
            post_dict.put("user_id", String.valueOf(preference.getInt("userId", 0)));
            post_dict.put("company_id", String.valueOf(companyId));
            post_dict.put("isUpload", isUpload);
            map.put("json", post_dict.toString());
            new RequestCall(url, context, map, null, listener, GET_CHILD_FOLDER_DETAILS,
                    true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads a file through RequestCall.uploadMultipartFile, which returns the reply text
     * directly, then maps the reply's response object to CloudFileUploadResponse. Returns null
     * when the reply is null or has no readable response object.
     */
    public CloudFileUploadResponse uploadImage(String absolutePath, String objectName, String extension, int companyId, int folderId) {

        CloudFileUploadResponse response = null;
        try {
            String res = new RequestCall(context).uploadMultipartFile(objectName, folderId, extension, absolutePath, companyId);
            if (res != null) {
                JSONObject jsonObject = new JSONObject(res).getJSONObject("response");
                response = CommonUtil.getGsonObject().fromJson(jsonObject.toString(), CloudFileUploadResponse.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same reply handling as uploadImage, for the overload without company or folder. The
     * arguments are passed in the order path, name, extension, unlike uploadImage.
     */
    public CloudFileUploadResponse uploadImageMap(String absolutePath, String objectName, String extension) {
        CloudFileUploadResponse response = null;
        try {
            String res = new RequestCall(context).uploadMultipartFile(absolutePath, objectName, extension);
            if (res != null) {
                JSONObject jsonObject = new JSONObject(res).getJSONObject("response");
                response = CommonUtil.getGsonObject().fromJson(jsonObject.toString(), CloudFileUploadResponse.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * PDF variant that also sends the selected page count and the key index. Reply handling and
     * the null result are the same as in uploadImage.
     */
    public CloudFileUploadResponse checkRiskAssessmentPDFKeyImage(String absolutePath, String objectName, String extension, int companyId, int folderId, int nSelPdfPageCount, int keyindex) {
        CloudFileUploadResponse response = null;
        try {
            String res = new RequestCall(context).uploadMultipartPdfFile(objectName, folderId, extension, absolutePath, companyId, nSelPdfPageCount, keyindex);
            if (res != null) {
                JSONObject jsonObject = new JSONObject(res).getJSONObject("response");
                response = CommonUtil.getGsonObject().fromJson(jsonObject.toString(), CloudFileUploadResponse.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Both branches call saveHazards. When no CloudLogin is set, saveHazards itself skips the
     * completion callback.
     */
    public void setCloudCompany(CompanyDTO dto) {
        if (cloudLogin != null)
            saveHazards(dto, context);
        else
            saveHazards(dto, context);
    }

    /**
     * Makes the given company the selected one and changes companyDTO in place. onPreExecute shows
     * a progress dialog on the UI thread, and doInBackground does the download, preference and
     * database writes away from it. onPostExecute then closes the dialog and calls
     * cloudLogin.loginCompleted if a CloudLogin is set.
     */
    private void saveHazards(final CompanyDTO companyDTO, final Context mContext) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.progress_dialog_layout);
                TextView textView = dialog.findViewById(R.id.progress_text);
                textView.setText(mContext.getResources().getString(R.string.please_wait));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }

            @Override
            protected void onPostExecute(Void object) {
                super.onPostExecute(object);
                if (dialog != null)
                    dialog.cancel();
                if (cloudLogin != null)
                    cloudLogin.loginCompleted();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Spaces in the logo URL are encoded before the download; for example "a b.png"
                // becomes "a%20b.png". The field is then overwritten with whatever
                // downLoadRiskAssImages returns.
                if (companyDTO.getCompanyLogo() != null) {
                    if (companyDTO.getCompanyLogo().contains(" ")) {
                        companyDTO.setCompanyLogo(companyDTO.getCompanyLogo().replace(" ", "%20"));
                    }
                    companyDTO.setCompanyLogo(CommonUtil.downLoadRiskAssImages(companyDTO.getCompanyLogo(), mContext));
                }
                // isCloud is set to 0 before serializing, so the stored selectedCompany also
                // carries 0.
                companyDTO.setIsCloud(0);
                SharedPreferences.Editor editor = CommonUtil.getSharedPreference(mContext).edit();
                String str = CommonUtil.getGsonObject().toJson(companyDTO);
                editor.putString("selectedCompany", str);
                // A default folder of 0 means none; in that case the previous default_folder_id
                // and name are left unchanged.
                if (companyDTO.getDefault_folder() != 0) {
                    editor.putInt("default_folder_id", companyDTO.getDefault_folder());
                    editor.putString("default_folder_name", companyDTO.getDefault_folder_name());
                }

                // When subscription_status is null, the purchase flags are not touched.
                if (companyDTO.getSubscription_status() != null) {
                    if (companyDTO.getSubscription_status().equals("1")) {
                        SharedPreferences prefPurchase = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                        editorPurchase.putBoolean("isPurchase", true);
                        editorPurchase.putBoolean("subscription_status", true);
                        editorPurchase.commit();
                    } else {
                        SharedPreferences prefPurchase = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                        editorPurchase.putBoolean("isPurchase", false);
                        editorPurchase.putBoolean("subscription_status", false);
                        editorPurchase.commit();
                    }
                }
                // Commits selectedCompany and the default folder together, after the purchase
                // flags, which were written through their own editor.
                editor.commit();


                DbHandler dbHandler = new DbHandler(mContext);

                // Stores the company and marks it selected in the database. Key staff rows for the
                // company are replaced only when the DTO has a non-empty list, and each member is
                // first given the cloud company id.
                dbHandler.saveCompanyDetail(companyDTO);
                dbHandler.updateCompanySetSelected(companyDTO);
                if (companyDTO.getKeyStaff() != null && companyDTO.getKeyStaff().size() != 0) {
                    dbHandler.deleteKeyStaff(companyDTO.getCloudCompanyId());
                    for (KeyStaffDTO keyStaffDTO : companyDTO.getKeyStaff()) {
                        keyStaffDTO.setCompanyId(companyDTO.getCloudCompanyId());
                    }
                    dbHandler.insertFitterDetail(companyDTO.getKeyStaff());
                }
                return null;
            }
        }.execute();
    }

    /**
     * With a CloudLogin set, uses TrialsaveHazards; otherwise uses the plain save, which then
     * skips the callback.
     */
    public void setCloudCompanyTrial(CompanyDTO dto) {
        if (cloudLogin != null)
            TrialsaveHazards(dto, context);
        else
            saveHazards(dto, context);
    }

    /**
     * Performs the same save steps as saveHazards. The only difference is that onPostExecute calls
     * loginCompleted without a null check; setCloudCompanyTrial picks this path only when
     * cloudLogin is set.
     */
    private void TrialsaveHazards(final CompanyDTO companyDTO, final Context mContext) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.progress_dialog_layout);
                TextView textView = dialog.findViewById(R.id.progress_text);
                textView.setText(mContext.getResources().getString(R.string.please_wait));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }

            @Override
            protected void onPostExecute(Void object) {
                super.onPostExecute(object);
                if (dialog != null)
                    dialog.cancel();
                cloudLogin.loginCompleted();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if (companyDTO.getCompanyLogo() != null) {
                    if (companyDTO.getCompanyLogo().contains(" ")) {
                        companyDTO.setCompanyLogo(companyDTO.getCompanyLogo().replace(" ", "%20"));
                    }
                    companyDTO.setCompanyLogo(CommonUtil.downLoadRiskAssImages(companyDTO.getCompanyLogo(), mContext));
                }
                companyDTO.setIsCloud(0);
                SharedPreferences.Editor editor = CommonUtil.getSharedPreference(mContext).edit();
                String str = CommonUtil.getGsonObject().toJson(companyDTO);
                editor.putString("selectedCompany", str);
                if (companyDTO.getDefault_folder() != 0) {
                    editor.putInt("default_folder_id", companyDTO.getDefault_folder());
                    editor.putString("default_folder_name", companyDTO.getDefault_folder_name());
                }

                if (companyDTO.getSubscription_status() != null) {
                    if (companyDTO.getSubscription_status().equals("1")) {
                        SharedPreferences prefPurchase = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                        editorPurchase.putBoolean("isPurchase", true);
                        editorPurchase.putBoolean("subscription_status", true);
                        editorPurchase.commit();
                    } else {
                        SharedPreferences prefPurchase = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorPurchase = prefPurchase.edit();
                        editorPurchase.putBoolean("isPurchase", false);
                        editorPurchase.putBoolean("subscription_status", false);
                        editorPurchase.commit();
                    }
                }
                editor.commit();


                DbHandler dbHandler = new DbHandler(mContext);

                dbHandler.saveCompanyDetail(companyDTO);
                dbHandler.updateCompanySetSelected(companyDTO);
                if (companyDTO.getKeyStaff() != null && companyDTO.getKeyStaff().size() != 0) {
                    dbHandler.deleteKeyStaff(companyDTO.getCloudCompanyId());
                    for (KeyStaffDTO keyStaffDTO : companyDTO.getKeyStaff()) {
                        keyStaffDTO.setCompanyId(companyDTO.getCloudCompanyId());
                    }
                    dbHandler.insertFitterDetail(companyDTO.getKeyStaff());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Never returns null: when no selectedCompany is stored, it returns a new empty CompanyDTO.
     */
    public CompanyDTO getCloudCompnayDetail() {
        if (preference.getString("selectedCompany", null) != null) {
            return CommonUtil.getGsonObject().fromJson(preference.getString("selectedCompany", null), CompanyDTO.class);
        }
        return new CompanyDTO();
    }

    /**
     * Overwrites selectedCompany directly, without the logo download, database writes or purchase
     * flag updates that saveHazards does.
     */
    public void saveCloudCompany(CompanyDTO dto) {
        if (preference != null) {
            preference.edit().putString("selectedCompany", CommonUtil.getGsonObject().toJson(dto)).commit();
        }
    }

    /**
     * Returns the stored userId, or 0 when none is stored. logout does not remove userId.
     */
    public int getCloudUserId() {
        if (preference.getInt("userId", 0) != 0) return preference.getInt("userId", 0);
        return 0;
    }

    /**
     * Returns the id that logout saved under lastlogin, or 0 if logout has never run.
     */
    public int getLastLogginId() {
        if (preference.getInt("lastlogin", 0) != 0) return preference.getInt("lastlogin", 0);
        return 0;
    }

    /**
     * Returns the raw user JSON written by loginCompanyResponse, or null before any login has
     * stored it.
     */
    public String getCloudUser() {
        if (preference.contains("user"))
            return preference.getString("user", "");
        return null;
    }

    /**
     * Parses the same stored JSON into a User, or returns null when the user key is absent.
     */
    public User getCloudUserModel() {
        if (preference.contains("user"))
            return CommonUtil.getGsonObject().fromJson(preference.getString("user", ""), User.class);
        return null;
    }

    /**
     * Reads administrator_id from the stored company JSON. Returns 0 when no company is stored,
     * the key is missing or the value does not parse as an int.
     */
    public int getCloudUserAdminId() {
        if (preference.getString("selectedCompany", null) != null) {
            try {
                JSONObject jsonObject = new JSONObject(preference.getString("selectedCompany", null));
                return jsonObject.getInt("administrator_id");
            } catch (JSONException e) {
                return 0;
            }

        }
        return 0;
    }

    /**
     * Same lookup for role_id, with 0 for every missing or unreadable case.
     */
    public int getRoleId() {
        if (preference.getString("selectedCompany", null) != null) {
            try {
                JSONObject jsonObject = new JSONObject(preference.getString("selectedCompany", null));
                return jsonObject.getInt("role_id");
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Company picker whose rows act at once: a tap marks the company selected and closes the
     * dialog without saving anything. setCloudCompany runs only from the confirm button, which
     * saves the first selected company in list order and then clicks performeAction.
     */
    public void openDialogMultipleCompany(ArrayList<CompanyDTO> mList, final Context context, final View performeAction) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.select_import_company_layout);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        final ListView listView = dialog.findViewById(R.id.listview);
        Button button = dialog.findViewById(R.id.btn_cnfrm);
        final ImportCompanyAdapter adapter = new ImportCompanyAdapter(context, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItem(position).setSelected(true);
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop stops at the first selected company. If none is selected, the dialog
                // simply closes and nothing is saved.
                for (CompanyDTO companyDTO : mList) {
                    if (companyDTO.isSelected()) {
                        setCloudCompany(companyDTO);
                        performeAction.performClick();
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Picker opened after a login returns several companies. Taps mark rows as selected and redraw
     * the list but never clear earlier marks, so if several rows are tapped the confirm button
     * saves the first one in list order.
     */
    public void openDialogMultipleCompany(ArrayList<CompanyDTO> mList, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.select_import_company_layout);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton imageButton = dialog.findViewById(R.id.close);
        final ListView listView = dialog.findViewById(R.id.listview);
        Button button = dialog.findViewById(R.id.btn_cnfrm);
        final ImportCompanyAdapter adapter = new ImportCompanyAdapter(context, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItem(position).setSelected(true);
                listView.invalidateViews();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CompanyDTO companyDTO : mList) {
                    if (companyDTO.isSelected()) {
                        setCloudCompany(companyDTO);
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Like getCloudUserAdminId, but an administrator_id of "0" is treated as the user itself and
     * the stored userId is returned. For example, administrator_id 0 with userId 42 gives 42, and
     * administrator_id 7 gives 7.
     */
    public int getCloudAdminId() {
        if (preference.getString("selectedCompany", null) != null) {
            try {
                JSONObject jsonObject = new JSONObject(preference.getString("selectedCompany", null));
                if (jsonObject.getString("administrator_id").equalsIgnoreCase("0")) {
                    return getCloudUserId();
                } else {
                    return jsonObject.getInt("administrator_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Handles replies to requests that named this object as their listener: code 3 is a login
     * reply, 111 a default-folder reply and 6 a template deletion reply. Any other code is
     * ignored.
     */
    @Override
    public void onTaskComplete(String response, int serviceCode) {
        switch (serviceCode) {
            case 3:
                // A null or empty login reply is ignored, with no message shown.
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // loginCompanyResponse stores the session, and only a positive user id
                        // leads on to company selection. A site redirect returns 0 and stops here,
                        // because the repeated login will bring its own code 3 reply.
                        int status = loginCompanyResponse(response, context, "login");
                        if (status > 0) {
                            Type type = new TypeToken<ArrayList<CompanyDTO>>() {
                            }.getType();
                            // Company is parsed again here because loginCompanyResponse does not
                            // return it. Each entry's name is copied into companyName for the
                            // picker and for the saved company.
                            ArrayList<CompanyDTO> arrayList = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("Company").toString(), type);
                            for (CompanyDTO companyDTO : arrayList) {
                                companyDTO.setCompanyName(companyDTO.getName());
                            }
                            // More than one company opens the picker; a single company is saved
                            // straight away.
                            if (arrayList.size() > 1)
                                openDialogMultipleCompany(arrayList, context);
                            else {
                                setCloudCompany(arrayList.get(0));
                            }
                        } else if (status == -2) {
                            // A rejected login builds a fresh login popup and shows the server's
                            // message on top of it.
                            loginCloudPopup();
                            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.app_name), jsonObject.getString("Message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SET_DEFAULT_FOLDER:
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // On success, the OK button saves selectedCompany again unchanged and
                        // finishes the current screen. The cast there requires context to be a
                        // BaseActivity.
                        if (jobj.getInt("status") == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("");
                            builder.setMessage(jobj.getString("Message"));
                            builder.setPositiveButton(context
                                            .getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            CompanyDTO companyDTO = getCloudCompnayDetail();
                                            CommonUtil.getSharedPreference(context).edit().putString("selectedCompany", CommonUtil.getGsonObject().toJson(companyDTO)).commit();
                                            ((BaseActivity) context).finish();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            CommonUtil.showOkDialog(context, "", jobj.getString("Message"));
                        }
                    } catch (JSONException e) {
                        // An unreadable reply shows invalid_response here, while the other cases
                        // only print the stack trace.
                        CommonUtil.showOkDialog(context, "", context.getResources().getString(R.string.invalid_response));
                    }
                }
                break;
            case 6:
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getInt("status") == 1) {
                        if (jobj.has("DeletedMethodTemplate")) {
                            if (jobj.getJSONArray("DeletedMethodTemplate").length() > 0) {
                                // Joins the deleted template ids into one comma-separated string;
                                // for example ["4","9"] gives "4,9", saved as isTemplateExist. An
                                // empty array leaves the previous value in place.
                                String s = "";
                                for (int i = 0; i < jobj.getJSONArray("DeletedMethodTemplate").length(); i++) {
                                    if (!s.equals("")) {
                                        s += "," + jobj.getJSONArray("DeletedMethodTemplate").getString(i);
                                    } else
                                        s = jobj.getJSONArray("DeletedMethodTemplate").getString(i);
                                }
                                preference.edit().putString("isTemplateExist", s).apply();
                            }
                        }
                        // The server's Message is shown whether or not status is 1.
                        CommonUtil.showOkDialog(context,
                                context.getResources().getString(R.string.app_name),
                                jobj.getString("Message"));
                    } else {
                        CommonUtil.showOkDialog(context,
                                context.getResources().getString(R.string.app_name),
                                jobj.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Variant for a FragmentActivity that also swaps the logout and login buttons. initializeUrl
     * runs after the buttons change but still after logout, so it sees no base_url and sets the
     * default URLs.
     */
    public void logOutCloud(FragmentActivity context, final ImageButton logout, final Button login) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transpreant_bg);
        dialog.setContentView(R.layout.cloud_logoff);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        EditText email_et = dialog.findViewById(R.id.email_id);

        EditText pw_et = dialog.findViewById(R.id.pass_word);


        Button btnYes = dialog
                .findViewById(R.id.yes);
        Button btnNo = dialog
                .findViewById(R.id.no);


        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                logout();
                logout.setVisibility(View.GONE);
                login.setVisibility(View.VISIBLE);
                initializeUrl();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
