/*
 * Handles a password reset request. The continue button checks the typed email and sends it to the
 * store API's ForgotPass endpoint. The reply comes back through onTaskComplete. A reply holding
 * "data" shows the server message, and its OK button opens ResetPasswordFragment with the email.
 * The close icon leaves for Home and finishes the current activity.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends BaseFragment implements AsyncTaskCompleteListener<String> {
    /**
     * Read twice: once to build the request, and again, trimmed, when the reset screen is opened.
     */
    EditText et_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideActionBar();
        view.findViewById(R.id.iv_cross).setOnClickListener(this);
        et_email = view.findViewById(R.id.ed_email);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing Home to the front and finishes the
                // activities above it; finish also ends the hosting activity.
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.btn_continue:
                String s = et_email.getText().toString();
                // The length check is on the untrimmed text, so input made only of spaces passes
                // it and is then judged by isEmailValid.
                if (s.length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter your email address.");
                } else if (!CommonUtil.isEmailValid(s)) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter valid email address.");
                } else {
                    // An empty header map is passed, so the call carries no extra headers.
                    HashMap<String, String> headers = new HashMap<>();
                    String url = StoreUtil.BASE_URL;
                    HashMap<String, String> requestMap = new HashMap<>();
                    requestMap.put("email", et_email.getText().toString());

                    // The request is sent with request code 1, and this fragment is the listener,
                    // so the reply arrives in onTaskComplete; the last argument is the please-wait
                    // text.
                    new StoreCall(StoreUtil.ForgotPass, getActivity(), requestMap, this, 1, true, headers, getString(R.string.please_wait));
                }
                break;
        }
    }

    /**
     * A null result is ignored with no message. A response is treated as success whenever it
     * contains a "data" key, whatever its value. The server's "message" is shown in both cases. If
     * "message" is missing, the JSONException is caught, logged and a generic message is shown.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) throws JSONException {
        if (result != null) {
            try {
                JSONObject jo = new JSONObject(result);
                if (jo.has("data")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("");
                    alertDialogBuilder.setMessage(jo.getString("message"));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                            (arg0, arg1) -> {
                                arg0.cancel();
                                ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                                Bundle b = new Bundle();
                                b.putString("email", et_email.getText().toString().trim());
                                resetPasswordFragment.setArguments(b);
                                ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(resetPasswordFragment, true);
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    CommonUtil.showOkDialog(getActivity(), "", jo.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.showOkDialog(getActivity(), "", "Something went wrong. Please try again.");
            }
        }
    }
}
