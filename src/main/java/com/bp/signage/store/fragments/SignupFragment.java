/*
 * Registers a new store account and then registers this device against it. onViewCreated starts
 * fetching the Firebase messaging token, reads an optional Quote from the arguments and wires the
 * buttons to onClick. Register runs validate and, if it passes, makerequest, which posts the form
 * as JSON with request code 100. onTaskComplete receives the answer, saves the profile to shared
 * preferences and moves on according to whether a quote was passed in; it then posts the account
 * and the token with request code 101, whose reply is only logged. The token field is shared
 * state: it is written by the Firebase callback and read in onTaskComplete.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.WebViewActivity;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends BaseFragment implements AsyncTaskCompleteListener<String>, Response.Listener<JSONObject>, Response.ErrorListener {
    Button btn_register, btn_login;
    EditText etPassword, etConfirmPassword;
    CheckBox ck_tc1, ck_tc2;
    /**
     * Set only when the arguments carry a "quote"; when it is non-null, a successful signup
     * continues to billing instead of showing a dialog.
     */
    private Quote quote;
    EditText et_fname, et_email, et_confemail, et_company;
    private SharedPreferences sharedPreferences;
    /**
     * Written asynchronously by the Firebase callback and stays null if that task fails or has not
     * finished when the 101 request is built.
     */
    private String token;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_signup, container, false);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showActionBar();
        changeTitle("Sign up for FREE");
        new FireBaseEventClass(getActivity(), "a_Create_an_Account_Popup");
        // The token is requested as soon as the view exists, so it will usually be ready by the
        // time a signup reply arrives.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the callback leaves token untouched rather than overwriting
                        // it.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        token = task.getResult();
                    }
                });


        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name),
                Context.MODE_PRIVATE);

        // Arguments are optional here, unlike in other store screens; without them the fragment
        // behaves as a plain signup.
        if (getArguments() != null) {
            quote = (Quote) getArguments().getSerializable("quote");

        }

        et_fname = view.findViewById(R.id.et_fname);
        et_company = view.findViewById(R.id.et_comapny);
        et_email = view.findViewById(R.id.et_email);
        et_confemail = view.findViewById(R.id.et_cnfemail);
        etPassword = view.findViewById(R.id.etPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
        ck_tc1 = view.findViewById(R.id.ch_tc1);
        ck_tc2 = view.findViewById(R.id.ch_tc2);
        btn_register = view.findViewById(R.id.btn_register);
        btn_login = view.findViewById(R.id.btn_login);
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        view.findViewById(R.id.tv_view_policy).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks by view id; each id is registered with this fragment as its click
        // listener in onViewCreated.
        switch (v.getId()) {
            case R.id.btn_register:
                // Nothing is sent unless every check in validate passes; a failed check has
                // already shown its own dialog.
                if (validate()) {
                    makerequest();
                }
                break;

            case R.id.btn_login:
                LoginFragment fragment = new LoginFragment();
                ((ActivityInterface) getActivity()).changeMainFragment(fragment, true);
                break;

            case R.id.tv_view_policy:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("urldata", "https://www.shop.example/returns-policy/");
                startActivity(intent);


        }

    }

    /**
     * Builds the body {email, first_name, password, billing: {company}} from the trimmed fields
     * and sends it with request code 100, so the reply is handled by the first branch of
     * onTaskComplete. If building the JSON throws, the exception is only printed and no request is
     * made.
     */
    private void makerequest() {
        String email_address, frist_name, company, password;
        email_address = et_email.getText().toString().trim();
        frist_name = et_fname.getText().toString().trim();
        company = et_company.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        try {
            HashMap<String, String> headers;
            JSONObject register_data = new JSONObject();
            register_data.put("email", email_address);
            register_data.put("first_name", frist_name);
            register_data.put("password", password);
            JSONObject billing_data = new JSONObject();
            billing_data.put("company", company);
            register_data.put("billing", billing_data);
            headers = new HashMap<>();
            headers.put("Accept", "application/json");
            String url = StoreUtil.BASE_URL;
            new StoreCall(StoreUtil.Register, getActivity(), register_data.toString(), this, 100, true, headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the checks in a fixed order and stops at the first that fails, showing its message and
     * returning false. Only the empty-email case also moves focus to the field. Passwords are
     * compared after trimming. A trimmed length under 7 is rejected, so "abc123" (6) fails while
     * "abc1234" (7) goes on to the match check and the CommonUtil format check.
     */
    private boolean validate() {

        if (et_email.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), getActivity().getResources().getString(R.string.please_enter_emailaddress));
            et_email.requestFocus();
            return false;
        } else if (!CommonUtil.isEmailValid(et_email.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), getActivity().getResources().getString(R.string.pleaseEnterEmail));
            return false;
        } else if (et_confemail.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), "Please enter confirm email.");
            return false;
        }
        else if (!et_email.getText().toString().trim().equals(et_confemail.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), getActivity().getResources().getString(R.string.email_not_matched));
            return false;
        } else if (etPassword.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), "Please enter password");
            return false;
        } else if (etPassword.getText().toString().trim().length() < 7) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), "Password must be more than 6 character long");
            return false;
        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), getActivity().getResources().getString(R.string.password_and_confirmpassword_not_matched));
            return false;
        } else if (!CommonUtil.isValidPassword(etPassword.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), getActivity().getResources().getString(R.string.password_error));
            return false;
        } else if (!ck_tc1.isChecked()) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warnings), "Agree to terms & conditions.");
            return false;
        } else
            return true;
    }

    @Override
    public void onTaskComplete(@Nullable String result, int requestCode) throws JSONException {
        if (requestCode == 100) {
            final JSONObject jsonObject;
            if (result != null) {

                if (result.length() != 0) {
                    jsonObject = new JSONObject(result);

                    // A "username" key marks success. Name and company are saved as typed, without
                    // trimming, while email, role and id come from the server reply.
                    if (jsonObject.has("username")) {
                        sharedPreferences.edit().putString("name", et_fname.getText().toString()).commit();
                        sharedPreferences.edit().putString("companyName", et_company.getText().toString()).commit();
                        sharedPreferences.edit().putString("email", jsonObject.getString("email")).commit();
                        sharedPreferences.edit().putString("role", jsonObject.getString("role")).commit();
                        // The id is saved here as an int and sent again below as a string.
                        sharedPreferences.edit().putInt("user_id", jsonObject.getInt("id")).commit();
                        new FireBaseEventClass(getActivity(), "a_Account_Successfully_Created");

                        // Without a quote the user confirms a dialog. Its OK button queues
                        // SyncService work with job id 2322, then either goes back to the screen
                        // that opened signup (isFromCustomProduct) or starts Home with NEW_TASK
                        // and CLEAR_TOP and finishes this activity.
                        if (quote == null) {
                            final AlertDialog.Builder statusdialog = new AlertDialog.Builder(getActivity());
                            statusdialog.setTitle("");
                            statusdialog.setMessage("You have been registered successfully.");
                            statusdialog.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                                dialog.cancel();
                                Intent intent = new Intent(getActivity(), SyncService.class);
                                JobIntentService.enqueueWork(getActivity(), SyncService.class, 2322, intent);
                                if (getArguments() != null && getArguments().getBoolean("isFromCustomProduct", false)) {
                                    getActivity().onBackPressed();
                                } else {
                                    final Intent in = new Intent(getActivity(), Home.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    getActivity().finish();
                                }
                            });
                            statusdialog.create().show();
                        } else {
                            // With a quote, checkout continues in BillingAddressdetails, which
                            // receives the quote and isDeliveryAddress set to true.
                            Fragment addressdetailfragment = new BillingAddressdetails();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("quote", quote);
                            bundle.putBoolean("isDeliveryAddress", true);
                            addressdetailfragment.setArguments(bundle);
                            ((ActivityInterface) getActivity()).changeMainFragment(addressdetailfragment, true);
                        }
                        // This runs in both branches and right away, before the user taps OK on
                        // the success dialog; the reply comes back with request code 101.
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("id", jsonObject.getString("id"));
                        jsonObject1.put("email", jsonObject.getString("email"));
                        jsonObject1.put("first_name", jsonObject.getString("first_name"));
                        jsonObject1.put("last_name", jsonObject.getString("last_name"));
                        jsonObject1.put("device_type", "1");
                        jsonObject1.put("device_id", token);


                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        new StoreCall(StoreUtil.REGISTER, getActivity(), jsonObject1.toString(), this, 101, false, headers);

                    } else if (result.contains("message")) {
                        // The message may contain HTML and is shown as plain text. API 24 and
                        // later need the flags overload of Html.fromHtml; older versions use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= 24) {
                            CommonUtil.showOkDialog(getActivity(), "", String.valueOf(Html.fromHtml(jsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY)));
                        } else {
                            CommonUtil.showOkDialog(getActivity(), "", String.valueOf(Html.fromHtml(jsonObject.getString("message"))));
                        }
                    }

                }
            }
        } else if (requestCode == 101) {

            // The device registration reply only goes to the log.
            if (result != null) {
                if (result.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("Register", jsonObject.toString());
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.e("res", response.toString());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("errr", error.toString());
    }
}
