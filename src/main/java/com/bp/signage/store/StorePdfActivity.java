/*
 * Displays a quote or order PDF through MuPDFActivity and offers email, print, return home, and
 * continue to payment. The title and the done button change with the quote: a non-empty order code
 * gives "Order" and "Reorder", otherwise "Quote". A checked quote hides the done button. Done
 * opens PaymentActivity when the billing address has an email; otherwise a dialog reloads the
 * quote from the database and reopens StoreActivity for editing. As an async listener it stores
 * the cloud order id and key when a response carries a non-empty order_key.
 */
package com.bp.signage.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.adapter.PrintShopPrintDocumentAdapter;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.PrintINterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePdfActivity extends MuPDFActivity implements View.OnClickListener, AsyncTaskCompleteListener<String>, PrintINterface {
    private static final int CREATE_ORDER = 100;
    private Quote quote = null;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra and the content view are both set before super.onCreate, so they are in place
        // when the superclass's onCreate runs.
        getIntent().putExtra("parent", R.id.layout_pdf);
        setContentView(R.layout.store_pdf_activity);
        super.onCreate(savedInstanceState);
        FireBaseEventClass firebaseClass = new FireBaseEventClass(this, "a_Quote_PDF_Screen");
        initialize();
    }

    private void initialize() {
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Requires extras with a Quote under "quote"; every later quote access assumes it is
        // non-null.
        quote = (Quote) getIntent().getExtras().get("quote");
        findViewById(R.id.img_back).setOnClickListener(this);
        Gson gson = new Gson();
        gson.toJson(quote);
        // An order code that is non-null and non-empty marks this as an order. An empty string
        // counts as a quote.
        if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0) {
            ((TextView) findViewById(R.id.tv_title)).setText("Order");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("Quote");
        }
        if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0) {
            ((Button) findViewById(R.id.btn_done)).setText("Reorder");
        }
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        findViewById(R.id.btn_print).setOnClickListener(this);
        // With the done button gone, email and print get width 0 and the same weight of 3, so they
        // take equal shares of the row's spare width.
        if (quote.isChecked()) {
            findViewById(R.id.btn_done).setVisibility(View.GONE);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0,
                    (int) getResources().getDimension(R.dimen.btn_height), 3.0f);
            findViewById(R.id.btn_email).setLayoutParams(llParams);
            findViewById(R.id.btn_print).setLayoutParams(llParams);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when the caller passed isOrder=true does Back use the superclass handling;
        // otherwise the activity just finishes. img_back repeats this logic.
        boolean isOrder = getIntent().getBooleanExtra("isOrder", false);
        if (isOrder)
            super.onBackPressed();
        else finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                Intent home = new Intent(this, Home.class);
                // Clears the back stack so Home becomes the root of a new task.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                break;
            case R.id.btn_email:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Quotation");
                String message;
                // Order PDFs get the invoice wording and quotes get the quote wording. The HTML
                // breaks are converted by Html.fromHtml below.
                if (quote.getOrderCode() != null && quote.getOrderCode().length() != 0)
                    message = "Hi There<br/>" +
                            "Please fine attached copy invoice for order (insert order number) placed on" +
                            " (insert date). \n" +
                            "\n" +
                            "You can order more products directly at www.signshop.example/shop " +
                            "or download the free app - Safety Signage <br/>" +
                            "Kind regards";
                else
                    message = "Hi There<br/>I've attached a quote and plan for some safety signage. You can download the free safety signage app or view the range of products at www.signshop.example/shop<br/>Kind regards";
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                emailIntent.setType("message/rfc822");
                // setPackage limits the send intent to that one mail app's package.
                emailIntent.setPackage("com.google.android.gm");
                File root = Environment.getExternalStorageDirectory();
                File pdfToUpload;
                pdfToUpload = new File(quote.getPdfPath());

                // The chooser opens only if the PDF exists and is readable. Otherwise the button
                // does nothing, with no message.
                if (pdfToUpload.exists() && pdfToUpload.canRead()) {
                    Uri uPath = CommonUtil.getUriFromFile(this, pdfToUpload);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uPath);
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
                break;
            case R.id.btn_print:
                performPrinting();
                break;
            case R.id.btn_done:
                // getBillingAddress() must not be null. Only a null email triggers the dialog; an
                // empty string is not null and still proceeds to payment.
                if (quote.getBillingAddress().getEmail() != null) {
                    Intent i = new Intent(this, PaymentActivity.class);
                    i.putExtra("quote", quote);
                    startActivity(i);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!");
                    builder.setMessage("You have not added address, you can do same by editing the quote.");
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The quote is re-read from the database by id rather than reusing the
                            // intent copy, so the editor gets the stored state. This screen is
                            // then finished, so Back from the editor does not return here.
                            Quote quoteNew = new DbHandler(StorePdfActivity.this).getQuoteDetails(quote.getQuoteId());
                            Intent main = new Intent(StorePdfActivity.this, StoreActivity.class);
                            main.putExtra("quote", quoteNew);
                            startActivity(main);
                            StorePdfActivity.this.finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.img_back:
                boolean isOrder = getIntent().getBooleanExtra("isOrder", false);
                if (isOrder)
                    super.onBackPressed();
                else finish();
                break;
        }
    }

    /**
     * The job name adds the current millisecond time to the app name, so repeated prints get
     * different names. Printing needs API 19 or higher; older devices get an OK dialog instead.
     */
    @Override
    public void performPrinting() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        String jobName = getResources().getString(R.string.app_name) + " Document" + System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 19) {
            PrintShopPrintDocumentAdapter pri = new PrintShopPrintDocumentAdapter(this,
                    new File(quote.getPdfPath()), this, jobName);
            PrintJob printJob = printManager.print(jobName,
                    pri, null);
        } else {
            CommonUtil.showOkDialog(this, getResources().getString(R.string.alert),
                    getString(R.string.printing_not_supported_on_your_sdk_version));
        }
    }

    /**
     * No action is taken when printing is cancelled.
     */
    @Override
    public void printCancel() {

    }

    /**
     * The id argument is ignored. The raw-text contains() check can pass while order_key is not a
     * top-level key; getString then throws JSONException, which is only logged. For example,
     * {"id":42,"order_key":"k"} stores "42" and "k" against this quote, while an empty key stores
     * nothing.
     */
    @Override
    public void onTaskComplete(String result, int id) {
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                if (result.contains("order_key")) {
                    if (!response.getString("order_key").equals("")) {
                        new DbHandler(this).UpdateQuoteCloudId(quote.getCustomerOrderCode(), response.getInt("id") + "", quote.getQuoteId(), response.getString("order_key"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No action is taken when printing completes.
     */
    @Override
    public void printComplete() {

    }
}
