/*
 * Shows a product preview PDF that is downloaded from the "pdfPath" argument and placed into a
 * container once the download succeeds. The submit button opens a disclaimer dialog, and accepting
 * it uploads the custom sign. The upload is a multipart body taken from
 * CreateProductFG.multiPartEntityBuilder. When the "SignId" argument is non-zero, a second dialog
 * first lets the user overwrite the sign or save it as a new one. A reply with ResponseCode 200
 * confirms the save and backs out two screens.
 */
package com.bp.signage.store.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewerFragment extends BaseFragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, DownloadFile.Listener {
    /**
     * Request code given to every upload call; onTaskComplete does not check it because this
     * fragment sends no other request.
     */
    private static final int SAMPLE_PDF = 1111;
    RemotePDFViewPager remotePDFViewPager;
    PDFPagerAdapter adapter;
    private LinearLayout pdfViewPager;
    private boolean isReloaded=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonUtil.setDefaultOricentation(getActivity());
        return inflater.inflate(R.layout.pdfviewer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new FireBaseEventClass(getActivity(),"a_PDF_preview_Screen");
        changeTitle(getResources().getString(R.string.product_preview));
        // RemotePDFViewPager starts the download here and reports back through onSuccess,
        // onFailure and onProgressUpdate. It is not shown until onSuccess adds it to the
        // container.
        String pdfPath = getArguments().getString("pdfPath");
        remotePDFViewPager = new RemotePDFViewPager(getActivity(), pdfPath, this);
        pdfViewPager = view.findViewById(R.id.pdfViewPager);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        // Hides the activity's own maximise and delete buttons while the preview is showing.
        getActivity().findViewById(R.id.img_max).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_delete).setVisibility(View.GONE);
        // "isLogo" only adds a notice dialog; the preview and the submit path are the same either
        // way.
        if(getArguments()!=null && getArguments().getBoolean("isLogo")){
            CommonUtil.showAlertBox(getActivity(), "", getResources().getString(R.string.logo_message));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Submitting never uploads straight away; the disclaimer must be accepted with
        // btnUnderstand first, and btnCancel just closes it.
        if (v.getId() == R.id.btn_submit) {
            new FireBaseEventClass(getActivity(),"a_Create_Custom_Product_Disclaimer");
            Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
            View view=LayoutInflater.from(requireContext()).inflate(R.layout.layout_disclaimer,null,false);
            dialog.setContentView(view);
            view.findViewById(R.id.btnUnderstand).setOnClickListener(view1 -> {
                dialog.cancel();
                // A non-zero SignId means an existing sign is being edited, so the user chooses
                // how to save it. Zero uploads at once as it is.
                if (getArguments().getInt("SignId") != 0) {
                    showDialogButtonClick();
                } else {
                    new RequestCall(StoreUtil.CUSTOM_PRODUCT_PDF, getActivity(), null, null, PdfViewerFragment.this, SAMPLE_PDF, CreateProductFG.multiPartEntityBuilder.build(), true, "Saving custom sign\nPlease wait");
                }
            });

            view.findViewById(R.id.tvGuidance).setOnClickListener(view12 -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens an external guidance PDF in any app that handles "application/pdf".
                intent.setDataAndType(Uri.parse("https://www.hse.gov.uk/pubns/priced/l64.pdf"), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No PDF viewer installed: fall back to Chrome
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                }
            });


            view.findViewById(R.id.btnCancel).setOnClickListener(view13 -> dialog.dismiss());

            dialog.show();

        }
    }

    /**
     * Offers three choices for an existing sign: overwrite sends the builder unchanged, save-new
     * adds one field first, and cancel sends nothing.
     */
    private void showDialogButtonClick() {
        final Dialog dialog = new Dialog(getActivity(),R.style.dialog_style);
        dialog.setContentView(R.layout.overwrite_popup);
        dialog.show();
        dialog.findViewById(R.id.btn_over_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                new RequestCall(StoreUtil.CUSTOM_PRODUCT_PDF, getActivity(), null, null, PdfViewerFragment.this, SAMPLE_PDF, CreateProductFG.multiPartEntityBuilder.build(), true, "Saving custom sign\nPlease wait");
            }
        });
        dialog.findViewById(R.id.btn_save_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Adds custom_product_id = "0" to the same builder before building it, which is
                // the only thing that sets this request apart from overwrite.
                CreateProductFG.multiPartEntityBuilder.addTextBody("custom_product_id", "0");
                new RequestCall(StoreUtil.CUSTOM_PRODUCT_PDF, getActivity(), null, null, PdfViewerFragment.this, SAMPLE_PDF, CreateProductFG.multiPartEntityBuilder.build(), true, "Saving custom sign\nPlease wait");
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onTaskComplete(String result, int task) throws JSONException {
        // Only a ResponseCode of 200 gives any feedback; other codes are silent, and a reply that
        // is not JSON or lacks ResponseCode throws JSONException.
        if (result != null && result.length() != 0) {
            JSONObject jsonObject = new JSONObject(result);
            int responseCode = jsonObject.getInt("ResponseCode");
            if (responseCode == 200) {
                CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.custom_sign_saved_successfully_your_custom_sign_will_appear_in_the_category_My_Signs));
                // Called twice: the first leaves this preview, the second leaves the screen
                // beneath it in the back stack.
                getActivity().onBackPressed();
                getActivity().onBackPressed();

            }
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // A download that lands after the user has left the preview has nothing to show.
        if (!isAdded()) {
            return;
        }
        // Opens the downloaded file at destinationPath; clearing the container first means the
        // preview is its only child.
        adapter = new PDFPagerAdapter(getActivity(), destinationPath);
        remotePDFViewPager.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        remotePDFViewPager.setAdapter(adapter);
        pdfViewPager.removeAllViews();
        pdfViewPager.addView(remotePDFViewPager);
    }


    @Override
    public void onFailure(Exception e) {
        System.out.println("df");
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        System.out.println("df");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter only exists once the PDF download has succeeded
        if (adapter != null) {
            adapter.close();
        }
    }
}
