/*
 * Completes a password reset. The user enters the OTP, a new password and its confirmation, which
 * are checked locally. They are then posted to StoreUtil.SetPassword together with the email
 * passed in the fragment arguments. The server reply arrives in onTaskComplete under request code
 * 1. Only the exact success message opens a blocking dialog that restarts Home with
 * IsPasswordReset set; any other message is shown as an alert.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends BaseFragment implements AsyncTaskCompleteListener<String> {

    private EditText edNewPassword,edOtp,edConfirmPassword;
    private Button btnBack,btnDone;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edOtp=view.findViewById(R.id.edOtp);
        edNewPassword=view.findViewById(R.id.edNewPassword);
        edConfirmPassword=view.findViewById(R.id.edConformPassword);
        btnBack=view.findViewById(R.id.btnBack);
        btnDone=view.findViewById(R.id.btnDone);


        // Back defers to the activity's own back handling.
        btnBack.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        btnDone.setOnClickListener(v -> {
            // Nothing is sent until validate() passes. By then it has already shown a dialog for
            // the first problem found.
            if (validate()){
                Bundle bundle=getArguments();
                String otp=edOtp.getText().toString().trim();
                String newPass=edNewPassword.getText().toString().trim();
                // The email is read from the arguments under "email". The OTP and password above
                // are trimmed, so surrounding spaces never reach the server.
                String email=bundle.getString("email");
                HashMap<String, String> headerparam = new HashMap<>();
                HashMap<String, String> bodyparam = new HashMap<>();
                bodyparam.put("email", email);
                bodyparam.put("password",newPass);
                bodyparam.put("code",otp);
                // The fifth argument, 1, is the request code that onTaskComplete checks to
                // recognise this reply.
                new StoreCall(StoreUtil.SetPassword, getActivity(), bodyparam, this, 1, true, headerparam, getString(R.string.please_wait), 1);

            }

        });
    }

    /**
     * Checks the fields in a fixed order: OTP, new password, confirmation, then whether the two
     * passwords match. It stops at the first failure, shows a warning and focuses that field, and
     * returns true only when all checks pass.
     */
    private boolean validate(){
        if (edOtp.getText().toString().trim().length()==0){
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning),
                    "Please enter OTP.");
            edOtp.requestFocus();
            return false;
        }else if (edNewPassword.getText().toString().trim().length()==0){
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning),
                    "Please enter password");
            edNewPassword.requestFocus();
            return false;
        }else if (edConfirmPassword.getText().toString().trim().length()==0){
            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning),
                    getActivity().getResources().getString(R.string.please_enter_confirm_password));
            edConfirmPassword.requestFocus();
            return false;
        }else if (!edNewPassword.getText().toString().trim().equals(edConfirmPassword.getText().toString().trim())){

            CommonUtil.showOkDialog(getActivity(), getActivity().getResources().getString(R.string.warning),
                    "Password mismatch");
            edConfirmPassword.requestFocus();
            return false;
        }else {
            return true;
        }
    }


    @Override
    public void onTaskComplete(String result, int requestCode) throws JSONException {

        try {
            if (requestCode == 1) {
                // A null or empty reply is ignored, leaving the form as it is.
                if (result != null && result.length() != 0) {
                    JSONObject jsonObject=new JSONObject(result);
                    // Success is detected by an exact string match, so any other wording of the
                    // message takes the else branch and is shown as an alert.
                    if (jsonObject.getString("message").equals("Password reset successfully.")){

                        AlertDialog.Builder alert;
                        alert= new AlertDialog.Builder(getActivity());
                        alert.setTitle("");
                        alert.setMessage(jsonObject.getString("message"));
                        alert.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                            dialog.cancel();
                            Intent intent = new Intent(getActivity(),Home.class);
                            intent.putExtra("IsPasswordReset",true);
                            // CLEAR_TOP with NEW_TASK clears activities above an existing Home,
                            // and finishing the current activity removes the reset screen from the
                            // back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        });


                        AlertDialog alertDialog = alert.create();
                        // Back presses and outside taps cannot dismiss the dialog, so OK is the
                        // only way out.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }else{
                        CommonUtil.showOkDialog(getActivity(), getString(R.string.alert), jsonObject.getString("message"));
                    }

                }
            }
        }catch (JSONException e){
            // A malformed reply is only logged; the user sees no message.
            e.printStackTrace();
        }

    }
}
