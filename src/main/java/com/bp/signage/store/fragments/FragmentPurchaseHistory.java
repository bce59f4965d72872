/*
 * Shows the signed-in user's saved quotes and orders in a list that can be searched and have
 * several rows deleted at once, and refreshes orders from the store server when the page is shown.
 * The list is first read from the local database, then an order request (ORDER_LIST) resolves each
 * line item's cloud product id from the database or its meta data. Unresolved items trigger a
 * product request (PRODUCT_LIST) that saves the products and fills in the ids before the orders
 * are saved. Each path ends by re-reading quotes and setting a new adapter. The product step reads
 * orderDtos and pendingOrderProduct, so it depends on the order step having run first.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.ActivityVideoDemo;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.SimpleDividerItemDecoration;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.adapter.PurchaseListAdapter;
import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.model.OrderDto;
import com.bp.signage.store.model.OrderProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductMetaData;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.PhotoManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPurchaseHistory extends BaseFragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, TextWatcher, CallbackInt {
    private RecyclerView rec_ass_list;
    /**
     * Backs the adapter and is also scanned for checked rows when deleting; each reload replaces
     * it with a new list from the database rather than changing it in place.
     */
    private ArrayList<Quote> quotes;
    private DbHandler dbHandler;
    private LinearLayout baseLayout, deleteLayout;
    private RelativeLayout rl_search;
    private EditText et_search;
    /**
     * Request codes handed to StoreCall and matched in onTaskComplete to tell the order response
     * from the product response.
     */
    private final int ORDER_LIST = 1988;
    private final int PRODUCT_LIST = 1989;
    /**
     * Last value given to setUserVisibleHint, so onViewCreated can start the fetch when the page
     * was already visible before its views existed.
     */
    private boolean isVisibleToUser;
    private SharedPreferences sharedPreferences;
    private PurchaseListAdapter purchaseListAdapter;
    /**
     * Line items from the latest order response whose product has no local cloud id; they are
     * matched against the returned products' woocommerce ids in the product step.
     */
    private ArrayList<OrderProduct> pendingOrderProduct;
    /**
     * Latest parsed order response, held so it can be saved after the product request finishes.
     */
    private ArrayList<OrderDto> orderDtos;

    public FragmentPurchaseHistory() {

    }

    public static FragmentPurchaseHistory newInstance() {
        FragmentPurchaseHistory fragment = new FragmentPurchaseHistory();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_purchase_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseLayout = view.findViewById(R.id.ll_new);
        deleteLayout = view.findViewById(R.id.ll_multiple_delete);
        dbHandler = new DbHandler(getActivity());
        view.findViewById(R.id.btn_delete_multiple).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_cancel).setOnClickListener(this);
        rec_ass_list = view.findViewById(R.id.rec_ass_list);
        sharedPreferences = CommonUtil.getSharedPreference(getActivity());
        // A missing user_id reads as 0; the local list is shown at once, before any network
        // request.
        quotes = dbHandler.getQuoteOrderList(sharedPreferences.getInt("user_id", 0));
        rl_search = view.findViewById(R.id.rl_search);
        view.findViewById(R.id.btn_close_search).setOnClickListener(this);
        rec_ass_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_ass_list.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The same adapter construction is repeated wherever the list is reloaded, so a change to
        // its arguments has to be made in each place.
        purchaseListAdapter = new PurchaseListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
        rec_ass_list.setAdapter(purchaseListAdapter);
        et_search = view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);

        // Fetches only if the page is already visible and a user is saved; otherwise
        // setUserVisibleHint starts the fetch when the page is shown.
        if (getActivity() != null && sharedPreferences.getInt("user_id", 0) != 0 && isVisibleToUser) {
            getOrderList();
        }
    }

    /**
     * Requests the first page of at most 100 orders for the saved user id; the answer arrives in
     * onTaskComplete under ORDER_LIST.
     */
    private void getOrderList() {
        HashMap<String, String> additionalHeader = new HashMap<>();
        additionalHeader.put("Accept", "application/json");
        new StoreCall(StoreUtil.GetORDERS + sharedPreferences.getInt("user_id", 0) + "&page=1&per_page=100", getActivity(),
                new HashMap<String, String>(), this, ORDER_LIST, true, additionalHeader, "Updating your orders please wait...", 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (getActivity() != null)
                getActivity().findViewById(R.id.iv_search).setOnClickListener(this);
            if (getActivity() != null && sharedPreferences.getInt("user_id", 0) != 0) {
                getOrderList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close_search:
                // Closing search hides the bar, resets the adapter's filter and hides the
                // keyboard.
                rl_search.setVisibility(View.GONE);
                if (purchaseListAdapter != null)
                    purchaseListAdapter.filter("");
                CommonUtil.hideSoftKeyboard(getActivity());
                break;
            case R.id.btn_delete_cancel:
                purchaseListAdapter.enableMultipleDelete(false);
                break;
            case R.id.btn_delete_multiple:
                // Deletion asks for confirmation only when at least one quote is checked;
                // otherwise an OK dialog asks the user to select quotes.
                boolean selected = false;
                for (Quote quote : quotes) {
                    if (quote.isChecked()) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alert));
                    builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_the_selected_quotes));
                    builder.setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Multi-delete mode is left first, then each checked quote is
                                    // removed by id and the list is rebuilt from the database so
                                    // it matches what remains stored.
                                    purchaseListAdapter.enableMultipleDelete(false);
                                    for (Quote quote : quotes) {
                                        if (quote.isChecked()) {
                                            dbHandler.deleteQuote(quote.getQuoteId());
                                        }
                                    }
                                    quotes = dbHandler.getQuoteOrderList(sharedPreferences.getInt("user_id", 0));
                                    purchaseListAdapter = new PurchaseListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
                                    rec_ass_list.setAdapter(purchaseListAdapter);

                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Cancelling keeps every quote but still leaves multi-delete
                                    // mode.
                                    purchaseListAdapter.enableMultipleDelete(false);
                                }
                            });

                    builder.create().show();
                } else {
                    CommonUtil.showOkDialog(getActivity(), getString(R.string.delete), getString(R.string.please_select_quotes));
                }
                break;
            case R.id.iv_search:
                // Opening the bar clears its text, which also fires onTextChanged and re-filters
                // the list.
                if (rl_search.getVisibility() == View.GONE) {
                    rl_search.setVisibility(View.VISIBLE);
                    et_search.setText("");
                } else {
                    rl_search.setVisibility(View.GONE);
                    if (purchaseListAdapter != null)
                        purchaseListAdapter.filter("");
                }
                break;
            case R.id.btn_tutorial:
                Intent intent = new Intent(getActivity(), ActivityVideoDemo.class);
                // Opens the demo video screen with the store tutorial URL as the vimeoUrl extra.
                intent.putExtra("vimeoUrl", getResources().getString(R.string.store_tutorial_url));
                getActivity().startActivity(intent);
                break;
            case R.id.btn_new:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
        }
    }

    @Override
    public void onTaskComplete(String jsonString, int request_code) throws JSONException {
        if (request_code == ORDER_LIST) {
            // A response that is not a list, such as an error, is ignored and the current list
            // stays as it is.
            if (jsonString != null && jsonString.trim().startsWith("[")) {
                Type type = new TypeToken<ArrayList<OrderDto>>() {
                }.getType();
                orderDtos = CommonUtil.getGsonObject().fromJson(jsonString, type);
                pendingOrderProduct = new ArrayList<>();
                ArrayList<Integer> p_ids = new ArrayList<>();
                ArrayList<Integer> c_ids = new ArrayList<>();
                // For each line item the local database gives a cloud id, 0 meaning none; a
                // custom_product_id meta value also sets the cloud id, but a nonzero database id
                // set afterwards wins. Example: product_id 55, database returns 0, meta value "12"
                // gives c_ids [12], p_ids [55], cloud id 12, and the item becomes pending.
                for (OrderDto order : orderDtos) {
                    for (OrderProduct orderProduct : order.getLine_items()) {
                        int cloudId = dbHandler.getProductCloudId(orderProduct.getProduct_id());
                        for (ProductMetaData productMetaData : orderProduct.getMeta_data()) {
                            if (productMetaData.getKey().equals("custom_product_id")) {
                                // Integer.parseInt throws NumberFormatException if the meta value
                                // is not a whole number.
                                c_ids.add(Integer.parseInt(productMetaData.getValue()));
                                orderProduct.setCloudId(Integer.parseInt(productMetaData.getValue()));
                            }
                        }
                        if (cloudId == 0) {
                            p_ids.add(orderProduct.getProduct_id());
                            pendingOrderProduct.add(orderProduct);
                        } else {
                            orderProduct.setCloudId(cloudId);
                        }
                    }
                }
                // Products are requested if any item is still unresolved or any custom id was
                // found; otherwise the orders are saved straight away.
                if (pendingOrderProduct.size() > 0 || c_ids.size() > 0) {
                    HashMap<String, String> additionalHeaders = new HashMap<>();
                    additionalHeaders.put("Accept", "application/json");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("page_no", "" + 1);
                    // The limit is never below 20: 3 woo ids plus 2 custom ids gives max(20, 5) =
                    // 20, while 30 plus 5 gives 35.
                    params.put("page_limit", "" + Math.max(20, p_ids.size() + c_ids.size()));
                    params.put("is_custom", "" + 0);
                    params.put("is_android", "" + 1);
                    JSONObject jsonObject = new JSONObject();
                    // Gson writes a list such as [55,61] with brackets, which are stripped to
                    // leave the comma-separated "55,61"; both lists go inside one JSON object sent
                    // as a single string parameter.
                    jsonObject.put("woo_product_ids", CommonUtil.getGsonObject().toJson(p_ids).replace("[", "").replace("]", ""));
                    jsonObject.put("custom_product_ids", CommonUtil.getGsonObject().toJson(c_ids).replace("[", "").replace("]", ""));
                    params.put("product_ids_filter", jsonObject.toString());
                    // Only page 1 is requested, with a limit large enough to hold every requested
                    // product id, so all of them come back for matching.
                    new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), params, this, PRODUCT_LIST, true, additionalHeaders, getString(R.string.updating_product_list_please_wait), 1);
                } else {
                    // Every item already had a cloud id, so the orders are saved and the list is
                    // rebuilt from the database.
                    new DbHandler(getActivity()).saveOrder(orderDtos);
                    quotes = dbHandler.getQuoteOrderList(sharedPreferences.getInt("user_id", 0));
                    purchaseListAdapter = new PurchaseListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
                    rec_ass_list.setAdapter(purchaseListAdapter);
                }
            }
        } else if (request_code == PRODUCT_LIST) {
            Type type = new TypeToken<ArrayList<Product>>() {
            }.getType();
            // new JSONObject and getInt throw JSONException on malformed input or a missing
            // tot_products key; onTaskComplete passes that exception on to its caller.
            JSONObject jsonObject = new JSONObject(jsonString);
            int totalProduct = jsonObject.getInt("tot_products");
            if (totalProduct > 0) {
                final ArrayList<Product> products = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("data").toString(), type);
                if (products.size() > 0) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Runs on a worker thread and starts downloading the products' photos,
                            // passing this fragment as the CallbackInt to notify.
                            DbHandler dbHandler = new DbHandler(getActivity());

                            if (products.size() > 0) {
                                PhotoManager photoManager = new PhotoManager(getActivity(), FragmentPurchaseHistory.this);
                                photoManager.startDownload(products);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            new DbHandler(getActivity()).saveStoreProducts(products, 0);
                            for (OrderProduct orderProduct : pendingOrderProduct) {
                                for (Product product : products) {
                                    if (product.getWoocommerce_id() == orderProduct.getProduct_id()) {
                                        orderProduct.setCloudId(product.getId());
                                    }
                                }
                            }
                            // Saving comes after the matching loop so the stored orders carry the
                            // cloud ids just set.
                            new DbHandler(getActivity()).saveOrder(orderDtos);

                            // Uses the dbHandler field created in onViewCreated, not the local one
                            // from doInBackground.
                            quotes = dbHandler.getQuoteOrderList(sharedPreferences.getInt("user_id", 0));
                            purchaseListAdapter = new PurchaseListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
                            rec_ass_list.setAdapter(purchaseListAdapter);
                        }
                    }.execute();
                }
            } else {
                // With no products returned, the orders are saved with the cloud ids set so far
                // and the list is rebuilt.
                new DbHandler(getActivity()).saveOrder(orderDtos);
                quotes = dbHandler.getQuoteOrderList(sharedPreferences.getInt("user_id", 0));
                purchaseListAdapter = new PurchaseListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
                rec_ass_list.setAdapter(purchaseListAdapter);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
        // Each text change passes the whole current text to the adapter's filter, turned into a
        // String by concatenation.
        if (purchaseListAdapter != null)
            purchaseListAdapter.filter(cs + "");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void downloadComplete() {

    }
}
