/*
 * Runs a login screen that checks the email and password fields, then posts them to the store
 * login endpoint as request 1. When request 1 comes back with a status of "ok" or "1", it requests
 * that user's customer record as request 2. The answer to request 2 is stored in shared
 * preferences, starts a background sync and saves any billing address locally. It then leaves the
 * screen in one of three ways, chosen by the fragment arguments. onTaskComplete tells the two
 * answers apart only by their task number.
 */
package com.bp.signage.store.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.OrderBilling;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements AsyncTaskCompleteListener<String> {

    TextView tv_fgpass;
    EditText ed_email, ed_pass;
    /**
     * Optional quote passed in from the caller; when set, a successful login continues to the
     * billing address step for it instead of going home.
     */
    private Quote quote;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

       hideActionBar();

        // Receives the customer's email, id, first name and username once request 2 succeeds.
        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);

        // Arguments are optional; without them quote stays null, so a successful login opens Home.
        if (getArguments() != null) {
            quote = (Quote) getArguments().getSerializable("quote");
        }

        ed_email = view.findViewById(R.id.ed_email);
        ed_pass = view.findViewById(R.id.ed_pass);

        view.findViewById(R.id.iv_cross).setOnClickListener(this);
        view.findViewById(R.id.tv_forgotpass).setOnClickListener(this);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:

                // Nothing is sent unless every field passes; validate has already shown the
                // matching warning.
                if (validate()) {
                    String userName = ed_email.getText().toString().trim();
                    String password = ed_pass.getText().toString().trim();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("email", userName);
                    map.put("password", password);
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Accept", "application/x-www-form-urlencoded");
                    // Task number 1 makes the reply arrive in the first branch of onTaskComplete;
                    // the map carries the trimmed field values under the keys "email" and
                    // "password".
                    new StoreCall(StoreUtil.LOGIN_RISK_ASSESSOR, getActivity(), map, this, 1, true, header, getString(R.string.please_wait));
                }


                break;

            case R.id.tv_forgotpass:
                ForgotPassword fg = new ForgotPassword();
                ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(fg, true);
                break;

            case R.id.iv_cross:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, so only one warning shows at a time.
     * Fields are trimmed first, so a password of three spaces counts as empty and shows the
     * password warning. Only the empty-email case moves focus.
     */
    private boolean validate() {

        if (ed_email.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning), "Please enter your email address.");
            ed_email.requestFocus();
            return false;
        } else if (!CommonUtil.isEmailValid(ed_email.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.please_enter_valid_email));
            return false;
        } else if (ed_pass.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning), getActivity().getResources().getString(R.string.please_enter_password));
            return false;
        }
        return true;
    }

    @Override
    public void onTaskComplete(String result, int task) throws JSONException {
        // A null or empty reply is ignored. Otherwise the reply must hold a "response" object with
        // a "status" string: "error" shows its message, "ok" or "1" moves on, and any other status
        // does nothing.
        if (task == 1) {
            if (result != null && result.length() != 0) {
                JSONObject mainObject = new JSONObject(result);
                JSONObject response = mainObject.getJSONObject("response");
                if (response.getString("status").equals("error")) {
                    CommonUtil.showOkDialog(getActivity(), "", "" + response.getString("error"));
                } else if (result.contains("status") && (response.getString("status").equals("ok") || response.getString("status").equals("1"))) {
                    new FireBaseEventClass(getActivity(),"a_Login");
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Accept", "application/json");
                    HashMap<String, String> map = new HashMap<>();
                    // Builds the customer-details URL from the user id, for example id 42 gives
                    // CUSTOMERDETAILS + "42?consumer_key=…&consumer_secret=…". It is sent as task
                    // 2 with a JSON Accept header and an empty map.
                    new StoreCall(StoreUtil.CUSTOMERDETAILS + response.getJSONObject("user").getInt("id") + "?consumer_key=" + StoreUtil.consumer_key + "&consumer_secret=" + StoreUtil.consumer_secret, getActivity(), map, this, 2, true, header, getString(R.string.please_wait), 0);
                }
            }
        } else if (task == 2) {


            // Reads the reply as a single customer object; if "email", "id", "first_name" or
            // "username" is missing, getString or getInt throws JSONException before anything
            // further is saved.
            JSONObject jsonObject = new JSONObject(result);
            // Each value is committed on its own, synchronously, and user_id is kept as an int.
            sharedPreferences.edit().putString("email", jsonObject.getString("email")).commit();
            sharedPreferences.edit().putInt("user_id", jsonObject.getInt("id")).commit();
            sharedPreferences.edit().putString("name", jsonObject.getString("first_name")).commit();
            sharedPreferences.edit().putString("username", jsonObject.getString("username")).commit();

            Intent intent = new Intent(getActivity(), SyncService.class);
            // Starts only after the profile values are committed. JobIntentService needs one fixed
            // job id, here 2322, for all work sent to SyncService.
            JobIntentService.enqueueWork(getActivity(), SyncService.class, 2322, intent);

            // The billing block is optional; its customer id is taken from the top-level "id", so
            // the saved billing row matches the stored user_id.
            if (jsonObject.has("billing")) {
                OrderBilling billing = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONObject("billing").toString(), OrderBilling.class);
                billing.setCustomerId(jsonObject.getInt("id"));
                new DbHandler(getActivity()).saveOrderBilling(billing, true);
            }

            // "isFromCustomProduct" takes priority and just returns to the previous screen.
            // Otherwise the app restarts at Home when no quote was given, or goes to the delivery
            // address step with the quote.
            if (getArguments() != null && getArguments().getBoolean("isFromCustomProduct", false)) {
                getActivity().onBackPressed();
            } else if (quote == null) {
                startActivity(new Intent(getActivity(), Home.class));
                getActivity().finish();
            } else {
                BillingAddressdetails fragment = new BillingAddressdetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                bundle.putBoolean("isDeliveryAddress", true);
                fragment.setArguments(bundle);
                ((ActivityInterface) getActivity()).changeMainFragment(fragment, true);
            }

        }
    }
}
