/*
 * Contact form that checks that name, email, phone, subject and query are filled and that the
 * email is valid. It then posts these fields with the app version through RequestCall to
 * StoreUtil.GETINTOUCH. The reply comes back to onTaskComplete on this fragment with request code
 * 200. When the reply's status is 1, it shows a success dialog and goes back.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInTouch extends BaseFragment implements AsyncTaskCompleteListener<String> {

    private EditText name;
    private EditText email;
    private EditText phone;
    private EditText subject;
    private EditText query;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.get_in_touch, null, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeTitle("Get In Touch");
        name = view.findViewById(R.id.et_fname);
        email = view.findViewById(R.id.et_email);
        phone = view.findViewById(R.id.et_phone);
        subject = view.findViewById(R.id.et_subject);
        query = view.findViewById(R.id.et_query);
        sharedPreferences = CommonUtil.getSharedPreference(getActivity());
        // For a signed-in user, marked by a non-zero user_id in preferences, the email box is
        // prefilled from the stored email.
        if (sharedPreferences.getInt("user_id", 0) != 0) {
            email.setText(sharedPreferences.getString("email", ""));
        }
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first failure, which gets a dialog and
                // focus; the email is checked for presence before format.
                if (name.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter name");
                    name.requestFocus();
                } else if (email.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter email");
                    email.requestFocus();
                } else if (!CommonUtil.isEmailValid(email.getText().toString().trim())) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter a valid email address.");
                    email.requestFocus();
                } else if (phone.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter telephone number");
                    phone.requestFocus();
                } else if (subject.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter subject");
                    subject.requestFocus();
                } else if (query.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter query");
                    query.requestFocus();
                } else {
                    // Validation used trimmed text, but the map carries the raw text, including
                    // any surrounding spaces.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", name.getText().toString());
                    map.put("email", email.getText().toString());
                    map.put("subject", subject.getText().toString());
                    map.put("message", query.getText().toString());
                    map.put("phone", phone.getText().toString());
                    String version = "";
                    // If the version cannot be read, the request still goes out with an empty
                    // app_version.
                    try {
                        version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    map.put("address", "");
                    map.put("app_version", version);
                    map.put("ios_version", "");
                    // Request code 200 is handed back with the result to onTaskComplete.
                    new RequestCall(StoreUtil.GETINTOUCH, getActivity(), map, null, GetInTouch.this, 200, true);
                }
            }
        });
    }

    @Override
    public void onTaskComplete(String result, int requestCode) throws JSONException {
        if (result != null && result.length() != 0) {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage("Email sent successfully.");
                builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        getActivity().onBackPressed();
                    }
                });
                builder.create().show();
            }
        }
    }
}
