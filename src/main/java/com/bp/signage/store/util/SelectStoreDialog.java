/*
 * Shows an action menu for one saved quote or order, whose Quote object comes from the tag on the
 * holder's edit view. Most buttons first dismiss the dialog and then reload the quote from
 * DbHandler by id. When the stored item count differs from the selected-product count, the work
 * goes to the owning list adapter; otherwise StoreActivity is opened or StorePdfUtil builds the
 * PDF. Email and print reuse the quote's stored PDF path when one is set. The email-quote button
 * posts the selected product ids through StoreCall, and onTaskComplete downloads the returned zip
 * on a background task and opens an email chooser with it attached.
 */
package com.bp.signage.store.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.bp.signage.R;
import com.bp.signage.adapter.PrintShopPrintDocumentAdapter;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.PrintINterface;
import com.bp.signage.pdfUtil.StorePdfUtil;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.adapter.PurchaseListAdapter;
import com.bp.signage.store.adapter.QuoteListAdapter;
import com.bp.signage.store.holders.QuoteHolder;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.util.CommonUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectStoreDialog extends Dialog implements View.OnClickListener, PrintINterface, AsyncTaskCompleteListener<String> {

    /**
     * Request code passed to StoreCall for the product zip request and handed back to
     * onTaskComplete, which does not check it.
     */
    public final int PRODUCT_ICON_ZIP_LIST = 100;
    private Context context;
    private QuoteHolder holder;
    private boolean isOrder;
    private Quote quote;
    private QuoteListAdapter quoteListAdapter;
    private PurchaseListAdapter purchaseListAdapter;

    public SelectStoreDialog(Context context) {
        super(context);
    }

    public SelectStoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectStoreDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Constructor for the orders list: only purchaseListAdapter is set and quoteListAdapter stays
     * null, so onClick's isOrder branches depend on isOrder being true here. The edit view's tag
     * must hold a Quote, or the cast throws ClassCastException.
     */
    public SelectStoreDialog(PurchaseListAdapter purchaseListAdapter, Context context, QuoteHolder holder, boolean isOrder) {
        super(context, R.style.dialog_style);
        this.purchaseListAdapter = purchaseListAdapter;
        this.holder = holder;
        this.context = context;
        this.isOrder = isOrder;
        quote = (Quote) holder.edit.getTag();
    }

    /**
     * Constructor for the quotes list: only quoteListAdapter is set, so every non-order branch and
     * the edit branch use it, and purchaseListAdapter stays null.
     */
    public SelectStoreDialog(QuoteListAdapter quoteListAdapter, Context context, QuoteHolder holder, boolean isOrder) {
        super(context, R.style.dialog_style);
        this.quoteListAdapter = quoteListAdapter;
        this.holder = holder;
        this.context = context;
        this.isOrder = isOrder;
        quote = (Quote) holder.edit.getTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_store);
        initialize();
    }

    /**
     * Sends the outer layout and all buttons to onClick, so a tap outside the buttons on ll_main
     * closes the dialog. In order mode delete and edit are hidden, so the edit branch, which only
     * calls quoteListAdapter, is reached only from the quotes list.
     */
    private void initialize() {
        findViewById(R.id.ll_main).setOnClickListener(this);
        findViewById(R.id.btn_view_report).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        findViewById(R.id.btn_email_quote).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_checkout).setOnClickListener(this);
        if (isOrder) {
            ((Button) findViewById(R.id.btn_checkout)).setText("Reorder");
            ((TextView) findViewById(R.id.btn_email)).setText("Email Order");
            ((TextView) findViewById(R.id.btn_print)).setText("Print Order");
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
            findViewById(R.id.btn_edit).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout:
                dismiss();
                // Reloading by id gives the latest stored items and selected products rather than
                // the possibly stale tagged object.
                Quote quote1 = new DbHandler(context).getQuoteDetails(quote.getQuoteId());

                if (isOrder) {
                    // Example: 5 items but 3 selected products goes to the adapter's
                    // checkoutOrder; 4 and 4 goes on to start a reorder in StoreActivity.
                    if (!(quote1.getItem().size() == quote1.getSelectedProducts().size())) {
                        purchaseListAdapter.checkoutOrder(quote1);
                        dismiss();
                    } else {
                        // The reorder copy takes a fresh reference name and has its id, order code
                        // and invoice number cleared, so the Quote sent to StoreActivity carries
                        // none of the stored order's identifiers.
                        quote1.setName("REF " + new DbHandler(context).getQuoteReferenceNo());
                        quote1.setQuoteId(0);
                        quote1.setOrderCode(null);
                        quote1.setInvoiceNo(null);
                        Intent in = new Intent(context, StoreActivity.class);
                        in.putExtra("quote", quote1);
                        // The extra "checkout" set to "yes" is sent on both the reorder and quote
                        // paths, and the edit path leaves it out.
                        in.putExtra("checkout", "yes");
                        context.startActivity(in);
                    }
                } else {

                    if (!(quote1.getItem().size() == quote1.getSelectedProducts().size())) {
                        quoteListAdapter.checkoutOrder(quote1);
                        dismiss();
                    } else {
                        Intent in = new Intent(context, StoreActivity.class);
                        in.putExtra("quote", quote1);
                        in.putExtra("checkout", "yes");
                        context.startActivity(in);
                    }
                }

                break;
            case R.id.ll_main:
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_delete:
                // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
                // The row's select toggle is then checked and the delete goes to whichever adapter
                // is non-null.
                cancel();
                holder.btnSelect.setChecked(true);
                if (purchaseListAdapter != null) {
                    purchaseListAdapter.deleteQuote(quote);
                } else {
                    quoteListAdapter.deleteQuote(quote);
                }
                break;

            case R.id.btn_edit:
                dismiss();
                Quote quote2 = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                // Same size test as checkout: a mismatch lets the quote adapter edit the item, and
                // equal counts open StoreActivity with the quote and no checkout extra.
                if (!(quote2.getItem().size() == quote2.getSelectedProducts().size())) {
                    quoteListAdapter.editSelectedItem(quote2);
                    dismiss();
                } else {
                    Intent in = new Intent(context, StoreActivity.class);
                    in.putExtra("quote", quote2);
                    context.startActivity(in);
                }

                break;

            case R.id.btn_email:
                dismiss();

                // With a stored PDF path the file is attached and emailed straight away. Otherwise
                // only a PDF is generated and no email is sent from this branch.
                if (quote.getPdfPath() != null) {
                    sendEmailPath();
                } else {
                    Quote quote2Email = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                    if (!(quote2Email.getItem().size() == quote2Email.getSelectedProducts().size())) {
                        if (isOrder) {
                            purchaseListAdapter.generateCloudPdf(quote2Email);
                        } else {
                            quoteListAdapter.generateCloudPdf(quote2Email);
                        }
                        dismiss();
                    } else {
                        new StorePdfUtil(context, quote2Email, isOrder).generateCloudPdf();
                    }
                }
                break;

            case R.id.btn_email_quote:
                dismiss();
                // Fixed form fields: order_id is always "1", and product_ids is the
                // selected-products list as JSON with brackets removed; for example a numeric list
                // [3,7,9] becomes 3,7,9.
                Quote quote2Quote = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                HashMap<String, String> header = new HashMap<>();
                header.put("Accept", "application/json");
                HashMap<String, String> mapList = new HashMap<>();
                mapList.put("order_id", "1");

                mapList.put("product_ids", CommonUtil.getGsonObject().toJson(quote2Quote.getSelectedProducts()).replace("[", "").replace("]", ""));
                // The response comes back to this dialog's onTaskComplete with
                // PRODUCT_ICON_ZIP_LIST as its request code.
                new StoreCall(StoreUtil.PRODUCTLIST_ZIP, context, mapList, this, PRODUCT_ICON_ZIP_LIST, true, header, context.getString(R.string.updating_product_list_please_wait), 1);

                break;


            case R.id.btn_print:
                dismiss();
                // Printing needs an existing PDF path. Without one, a PDF is generated the same
                // way as for email, and nothing is printed in this branch.
                if (quote.getPdfPath() != null) {
                    performPrinting();
                } else {
                    Quote quote2Email = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                    if (!(quote2Email.getItem().size() == quote2Email.getSelectedProducts().size())) {
                        if (isOrder) {
                            purchaseListAdapter.generateCloudPdf(quote2Email);
                        } else {
                            quoteListAdapter.generateCloudPdf(quote2Email);
                        }
                        dismiss();
                    } else {
                        new StorePdfUtil(context, quote2Email, isOrder).generateCloudPdf();
                    }
                }
                break;
            case R.id.btn_view_report:
                dismiss();
                // Unlike email and print, this branch ignores any stored PDF path and always
                // regenerates the PDF from the reloaded quote.
                Quote quote2Pdf = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                if (!(quote2Pdf.getItem().size() == quote2Pdf.getSelectedProducts().size())) {
                    if (isOrder) {
                        purchaseListAdapter.generateCloudPdf(quote2Pdf);
                    } else {
                        quoteListAdapter.generateCloudPdf(quote2Pdf);
                    }
                    dismiss();
                } else {
                    new StorePdfUtil(context, quote2Pdf, isOrder).generateCloudPdf();
                }
                break;

        }
    }


    private void sendEmailPath() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Quotation");
        emailIntent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                Html.fromHtml("Hi There<br/>" +
                        "I’ve attached a quote for fire safety products you may be interested in.<br/>" +
                        "Kind regards")
        );
        emailIntent.setType("message/rfc822");
        emailIntent.setType("*/*");
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.setType("*/*");
        Environment.getExternalStorageDirectory();
        // Callers reach this only when getPdfPath() is non-null, which new File(path) needs to
        // avoid a NullPointerException.
        String path = quote.getPdfPath();
        File file = new File(path);
        if (file.exists() && file.canRead())
            emailIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriFromFile(context, file));
        else {
            return;
        }

        context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    @Override
    public void performPrinting() {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        String jobName = context.getResources().getString(R.string.app_name) + " Document" + System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName,
                    new PrintShopPrintDocumentAdapter(context,
                            new File(quote.getPdfPath()), this, jobName),
                    null);
        } else {
            CommonUtil.showOkDialog(context, context.getResources().getString(R.string.alert), context.getString(R.string.printing_not_supported_on_your_sdk_version));
        }
    }

    /**
     * These PrintINterface callbacks are called by the print adapter, and the dialog does nothing
     * on completion or cancellation.
     */
    @Override
    public void printComplete() {

    }

    @Override
    public void printCancel() {

    }

    @Override
    public void onTaskComplete(String string, int requestCode) throws JSONException {
        // An empty response or a status other than 1 ends the call with no message to the user.
        // Malformed JSON throws JSONException to the caller.
        if (string.length() != 0) {
            final JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.getInt("status") == 1) {
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        String path = null;
                        try {
                            return CommonUtil.downloadZipFile(jsonObject.getString("zip"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return path;
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        super.onPostExecute(path);
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                new String[]{""});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                "ArtworkProofs");

                        // When the tagged quote has a non-empty order code, the body names its
                        // invoice number; otherwise it names the quote reference label and the
                        // quote name.
                        if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0){
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    Html.fromHtml("Hi There<br/>" +
                                            "Please see below safety signage proofs for " + quote.getInvoiceNo() + ".\n" +
                                            "You can download and create you own custom safety signage by downloading the free app -  https://apps.example/app/id0000000000 \n\n https://play.example/store/apps/details?id=app.example"+"\n\n"+

                                            "Kind regards")
                            );
                        }else {
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    Html.fromHtml("Hi There<br/>" +
                                            "Please see below safety signage proofs for " + context.getString(R.string.quote_ref_colon) + " " + quote.getName() + ".\n" +
                                            "You can download and create you own custom safety signage by downloading the free app -  https://apps.example/app/id0000000000 \n\n https://play.example/store/apps/details?id=app.example"+"\n\n"+

                                            "Kind regards")
                            );
                        }
                        // Here the type stays message/rfc822, unlike sendEmailPath, and setPackage
                        // again limits the handler to one mail app.
                        emailIntent.setType("message/rfc822");
                        emailIntent.setPackage("com.google.android.gm");
                        Environment.getExternalStorageDirectory();
                        // A failed download gives a null path and no email. The same happens when
                        // the file is missing or unreadable.
                        if (path == null) {
                            return;
                        }
                        File file = new File(path);
                        if (file.exists() && file.canRead())
                            emailIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriFromFile(context, file));
                        else {
                            return;
                        }

                        context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                    }
                }.execute();
            }
        }
    }
}
