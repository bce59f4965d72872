/*
 * Refreshes the locally stored product data for a quote's selected products, then continues to one
 * of three follow-up actions. Each of editQuote, generateCloudPdf and checkout stores the quote
 * and sends the same product-list request through StoreCall. Each also shows a blocking progress
 * dialog, and the last two record which action to take in methodType. onTaskComplete parses the
 * reply's "data" array into products and starts their image download on a background thread. It
 * then saves the products, reloads the quote from the database and, depending on methodType,
 * builds a PDF, opens the store in checkout mode, or opens the store to edit the quote.
 */
package com.bp.signage.store.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.pdfUtil.StorePdfUtil;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.PhotoManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSyncService implements AsyncTaskCompleteListener<String>, CallbackInt {
    /**
     * Request code passed to StoreCall and matched in onTaskComplete, so only the product-list
     * reply is handled.
     */
    private final int PRODUCT_LIST = 100;

    private Dialog pDialog;
    private Context mContext;
    private ArrayList<Product> products;
    /**
     * Values for methodType. Anything else, including the default 0 of a new instance, makes
     * onTaskComplete open the quote for editing.
     */
    final int METHOD_TYPE_PDF = 200;
    final int METHOD_TYPE_CHECKOUT = 201;
    private int methodType;
    private Quote quote;

    public ProductSyncService(Context mContext) {
        this.mContext = mContext;
        // The dialog is not cancelable by the user. For a PRODUCT_LIST reply, every path in
        // onTaskComplete closes it, whether success, an empty reply, an empty list or an
        // exception.
        pDialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.progress_dialog_layout);
        TextView txt = pDialog.findViewById(R.id.progress_text);
        txt.setText("Please Wait...");
        pDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        pDialog.setCancelable(false);
    }

    public void editQuote(Quote quote) {
        this.quote = quote;
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no", "1");
        param.put("page_limit", "20");
        // Gson writes the list as a JSON array and the brackets are stripped, so a list serialised
        // as [12,15] is sent as the plain text 12,15.
        param.put("product_ids", CommonUtil.getGsonObject().toJson(quote.getSelectedProducts()).replace("[", "").replace("]", ""));

        // The reply comes back through onTaskComplete with method set to PRODUCT_LIST.
        new StoreCall(StoreUtil.PRODUCTLIST, mContext, param, this, PRODUCT_LIST, header, mContext.getString(R.string.updating_product_list_please_wait), 1);
        pDialog.show();
    }

    @Override
    public void onTaskComplete(String response, int method) throws JSONException {
        if (method == PRODUCT_LIST) {
            try {
                if (response != null && response.length() != 0) {
                    // The TypeToken keeps the generic element type, so Gson builds Product objects
                    // and not raw maps.
                    Type type = new TypeToken<ArrayList<Product>>() {
                    }.getType();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the "data" array is read; a reply without it throws, which the catch
                    // below turns into closing the dialog.
                    products = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("data").toString(), type);
                    if (products.size() > 0) {
                        // The photo download runs off the main thread. Saving, dialog handling and
                        // starting activities happen in onPostExecute, back on the main thread.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();


                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                DbHandler dbHandler = new DbHandler(mContext);

                                if (products.size() > 0) {
                                    PhotoManager photoManager = new PhotoManager(mContext, ProductSyncService.this);
                                    photoManager.startDownload(products);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Products are saved before the quote is reloaded, so the stored
                                // quote details can refer to up-to-date product rows.
                                new DbHandler(mContext).saveStoreProducts(products, 0);
                                pDialog.cancel();
                                DbHandler dbHandler = new DbHandler(mContext);
                                // The quote is read again from the database by its id instead of
                                // using the passed-in object, so follow-up actions work on the
                                // stored version.
                                Quote quote1 = dbHandler.getQuoteDetails(quote.getQuoteId());
                                if (methodType == METHOD_TYPE_PDF) {
                                    // The last argument is true when the stored quote already has
                                    // an invoice number, and false otherwise.
                                    StorePdfUtil pdfUtil = new StorePdfUtil(mContext, quote1, !(quote1.getInvoiceNo() == null));
                                    pdfUtil.generateCloudPdf();
                                } else if (methodType == METHOD_TYPE_CHECKOUT) {
                                    // Checkout turns the stored quote into a new one. It gets a
                                    // fresh "REF" name, id 0 and no order code or invoice number,
                                    // so that saving it does not overwrite the original.
                                    quote1.setName("REF "+dbHandler.getQuoteReferenceNo());
                                    quote1.setQuoteId(0);
                                    quote1.setOrderCode(null);
                                    quote1.setInvoiceNo(null);
                                    Intent intent = new Intent(mContext, StoreActivity.class);
                                    intent.putExtra("quote", quote1);
                                    intent.putExtra("checkout", "yes");
                                    mContext.startActivity(intent);
                                }else {
                                    Intent intent = new Intent(mContext, StoreActivity.class);
                                    intent.putExtra("quote", quote1);
                                    mContext.startActivity(intent);
                                }
                            }
                        }.execute();
                    } else {
                        pDialog.cancel();
                    }
                } else {
                    pDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.cancel();
            }
        }
    }

    public void generateCloudPdf(Quote quote){
        this.quote = quote;
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no", "1");
        param.put("page_limit", "20");
        param.put("product_ids", CommonUtil.getGsonObject().toJson(quote.getSelectedProducts()).replace("[", "").replace("]", ""));

        new StoreCall(StoreUtil.PRODUCTLIST, mContext, param, this, PRODUCT_LIST, header, mContext.getString(R.string.updating_product_list_please_wait), 1);
        pDialog.show();
        // methodType is set only after the request is started; onPostExecute reads it when the
        // reply is handled.
        methodType = METHOD_TYPE_PDF;
    }

    @Override
    public void downloadComplete() {

    }

    public void checkout(Quote quote){
        this.quote = quote;
        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no", "1");
        param.put("page_limit", "20");
        param.put("product_ids", CommonUtil.getGsonObject().toJson(quote.getSelectedProducts()).replace("[", "").replace("]", ""));

        new StoreCall(StoreUtil.PRODUCTLIST, mContext, param, this, PRODUCT_LIST, header, mContext.getString(R.string.updating_product_list_please_wait), 1);
        pDialog.show();
        methodType = METHOD_TYPE_CHECKOUT;
    }
}
