/*
 * Shows a full-screen preview of a pending shared product and lets the user accept or decline it
 * through the store API. Accepting first opens a disclaimer dialog whose confirm button sends the
 * accept request, while declining sends its request at once. Both requests report to
 * onTaskComplete with identifier 1 or 2. On a 200 response it closes the preview, shows the server
 * message and then passes the product id to the target fragment's callback.
 */
package com.bp.signage.store.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bp.signage.R;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.interf.CallbackListener;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPreviewFragment extends DialogFragment implements AsyncTaskCompleteListener<String> {

    private PendingProduct pendingProduct;
    private ImageView ivProduct, ivBack;
    private Button btnApprove, btnDecline;
    private CallbackListener callBackListener;
    private SharedPreferences sharedPreferences;

    /**
     * Used when the system re-creates the dialog; the product comes back from the arguments.
     */
    public ProductPreviewFragment() {
    }

    /**
     * The product is also stored in the arguments, so onCreate can restore it when the system
     * re-creates the fragment through the empty constructor.
     */
    public ProductPreviewFragment(PendingProduct pendingProduct) {
        this.pendingProduct = pendingProduct;
        Bundle arguments = new Bundle();
        arguments.putSerializable("pendingProduct", pendingProduct);
        setArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this runs on
        // the freshly created dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller sets the target fragment, which must implement CallbackListener; when none is
        // set the field stays null and the callback is skipped.
        callBackListener = (CallbackListener) getTargetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_preview, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product is read from the arguments on every creation, so it is present both after
        // the public constructor and after re-creation.
        pendingProduct = (PendingProduct) requireArguments().getSerializable("pendingProduct");
        // Each setStyle call replaces the previous one, so only the theme chosen by API level
        // takes effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog_style);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivProduct = view.findViewById(R.id.ivProduct);
        ivBack = view.findViewById(R.id.ivBack);
        btnApprove = view.findViewById(R.id.btnApprove);
        btnDecline = view.findViewById(R.id.btnDecline);
        sharedPreferences = CommonUtil.getSharedPreference(getActivity());

        if (pendingProduct.getImage() != null) {
            CommonUtil.loadImage(requireActivity(), pendingProduct.getImage(), ivProduct);
        }

        ivBack.setOnClickListener(view1 -> dismiss());

        // Approve sends nothing itself; it opens the disclaimer dialog, and the request leaves
        // only from that dialog's confirm button.
        btnApprove.setOnClickListener(view12 -> {
            new FireBaseEventClass(getActivity(), "a_Accept_Btn");

            final Dialog disclaimerDialog = new Dialog(getActivity(), R.style.dialog_style);
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            @SuppressLint({"InflateParams", "LocalSuppress"}) View disclaimerView = inflater.inflate(R.layout.layout_disclaimer, null, false);
            disclaimerDialog.setContentView(disclaimerView);
            disclaimerView.findViewById(R.id.btnUnderstand).setOnClickListener(clickUnderstand -> {
                disclaimerDialog.cancel();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                HashMap<String, String> postParams = new HashMap<>();
                // If no user id is stored, the request sends "0".
                postParams.put("user_id", String.valueOf(sharedPreferences.getInt("user_id", 0)));
                postParams.put("product_id", pendingProduct.getProduct_id());
                postParams.put("id", pendingProduct.getId());
                // Identifier 1 routes the response to the accept branch of onTaskComplete, with
                // this fragment as the listener.
                new StoreCall(StoreUtil.AcceptSharingRequest, requireActivity(), postParams, this, 1, true, headers, requireContext().getString(R.string.loading), 1);
            });

            // The guidance link opens a PDF viewer. If no app can handle it, it retries in a new
            // task restricted to a single browser package.
            disclaimerView.findViewById(R.id.tvGuidance).setOnClickListener(clickGuidance -> {
                disclaimerDialog.cancel();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://www.hse.gov.uk/pubns/priced/l64.pdf";
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                }
            });

            // Cancel closes only the disclaimer, and the preview stays open.
            disclaimerView.findViewById(R.id.btnCancel).setOnClickListener(clickCancel -> disclaimerDialog.dismiss());

            disclaimerDialog.show();
        });

        // Decline skips the disclaimer and sends only the user id and the request id, without the
        // product id.
        btnDecline.setOnClickListener(view13 -> {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("user_id", String.valueOf(sharedPreferences.getInt("user_id", 0)));
            postParams.put("id", pendingProduct.getId());
            // Identifier 2 routes the response to the decline branch.
            new StoreCall(StoreUtil.DeclineProductRequest, requireActivity(), postParams, this, 2, true, headers, requireContext().getString(R.string.loading), 1);
        });
    }

    /**
     * Both branches handle responses the same way. Null or empty bodies and codes other than 403
     * or 200 do nothing, 403 shows the server message as an alert and keeps the preview open, and
     * 200 dismisses the preview and shows the message.
     */
    @Override
    public void onTaskComplete(String httpcontent, int identifier) throws JSONException {

        try {
            if (identifier == 1 && httpcontent != null && httpcontent.length() != 0) {
                JSONObject jsonObject = new JSONObject(httpcontent);
                if (jsonObject.getString("ResponseCode").equals("403")) {
                    CommonUtil.showOkDialog(requireActivity(), requireActivity().getResources().getString(R.string.alert), jsonObject.getString("ResponseMessage"));
                } else if (jsonObject.getString("ResponseCode").equals("200")) {
                    dismiss();
                    // The confirmation alert is built on the activity rather than on this dialog's
                    // window.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireActivity());
                    builder1.setTitle("");
                    builder1.setMessage(jsonObject.getString("ResponseMessage"));
                    builder1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The callback runs only after the user confirms the message, and only
                            // if a target fragment was set.
                            if (callBackListener != null)
                                callBackListener.onCallBack(pendingProduct.getId());
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        } catch (JSONException e) {
            // A malformed body is logged and otherwise ignored.
            e.printStackTrace();
        }

        // This try block is separate, so a parse failure in the accept branch cannot skip the
        // decline check.
        try {
            if (identifier == 2 && httpcontent != null && httpcontent.length() != 0) {
                JSONObject jsonObject = new JSONObject(httpcontent);
                if (jsonObject.getString("ResponseCode").equals("403")) {
                    CommonUtil.showOkDialog(requireActivity(), requireActivity().getResources().getString(R.string.alert), jsonObject.getString("ResponseMessage"));
                } else if (jsonObject.getString("ResponseCode").equals("200")) {
                    dismiss();
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireActivity());
                    builder1.setTitle("");
                    builder1.setMessage(jsonObject.getString("ResponseMessage"));
                    builder1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (callBackListener != null)
                                callBackListener.onCallBack(pendingProduct.getId());
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
