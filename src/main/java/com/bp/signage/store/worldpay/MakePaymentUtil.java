/*
 * makeSpaicalOrder turns the held Quote into an order JSON: addresses through addressJson, one
 * line item per product, one shipping line and order-level meta data. It posts that through
 * StoreCall with request code CREATE_ORDER, and the reply comes back to onTaskComplete on this
 * same object. The Quote is shared between both steps: the reply writes the order key and id onto
 * it before it is passed to the next screen.
 */
package com.bp.signage.store.worldpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.OrderCompletionActivity;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Places orders for the payment screen without the card form. Special users (special_user_status
 * 1) are not charged by card: their order is created unpaid, to be settled outside the app, and
 * the order-complete screen follows.
 */
public class MakePaymentUtil implements AsyncTaskCompleteListener<String> {
    /**
     * Request code that ties the reply to this order; onTaskComplete ignores any other code.
     */
    private static final int CREATE_ORDER = 100;
    private final Activity activity;
    private final Quote quote;

    public MakePaymentUtil(Activity activity, Quote quote) {
        this.activity = activity;
        this.quote = quote;
    }

    /**
     * Sends the quote to CreateOrder with set_paid false and no payment method.
     */
    public void makeSpaicalOrder() {
        // Offline, no JSON is built and nothing is sent; only the warning dialog shows.
        if (!CommonUtil.isNetworkConnected(activity)) {
            CommonUtil.showOkDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.no_network));
            return;
        }
        try {
            JSONObject rootObj = new JSONObject();
            rootObj.put("total_tax", quote.getVat());
            rootObj.put("set_paid", false);
            // Customer id is read from the preference file named by R.string.preference_name, 0
            // when no user is stored.
            rootObj.put("customer_id", activity.getSharedPreferences(activity.getString(R.string.preference_name),
                    Context.MODE_PRIVATE).getInt("user_id", 0));
            // addressJson reads the address without a null check, so the quote must carry both a
            // billing and a delivery address.
            rootObj.put("billing", addressJson(quote.getBillingAddress()));
            rootObj.put("shipping", addressJson(quote.getDeliveryAddress()));

            // Order-level meta data: one PDF_LINK entry per custom product, then order_ref
            // appended last.
            JSONArray itemArray = new JSONArray();
            JSONArray metaDataArray = new JSONArray();
            for (Product product : quote.getItem()) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("product_id", product.getWoocommerce_id());
                itemObj.put("quantity", product.getQuantity());
                // variation_id is sent only for a product that has a variant, using that variant's
                // store id.
                if (product.getProductVariant() != null)
                    itemObj.put("variation_id", product.getProductVariant().getWoocommerce_id());
                // For a custom product with cloud id 42, the order meta gets key "PDF_LINK_42"
                // with its PDF URL, and the line item gets its title, its variant's local id when
                // present, and the cloud id.
                if (product.isIs_custom()) {
                    JSONObject pdfLinkObj = new JSONObject();
                    pdfLinkObj.put("key", "PDF_LINK_" + product.getCloudId());
                    pdfLinkObj.put("value", product.getPdf_url());
                    metaDataArray.put(pdfLinkObj);

                    JSONArray itemMetaArray = new JSONArray();
                    itemMetaArray.put(new JSONObject().put("key", "product_name").put("value", product.getTitle()));
                    if (product.getProductVariant() != null)
                        itemMetaArray.put(new JSONObject().put("key", "custom_variation_id").put("value", product.getProductVariant().getId()));
                    itemMetaArray.put(new JSONObject().put("key", "custom_product_id").put("value", product.getCloudId()));
                    itemObj.put("meta_data", itemMetaArray);
                }
                itemArray.put(itemObj);
            }
            rootObj.put("line_items", itemArray);

            // A single flat-rate shipping line with a fixed total of 9.95, whatever the items.
            JSONArray shippingLines = new JSONArray();
            JSONObject shippingObj = new JSONObject();
            shippingObj.put("method_id", "flat_rate");
            shippingObj.put("method_title", "Flat Rate");
            shippingObj.put("total", "9.95");
            shippingLines.put(shippingObj);
            rootObj.put("shipping_lines", shippingLines);

            // The quote's name is sent as the order reference.
            JSONObject orderRefObj = new JSONObject();
            orderRefObj.put("key", "order_ref");
            orderRefObj.put("value", quote.getName());
            metaDataArray.put(orderRefObj);
            rootObj.put("meta_data", metaDataArray);

            // The reply arrives in onTaskComplete with CREATE_ORDER.
            new StoreCall(StoreUtil.CreateOrder, activity, rootObj.toString(), this, CREATE_ORDER, true, new HashMap<String, String>());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full name goes in first_name with last_name empty, county is sent as city, the country value
     * as state, and country is always GB.
     */
    private JSONObject addressJson(CustomerDetails address) throws JSONException {
        JSONObject addressObj = new JSONObject();
        addressObj.put("first_name", address.getName());
        addressObj.put("company", address.getCompanyName());
        addressObj.put("last_name", "");
        addressObj.put("address_1", address.getAddress1());
        addressObj.put("address_2", address.getAddress2());
        addressObj.put("city", address.getCounty());
        addressObj.put("state", address.getCountryValue());
        addressObj.put("postcode", address.getZipCode());
        addressObj.put("country", "GB");
        addressObj.put("email", address.getEmail());
        addressObj.put("phone", address.getPhoneNo());
        return addressObj;
    }

    /**
     * The payment screen hands on every activity result. This util starts no activity for a
     * result, so there is nothing here to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * An accepted order (non-empty "order_key") is stored on the quote row and the order-complete
     * screen opens with the quote; otherwise the user is told the order was not accepted.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        // Other request codes and empty replies end here without any dialog.
        if (requestCode != CREATE_ORDER || result == null || result.length() == 0)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The text check comes first because getString throws when the key is missing; if it
            // only appears nested, that throw lands in the catch below.
            if (result.contains("order_key") && !jsonObject.getString("order_key").equals("")) {
                quote.setOrderCode(jsonObject.getString("order_key"));
                quote.setInvoiceNo(jsonObject.getString("id"));
                // The local quote row gets the server order id and key, found by customer order
                // code and quote id.
                new DbHandler(activity).UpdateQuoteCloudId(quote.getCustomerOrderCode(), String.valueOf(jsonObject.getInt("id")),
                        quote.getQuoteId(), jsonObject.getString("order_key"));
                Intent complete = new Intent(activity, OrderCompletionActivity.class);
                complete.putExtra("quote", quote);
                // If OrderCompletionActivity is already in the task, the screens above it are
                // cleared and it receives this intent instead of a new copy; the payment screen
                // then finishes.
                complete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(complete);
                activity.finish();
            } else {
                CommonUtil.showOkDialog(activity, activity.getString(R.string.alert), "Order not accepted");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that isn't valid JSON, or lacks a numeric id, is reported the same way as a
            // rejected order.
            CommonUtil.showOkDialog(activity, activity.getString(R.string.alert), "Order not accepted");
        }
    }
}
