/*
 * Shows a popup after a grid image is handled, offering to capture another image, pick one from
 * the gallery, cancel, or complete the quote. Completing scans every product on the quote's
 * images, plus the current image if the quote doesn't hold it yet. It sorts them into
 * commissioning and fire-blanket lists, then chains a CommissioningDialog and a
 * FireBlanketCommissioning dialog through their cancel listeners. Charges for any step that
 * doesn't apply are zeroed on the shared Quote. The chain ends in gotoSummary, which asks the
 * GridInterface whether to continue before pushing the QuoteSummary fragment.
 */
package com.bp.signage.store.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.store.fragments.QuoteSummary;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;

import java.util.ArrayList;

public class GridDialog extends Dialog implements View.OnClickListener {
    private QuoteImage quoteImage;
    private GridInterface gridInterface;
    /**
     * Filled only when Complete is pressed. Commissioning-flagged products go here;
     * fireBlanketProducts collects blanket-install products the same way.
     */
    private ArrayList<Product> fireExtenProducts;
    private ArrayList<Product> fireBlanketProducts;
    private Context context;
    private Quote quote;
    /**
     * Only this constructor sets context, quote, quoteImage and gridInterface, which onClick and
     * gotoSummary read.
     */
    public GridDialog(@NonNull Context context, Quote quote, GridInterface gridInterface, QuoteImage quoteImage) {
        super(context, R.style.dialog_style_out_side_touch);
        this.context = context;
        this.quoteImage = quoteImage;
        this.gridInterface = gridInterface;
        this.quote = quote;
    }

    /**
     * These constructors pass straight to Dialog and leave every field of this class null.
     */
    public GridDialog(@NonNull Context context) {
        super(context);
    }

    public GridDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GridDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_dialog);
        findViewById(R.id.btn_add_more).setOnClickListener(this);
        // The ll_main view closes the dialog when it is tapped, in the same way as the Cancel
        // button.
        findViewById(R.id.ll_main).setOnClickListener(this);
        findViewById(R.id.btn_add_another).setOnClickListener(this);
        findViewById(R.id.btn_choose_from).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each action branch calls cancel() first, so this popup is gone before the camera,
        // gallery or follow-up dialogs appear.
        switch (v.getId()){
            case R.id.btn_add_another:
                cancel();
                gridInterface.captureImage();

                break;
            case R.id.btn_add_more:
                // Add More opens a second step: it hides itself and reveals the capture and
                // gallery choices in its place.
                findViewById(R.id.btn_add_more).setVisibility(View.GONE);
                findViewById(R.id.btn_add_another).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_choose_from).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_choose_from:
                cancel();
                gridInterface.selectFromGallary();
                break;
            case R.id.btn_complete:
                cancel();
                fireExtenProducts = new ArrayList<>();
                fireBlanketProducts = new ArrayList<>();
                boolean fireExtenFlag = false;
                boolean fireBlanketFlag = false;
                fireExtenProducts = new ArrayList<>();
                // A product that is both commissioning and blanket-install lands in both lists, so
                // it can be priced by both follow-up dialogs.
                if (quote.getImages()!=null&&quote.getImages().size()!=0)
                for (QuoteImage quoteImage: quote.getImages()
                     ) {
                    for (Product product:quoteImage.getItems()
                         ) {
                        if (product.isCommissioning()){
                            fireExtenProducts.add(product);
                            fireExtenFlag = true;
                        }
                        if (product.isBlanket_install()){
                            fireBlanketProducts.add(product);
                            fireBlanketFlag = true;
                        }
                    }
                }
                // The image being edited may not be stored on the quote yet; its items are then
                // counted too, so a first image still triggers the dialogs.
                if (quote.getImages()==null||!quote.getImages().contains(quoteImage)){
                    for (Product product:quoteImage.getItems()
                    ) {
                        if (product.isCommissioning()){
                            fireExtenProducts.add(product);
                            fireExtenFlag = true;
                        }
                        if (product.isBlanket_install()){
                            fireBlanketProducts.add(product);
                            fireBlanketFlag = true;
                        }
                    }
                }
                // Commissioning is asked first; the blanket step or the summary runs only after
                // that dialog is cancelled, which is its closing signal.
                if (fireExtenFlag){
                    CommissioningDialog commissioningDialog = new CommissioningDialog(context, quote, fireExtenProducts, quoteImage);
                    commissioningDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Without blanket products, the blanket charges are reset to zero so
                            // that stale values don't reach the summary.
                            if (fireBlanketProducts!=null&&fireBlanketProducts.size()!=0){
                                showFireBlanket(fireBlanketProducts);
                            }else {
                                quote.setFireblanketCommissioningCost(0f);
                                quote.setNoOfFireblanketCommission(0);
                                gotoSummary();
                            }
                        }
                    });
                    commissioningDialog.show();
                }else {
                    // With no commissioning products, commissioning and wall-hanging charges and
                    // counts are cleared before any next step. The blanket fields are cleared too,
                    // and the blanket dialog then sets them again.
                    if (fireBlanketFlag){
                        quote.setNoOfCommissioning(0);
                        quote.setCommissioningCost(0f);
                        quote.setCommissioning(false);
                        quote.setWallHanging(false);
                        quote.setWallHangCost(0f);
                        quote.setNoOfWallhang(0);
                        quote.setFireblanketCommissioningCost(0f);
                        quote.setNoOfFireblanketCommission(0);
                        showFireBlanket(fireBlanketProducts);
                    }else {
                        quote.setNoOfCommissioning(0);
                        quote.setCommissioningCost(0f);
                        quote.setCommissioning(false);
                        quote.setWallHanging(false);
                        quote.setWallHangCost(0f);
                        quote.setNoOfWallhang(0);
                        quote.setFireblanketCommissioningCost(0f);
                        quote.setNoOfFireblanketCommission(0);
                        gotoSummary();
                    }


                }
                break;
            case R.id.ll_main:
                cancel();
                break;
        }
    }

    /**
     * Shows the fire-blanket pricing dialog for the given products and moves on to the summary
     * once that dialog is cancelled.
     */
    private void showFireBlanket(ArrayList<Product> fireBlanketProducts) {
        FireBlanketCommissioning commissioningDialog = new FireBlanketCommissioning(context, quote, fireBlanketProducts);
        commissioningDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gotoSummary();
            }
        });
        commissioningDialog.show();
    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Moves on only when performNext() returns true. The quote is passed to QuoteSummary as a
     * Serializable under "quote", and context must be a BaseActivity for the fragment swap.
     */
    private void gotoSummary(){
        if (gridInterface.performNext()){
            Fragment fragment = new QuoteSummary();
            Bundle bundle = new Bundle();
            bundle.putSerializable("quote",quote);
            fragment.setArguments(bundle);
            ((BaseActivity)context).changeMainWithBackStackFragment(fragment,true);
        }
    }
}
