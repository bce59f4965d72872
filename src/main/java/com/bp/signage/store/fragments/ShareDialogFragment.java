/*
 * A dialog that shares a template with another user by email, in two server steps. The Share
 * button validates the address, logs an analytics event and calls the Share URL with that email as
 * request 1. onTaskComplete reads the reply as a JSON array. The first entry's id becomes the
 * receiver id, or 0 when the array is empty, and a SendProductRequest post with receiver and
 * sender details follows as request 2. The reply to request 2 closes the dialog and shows its
 * ResponseMessage. A JSON error in either step shows a warning asking the user to try again.
 */
package com.bp.signage.store.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bp.signage.R;
import com.bp.signage.model.TemplateDTO;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.ShareModel;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogFragment extends Dialog implements AsyncTaskCompleteListener<String> {
    private TextInputEditText editShare;
    private Button btnShare, btnCancel;
    /**
     * Replaced by the parsed reply to request 1; only its first entry is read.
     */
    private ArrayList<ShareModel> shareModelArrayList = new ArrayList<>();
    private Context context;
    /**
     * Read for its stored "email" value, which blocks sharing to that same address and is sent as
     * sender_email.
     */
    private SharedPreferences sharedPreferences;
    private ShareModel shareModel;
    /**
     * Supplies the id, product id and name sent in the second request.
     */
    private TemplateDTO templateDTO;

    public ShareDialogFragment(@NonNull Context context, TemplateDTO templateDTO) {
        super(context);
        this.context = context;
        this.templateDTO = templateDTO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share_dialog);
        // Preferences are loaded before the listeners are attached, because validate() reads them.
        sharedPreferences = CommonUtil.getSharedPreference(context);
        editShare = findViewById(R.id.editShare);
        btnCancel = findViewById(R.id.btnCancel);
        btnShare = findViewById(R.id.btnShare);
        btnCancel.setOnClickListener(view -> {
            dismiss();
        });
        btnShare.setOnClickListener(view -> {
            if (validate()) {
                // The analytics event fires only after validation passes, once per attempt.
                new FireBaseEventClass(getContext(), "a_Share_Btn");
                String email = editShare.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/x-www-form-urlencoded");
                // The email is URL-encoded and appended, after the text of R.string.and, as an "email="
                // query parameter on the Share URL.
                String shareUrl = StoreUtil.Share + this.context.getResources().getString(R.string.and) + "email=" + Uri.encode(email);
                // Request code 1 routes the reply to the first branch of onTaskComplete. The email
                // travels only in the URL, since the params map stays empty.
                new StoreCall(shareUrl, context, params, this, 1, true, headers, context.getString(R.string.please_wait), 0);
            }
        });
    }

    /**
     * Returns false with a warning for an empty address, an invalid one, or one equal to the
     * stored "email". Only the empty case moves focus to the field.
     */
    private boolean validate() {
        if (editShare.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.warning),
                    "Please enter your email address.");
            editShare.requestFocus();
            return false;
        } else if (!CommonUtil.isEmailValid(editShare.getText().toString().trim())) {
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.warning),
                    context.getResources().getString(R.string.please_enter_valid_email));
            return false;
        } else if (Objects.equals(sharedPreferences.getString("email", ""), editShare.getText().toString().trim())) {
            CommonUtil.showAlertBox(context, context.getResources().getString(R.string.warning),
                    "You can't share product yourself");
            return false;
        }

        return true;
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode == 1) {
            try {
                // A null or empty reply does nothing, leaving the dialog open.
                if (result != null && result.length() != 0) {
                    Type listType = new TypeToken<ArrayList<ShareModel>>() {
                    }.getType();
                    // Parsing as a JSONArray first checks the shape: a non-array reply throws
                    // JSONException and shows the warning below. Gson then parses the same text
                    // into ShareModel objects.
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        shareModelArrayList = CommonUtil.getGsonObject().fromJson(result, listType);

                        // When several entries come back, only the first id is used.
                        String reciever_id = String.valueOf(shareModelArrayList.get(0).getId());
                        String reciever_email = editShare.getText().toString().trim();
                        String templateId = String.valueOf(templateDTO.getId());
                        int productId = templateDTO.getProduct_id();
                        String sender_name = templateDTO.getName();
                        String sender_email = sharedPreferences.getString("email", "");

                        HashMap<String, String> headerparam1 = new HashMap<>();
                        headerparam1.put("Accept", "application/json");
                        HashMap<String, String> bodyparam1 = new HashMap<>();
                        bodyparam1.put("reciever_id", reciever_id);
                        bodyparam1.put("reciever_email", reciever_email);
                        // sender_id carries the template's id, and sender_name the template's
                        // name.
                        bodyparam1.put("sender_id", templateId);
                        bodyparam1.put("product_id", String.valueOf(productId));
                        bodyparam1.put("sender_name", sender_name);
                        bodyparam1.put("sender_email", sender_email);
                        // Request code 2 routes this reply to the second branch below.
                        new StoreCall(StoreUtil.SendProductRequest, context, bodyparam1, this, 2, true, headerparam1, context.getString(R.string.please_wait), 1);
                    } else {

                        // An empty array sends receiver id 0; the remaining fields are built the
                        // same way as in the branch above.
                        String reciever_id = String.valueOf(0);
                        String reciever_email = editShare.getText().toString().trim();
                        String templateId = String.valueOf(templateDTO.getId());
                        String productId = String.valueOf(templateDTO.getProduct_id());
                        String sender_name = templateDTO.getName();
                        String sender_email = sharedPreferences.getString("email", "");

                        HashMap<String, String> headerparam1 = new HashMap<>();
                        headerparam1.put("Accept", "application/json");
                        HashMap<String, String> bodyparam1 = new HashMap<>();
                        bodyparam1.put("reciever_id", reciever_id);
                        bodyparam1.put("reciever_email", reciever_email);
                        bodyparam1.put("sender_id", templateId);
                        bodyparam1.put("product_id", productId);
                        bodyparam1.put("sender_name", sender_name);
                        bodyparam1.put("sender_email", sender_email);
                        new StoreCall(StoreUtil.SendProductRequest, context, bodyparam1, this, 2, true, headerparam1, context.getString(R.string.please_wait), 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.showOkDialog(context, context.getResources().getString(R.string.warning),
                        "Unable to share. Please try again.");
            }
        } else if (requestCode == 2) {
            try {
                if (result != null && result.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    // The dialog closes before the message is shown, so the alert, with an empty
                    // title, appears over the screen beneath.
                    dismiss();
                    CommonUtil.showOkDialog(context, "", jsonObject.getString("ResponseMessage"));
                }
            } catch (JSONException e) {
                // If parsing fails before dismiss runs, the dialog stays open with this warning,
                // so the user can try again.
                e.printStackTrace();
                CommonUtil.showOkDialog(context, context.getResources().getString(R.string.warning),
                        "Unable to share. Please try again.");
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
