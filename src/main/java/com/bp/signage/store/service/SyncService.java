package com.bp.signage.store.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.PhotoManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the local store catalogue up to date. Queued as a JobIntentService job (id 2322) at
 * start, after login or sign-up and after a custom product is deleted. Each job fetches the
 * categories, then every page of the product list, then, for a logged-in user, the user's own
 * products (category 1) together with the products shared with them and not yet accepted. When
 * everything has arrived the thumbnails are downloaded and the products replace the stored ones.
 * A request that fails or gets no answer ends the job with the stored products left as they were.
 */
public class SyncService extends JobIntentService {

    /**
     * Products shared with the user that wait to be accepted, from the latest product list
     * response that carried "pending_products". The product screens list and remove them.
     */
    public static ArrayList<PendingProduct> pendingProduct = new ArrayList<>();

    private static final int CATEGORY_LIST = 1;
    private static final int PRODUCT_LIST = 2;
    private static final int USER_PRODUCT_LIST = 3;
    private static final int PAGE_LIMIT = 20;
    /**
     * The category that holds the user's own products.
     */
    private static final int USER_CATEGORY = 1;

    /**
     * Number of syncs started and not yet finished.
     */
    private static final AtomicInteger running = new AtomicInteger();

    /**
     * Only sends the first request; the rest of the sync runs from the responses, which Volley
     * delivers on the main thread.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new Sync(getApplicationContext()).start();
    }

    /**
     * Tells the user that the product list is still being updated, if a sync is running.
     */
    public void showLoading() {
        if (running.get() > 0) {
            Toast.makeText(getApplicationContext(), R.string.updating_product_list_please_wait, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One run of the sync. Its state is its own, so jobs queued close together don't mix pages.
     */
    private static class Sync implements AsyncTaskCompleteListener<String>, CallbackInt {

        private final Context context;
        /**
         * The logged-in user, 0 when nobody is logged in.
         */
        private final int userId;
        private final ArrayList<Product> products = new ArrayList<>();
        private ArrayList<PendingProduct> pending = new ArrayList<>();
        private int page;

        Sync(Context context) {
            this.context = context;
            this.userId = CommonUtil.getSharedPreference(context).getInt("user_id", 0);
        }

        void start() {
            running.incrementAndGet();
            new StoreCall(StoreUtil.CATEGORYLIST, context, new HashMap<String, String>(), this, CATEGORY_LIST,
                    headers(), context.getString(R.string.updating_product_list_please_wait), Request.Method.POST);
        }

        private HashMap<String, String> headers() {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            return headers;
        }

        private void requestProducts(int requestCode, int page) {
            this.page = page;
            HashMap<String, String> data = new HashMap<>();
            data.put("page_no", String.valueOf(page));
            data.put("page_limit", String.valueOf(PAGE_LIMIT));
            if (requestCode == USER_PRODUCT_LIST) {
                data.put("category_id", String.valueOf(USER_CATEGORY));
                data.put("user_id", String.valueOf(userId));
            }
            new StoreCall(StoreUtil.PRODUCTLIST, context, data, this, requestCode,
                    headers(), context.getString(R.string.updating_product_list_please_wait), Request.Method.POST);
        }

        @Override
        public void onTaskComplete(String response, int requestCode) {
            try {
                if (requestCode == CATEGORY_LIST) {
                    // Without categories the stored ones stay, and the products are still fetched.
                    if (response != null && response.length() != 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("data")) {
                            Type type = new TypeToken<ArrayList<Category>>() {
                            }.getType();
                            ArrayList<Category> categories = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("data").toString(), type);
                            new DbHandler(context).saveStoreCategories(categories);
                        }
                    }
                    requestProducts(PRODUCT_LIST, 1);
                } else if (requestCode == PRODUCT_LIST || requestCode == USER_PRODUCT_LIST) {
                    if (response == null || response.length() == 0) {
                        finish();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.has("data")) {
                        finish();
                        return;
                    }
                    if (requestCode == USER_PRODUCT_LIST && jsonObject.has("pending_products")) {
                        Type pendingType = new TypeToken<ArrayList<PendingProduct>>() {
                        }.getType();
                        pending = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("pending_products").toString(), pendingType);
                    }
                    Type type = new TypeToken<ArrayList<Product>>() {
                    }.getType();
                    ArrayList<Product> pageProducts = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("data").toString(), type);
                    // The user's products may also be in the full list; each is kept once.
                    for (Product product : pageProducts) {
                        if (!contains(product.getId())) {
                            products.add(product);
                        }
                    }
                    // A page shorter than the limit is the last one.
                    if (pageProducts.size() == PAGE_LIMIT) {
                        requestProducts(requestCode, page + 1);
                    } else if (requestCode == PRODUCT_LIST && userId != 0) {
                        requestProducts(USER_PRODUCT_LIST, 1);
                    } else {
                        saveProducts();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }

        private boolean contains(int id) {
            for (Product product : products) {
                if (product.getId() == id) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Downloads the thumbnails, then replaces the stored products with the fetched ones, off
         * the main thread.
         */
        private void saveProducts() {
            pendingProduct = pending;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    DbHandler dbHandler = new DbHandler(context);
                    if (products.size() > 0) {
                        new PhotoManager(context, Sync.this).startDownload(products);
                        // Favourites live in their own table, so clearing the products keeps them.
                        dbHandler.clearProducts(products);
                        dbHandler.saveStoreProducts(products, 0);
                    }
                    dbHandler.savePendingRequest(pending);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    finish();
                }
            }.execute();
        }

        private void finish() {
            running.decrementAndGet();
        }

        @Override
        public void downloadComplete() {

        }
    }
}
