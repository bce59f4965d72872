/*
 * Shows the store's product catalogue so items can be picked for the current quote, combining a
 * local product cache with paged server results. onViewCreated loads cached products from
 * DbHandler, and filterCategory narrows them into tempList. When nothing matches, or on scroll to
 * the bottom, a page of 20 is requested through StoreCall, and onTaskComplete routes the reply by
 * request code. New products are deduplicated by cloud id, appended to the adapter, saved to the
 * database and queued with DownloadService. MyReceiver then applies the finished thumbnails. The
 * view-order button passes the quote through the commissioning and fire blanket dialogs before
 * opening QuoteSummary.
 */
package com.bp.signage.store.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseActivity;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.QuoteInterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.adapter.ProductListAdapter;
import com.bp.signage.store.adapter.StoreCategoryAdapter;
import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.interf.CallbackListener;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.DownloadService;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.CommissioningDialog;
import com.bp.signage.store.util.FireBlanketCommissioning;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SimpleDividerItemDecoration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductList extends BaseFragment implements GridInterface, TextWatcher, AsyncTaskCompleteListener<String>, CallbackInt, CallbackListener{
    /**
     * Progress dialog that cannot be cancelled by the user. It is shown for the first category
     * page and for a new search, and each onTaskComplete branch cancels it once a reply arrives.
     */
    private Dialog pDialog;
    private RecyclerView productList;
    /**
     * Local catalogue read from DbHandler. It is the source that filterCategory filters, and
     * category pages from the server are appended to it after deduplication.
     */
    private ArrayList<Product> products;
    private DbHandler dbHandler;
    /**
     * Taken from the host activity in onViewCreated. Its item list is handed to every adapter and
     * is checked by the view-order button.
     */
    public Quote quote;
    private Spinner rec_catrgory;
    private ArrayList<Category> categories;
    private ProductListAdapter productListAdapter;
    private SharedPreferences sharedPreferences;
    private RelativeLayout rl_size;
    private RelativeLayout rl_search;
    private EditText searchBox;
    /**
     * Lives as long as the fragment instance, so when the view is rebuilt, onViewCreated
     * re-applies the last chosen category. A null argument to filterCategory leaves it unchanged.
     */
    private Category selectedCategory;
    private TextView tv_cate;
    /**
     * Non-null only while search mode is active: performSearch sets it and the close-search button
     * clears it. Together with searchString it decides which paging path the scroll listener takes
     * and which adapter MyReceiver refreshes.
     */
    private ProductListAdapter searchAdapter;
    /**
     * Holds the most recent page parsed in onTaskComplete. MyReceiver patches thumbnails into
     * these same objects, so it ignores broadcasts until the first page has arrived.
     */
    private ArrayList<Product> newproducts;
    private RecyclerView recyclerView;
    /**
     * Set when the scroll listener starts a page request and cleared when a reply comes back.
     * While it is set, further scroll events cannot start another request.
     */
    boolean flag_loading ;
    private String searchString;
    private MyReceiver myReceiver;
    int userId;
    /**
     * Filtered rows behind productListAdapter. filterCategory clears and refills it, and loadMore
     * works out the next page number from its size.
     */
    ArrayList<Product> tempList = new ArrayList<>();

    private ArrayList<Product> fireExtenProducts;
    private ArrayList<Product> fireBlanketProducts;
    /**
     * The server page number to request. performSearch resets it to 1, and loadMore and loadSearch
     * recompute it from the current list sizes.
     */
    int page = 1;
    int flag =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_product_fragment,null,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
        }
        myReceiver = new MyReceiver();
        IntentFilter iff = new IntentFilter("IMAGE_DOWNLOAD_COMPLETE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, iff);
    }

    @Override
    public void onCallBack(String item) {
        // Removes the pending entry whose id equals the callback's item from the shared
        // SyncService list, then refreshes the adapter, which was built over that same list.
        try {
            for (PendingProduct product: SyncService.pendingProduct) {
                if(product.getId().equals(item)){
                    SyncService.pendingProduct.remove(product);
                    productListAdapter.notifyDataSetChanged();
                }
            }
        }catch (ConcurrentModificationException ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = CommonUtil.getSharedPreference(getContext());

        // The object is created and then not used again; constructing it with the event name is
        // all this fragment does with it.
        FireBaseEventClass fireBaseEventClass = new FireBaseEventClass(getActivity(),"a_Product_Selected");

        // Falls back to 0 when no user is stored. The request builders send user_id only when it
        // is non-zero and the category id is 1.
        userId = sharedPreferences.getInt("user_id",0);
        Log.i("ContentValues", "UserId: "+userId);


        myReceiver = new MyReceiver();
        IntentFilter iff = new IntentFilter("IMAGE_DOWNLOAD_COMPLETE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, iff);


        // Builds a transparent dialog without a title that shows the updating message. It is
        // created once per view and reused by every request.
        pDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.progress_dialog_layout);
        TextView tvVersion = pDialog.findViewById(R.id.progress_text);
        tvVersion.setText(getString(R.string.updating_product_list_please_wait));
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pDialog.setCancelable(false);
        dbHandler = new DbHandler(getActivity());
        tv_cate = view.findViewById(R.id.tv_cate);
        // The host activity must implement QuoteInterface; otherwise this cast throws
        // ClassCastException.
        quote = ((QuoteInterface) getActivity()).getQuote();
        productList = view.findViewById(R.id.rec_products);
        recyclerView = view.findViewById(R.id.recyclerView);
        rl_size = view.findViewById(R.id.rl_size);
        rl_size.setOnClickListener(this);
        products = new DbHandler(getActivity()).getStoreProductList();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        productList.setLayoutManager(mLayoutManager);
        productList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));


        changeTitle("Item List");
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        rl_search = view.findViewById(R.id.rl_search);
        view.findViewById(R.id.btn_close_search).setOnClickListener(this);
        view.findViewById(R.id.btn_view_order).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        searchBox = view.findViewById(R.id.et_search);
        rec_catrgory = view.findViewById(R.id.rec_catrgory);


        // The category list is read from the database only once per fragment instance and reused
        // when the view is recreated.
        if (categories == null) {
            categories = dbHandler.getCategoryList();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Limit the spinner popup to half the screen height
        try {
            // Reads the Spinner's private mPopup field by reflection. If the field is missing, or
            // the popup is not a ListPopupWindow, the catch keeps the default popup height. On a
            // screen 1920 px high the popup height becomes 960 px.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow


            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(rec_catrgory);

            popupWindow.setHeight(metrics.heightPixels/2);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        rec_catrgory.setAdapter(new StoreCategoryAdapter(getActivity(), categories, this));
        searchBox.addTextChangedListener(this);
        // Only the IME search action starts a search. It is consumed even when the box is empty,
        // in which case no request is made.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchBox.getText().toString().length() > 0){
                        performSearch(searchBox.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        // Must run before the load-more listener is set below, because filterCategory is what
        // creates productListAdapter.
        if (selectedCategory == null)
            filterCategory(null);
        else
            filterCategory(selectedCategory);


        // Posting to productList runs loadMore on a later main-thread pass, not inside the
        // adapter's own callback.
        productListAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                productList.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });

        initScrollListener();

    }

    /**
     * Starts search mode. It stores the search text for later pages, asks the server for page 1
     * with 20 rows, and swaps in an empty searchAdapter that onTaskComplete fills when the reply
     * arrives.
     */
    private void performSearch(String search) {
        page = 1;
        this.searchString = search;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> data = new HashMap<>();
        data.put("page_no", String.valueOf(page));
        data.put("page_limit", String.valueOf(20));
        data.put("search", search);

        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), data, this, SEARCH_PRODUCT_LIST, true, headers, getString(R.string.updating_product_list_please_wait), 1);

        pDialog.show();

        // The search adapter starts empty and shares the pending list and quote items with the
        // category adapter.
        searchAdapter = new ProductListAdapter(getActivity(), this, new ArrayList<Product>(),
                SyncService.pendingProduct, quote.getItem(), this);

        // Further search pages come through loadSearch, which keeps using the stored searchString.
        searchAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                productList.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSearch();
                    }
                });
            }
        });

        productList.setAdapter(searchAdapter);

    }

    private void initScrollListener() {
        // Paging is triggered when the last completely visible row is the adapter's last row. For
        // example, with 20 rows, position 19 starts the next request, and flag_loading stops
        // repeat requests until onTaskComplete clears it.
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Search mode needs both a live searchAdapter and a non-empty searchString.
                // Otherwise the category path is used, which also checks isMoreDataAvailable.
                if (searchAdapter != null && searchString != null && searchString.length()>0) {
                    if (!flag_loading) {
                        if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == searchAdapter.getItemCount() - 1) {
                            //bottom of list!
                            loadSearch();
                            flag_loading = true;

                            flag = 0;
                        }
                    }
                }else {
                    if (productListAdapter.isMoreDataAvailable()) {
                        if (!flag_loading) {
                            // The end of the list is the adapter's last row, pending rows
                            // included.
                            if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == productListAdapter.getItemCount() - 1) {
                                //bottom of list!
                                loadMore();
                                flag_loading = true;

                                flag = 0;
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_search:

                rl_search.setVisibility(View.VISIBLE);

                break;

            case R.id.rl_size:

                rec_catrgory.performClick();


                break;


            // Returns to the category list and clears searchAdapter and searchString, which sends
            // the scroll listener and MyReceiver back to productListAdapter. Clearing the text
            // fires the TextWatcher, whose methods do nothing.
            case R.id.btn_close_search:
                productList.setAdapter(productListAdapter);
                searchString = null;
                searchAdapter = null;
                searchBox.setText("");
                rl_search.setVisibility(View.GONE);
                break;

            case R.id.btn_view_order:
                // Sorts the quote's items into two lists. A product can land in both when it needs
                // commissioning and is also a blanket install.
                if (quote.getItem().size() > 0) {
                    boolean isCommision = false;
                    boolean isBalnket = false;

                    fireExtenProducts = new ArrayList<>();
                    fireBlanketProducts = new ArrayList<>();

                    for (Product product: quote.getItem()){
                        if (product.isCommissioning()){
                            fireExtenProducts.add(product);
                            isCommision = true;
                        }

                        if (product.isBlanket_install()){
                            fireBlanketProducts.add(product);
                            isBalnket =true;
                        }
                    }

                    // Commissioning comes first. When its dialog is cancelled, the blanket dialog
                    // follows if any blanket products exist; otherwise blanket commissioning is
                    // set to zero and the summary opens.
                    if (isCommision){
                        CommissioningDialog commissioningDialog = new CommissioningDialog(getActivity(), quote,fireExtenProducts);
                        commissioningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                                if (fireBlanketProducts == null || fireBlanketProducts.size() ==0){
                                    gotoSummary();
                                    quote.setFireblanketCommissioningCost(0f);
                                    quote.setNoOfFireblanketCommission(0);
                                }else {
                                    showFireBlanket(fireBlanketProducts);
                                }

                            }
                        });
                        commissioningDialog.show();

                    }else  if (isBalnket){
                        quote.setNoOfCommissioning(0);
                        quote.setCommissioningCost(0);
                        quote.setCommissioning(false);

                        quote.setWallHanging(false);
                        quote.setWallHangCost(0);
                        quote .setNoOfWallhang(0);

                        quote.setFireblanketCommissioningCost(0);
                        quote .setNoOfFireblanketCommission(0);

                        showFireBlanket(fireBlanketProducts);

                    }else{
                        quote.setNoOfCommissioning(0);
                        quote.setCommissioningCost(0f);
                        quote.setCommissioning(false);


                        quote.setWallHanging(false);
                        quote.setWallHangCost(0f);
                        quote .setNoOfWallhang(0);

                        quote.setFireblanketCommissioningCost(0);
                        quote .setNoOfFireblanketCommission(0);
                        gotoSummary();

                    }



                } else {
                    // An empty quote shows an alert and does not navigate.
                    CommonUtil.showOkDialog(getActivity(), getResources().getString(R.string.alert), getString(R.string.please_select_product));
                }
                break;

            case R.id.btn_save:
                break;
        }
    }

    /**
     * The summary opens once this dialog is cancelled, whether it was reached directly or after
     * the commissioning dialog.
     */
    private  void showFireBlanket(ArrayList<Product> fireBlanketProducts){
        FireBlanketCommissioning fireBlanketCommissioning = new FireBlanketCommissioning(getActivity(), quote, fireBlanketProducts);
        fireBlanketCommissioning.setOnCancelListener((dialog)->{
            gotoSummary();
        });

        fireBlanketCommissioning.show();

    }

    /**
     * Opens QuoteSummary with an empty argument bundle through the host's
     * changeMainWithBackStackFragment, so the host must be a BaseActivity.
     */
    private void gotoSummary() {
        QuoteSummary quoteSummary = new QuoteSummary();
        quoteSummary.setArguments(new Bundle());
        ((BaseActivity) getActivity()).changeMainWithBackStackFragment(quoteSummary, true);
    }

    @Override
    public void filterCategory(Category category) {
        FireBaseEventClass fireBaseEventClass = new FireBaseEventClass(getActivity(),"a_Category_Changed");
        tempList.clear();
        if (category != null){
            selectedCategory = category;
        }
        if (selectedCategory != null){
            // Category 1 always triggers a server fetch of up to 100 rows, which includes the user
            // id when one is known. Its replies later turn off further paging in onTaskComplete.
            if (selectedCategory.getId() ==1){
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                HashMap<String, String> data = new HashMap<>();

                data.put("page_no", String.valueOf(1));
                data.put("page_limit", String.valueOf(100));

                if (selectedCategory != null) {
                    data.put("category_id", String.valueOf(selectedCategory.getId()));
                    if (selectedCategory.getId() == 1 && userId!=0){
                        data.put("user_id", String.valueOf(userId));
                    }
                }
                new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), data, this, PRODUCT_LIST, true, headers, getString(R.string.updating_product_list_please_wait), 1);

            }
        }
        // A null category or id 0 shows every cached product. Products are sorted by their own
        // compareTo ordering.
        if (category == null || category.getId() == 0) {
            tv_cate.setText("All Categories");
            tempList.addAll(products);
            Collections.sort(tempList);
        } else if (category!=null) {
            tv_cate.setText(category.getTitle());
            for (Product p : products) {
                if (p.getCategory_id()==null){
                    System.out.println("asds");
                }
                // category_id is a comma-separated list of ids, matched token by token. For
                // example, "3,12" splits into "3" and "12", so category 12 matches it and category
                // 1 does not.
                if (p.getCategory_id() != null && Arrays.asList(p.getCategory_id().split(",")).contains(String.valueOf(category.getId()))) {
                    tempList.add(p);
                }else if ( category.getId() == -1 && p.isStared()) {
                    tempList.add(p);
                }
            }
            Collections.sort(tempList);
        }
        
        // Both branches build the same adapter. Only the empty branch also calls loadProducts,
        // because there are no cached rows to show.
        if (tempList.size() == 0) {
            productListAdapter = new ProductListAdapter(getActivity(), this,tempList,
                    SyncService.pendingProduct, quote.getItem(), this);
            productListAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    productList.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            });
            productList.setAdapter(productListAdapter);
            loadProducts();
        } else {
            productListAdapter = new ProductListAdapter(getActivity(), this,tempList,
                    SyncService.pendingProduct, quote.getItem(), this);
            productListAdapter.setLoadMoreListener(new ProductListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    productList.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            });
            productList.setAdapter(productListAdapter);
        }
    }


    /**
     * Requests page 1 with 20 rows for the selected category and shows the blocking dialog until
     * onTaskComplete cancels it.
     */
    private void loadProducts() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> data = new HashMap<>();

        data.put("page_no", String.valueOf(1));
        data.put("page_limit", String.valueOf(20));

        if (selectedCategory != null) {
            data.put("category_id", String.valueOf(selectedCategory.getId()));
            if (selectedCategory.getId() == 1 && userId!=0){
                data.put("user_id", String.valueOf(userId));
            }
        }
        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), data, this, PRODUCT_LIST, false, headers, getString(R.string.updating_product_list_please_wait), 1);

        pDialog.show();
    }

    /**
     * Shows the adapter's loading state, then asks for the page after the rows already present.
     * For example, 40 rows give page 3 and 45 rows also give page 3, since integer division gives
     * 2 before adding 1.
     */
    private void loadMore(){

        productListAdapter.startLoading();

        page = (tempList.size()/20)+1;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> data = new HashMap<>();

        data.put("page_no", String.valueOf(page));
        data.put("page_limit", String.valueOf(20));

        if (selectedCategory != null) {
            data.put("category_id", String.valueOf(selectedCategory.getId()));
            if (selectedCategory.getId() == 1 && userId!=0){
                data.put("user_id", String.valueOf(userId));
            }
        }
        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), data, this, PRODUCT_LIST, false, headers, getString(R.string.updating_product_list_please_wait), 1);

    }
    /**
     * Same page rule as loadMore, but it counts the search adapter's items and repeats the stored
     * search text.
     */
    private void loadSearch(){

        searchAdapter.startLoading();

        page = (searchAdapter.getItems().size()/20)+1;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> data = new HashMap<>();

        data.put("page_no", String.valueOf(page));
        data.put("page_limit", String.valueOf(20));
        data.put("search", searchString);

        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), data, this, SEARCH_PRODUCT_LIST, false, headers, getString(R.string.updating_product_list_please_wait), 1);

    }

    /**
     * The box's text watcher does nothing; searches start only from the IME search action.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void addProductToGrid(Product selectedProduct) {

    }

    @Override
    public void filterStarCategory() {

        for (Category category: categories) {
            if (category.isSelected()) {
                filterCategory(category);
            }
        }

    }

    /**
     * Like the other empty interface methods here, this only answers false and does nothing else.
     */
    @Override
    public boolean checkFavourite(Product product) {
        return false;
    }

    @Override
    public void checkFavouriteProduct(Product product) {

    }

    @Override
    public void captureImage() {

    }

    @Override
    public void selectFromGallary() {

    }

    @Override
    public void loadProductDetails(Product p) {

    }


    @Override
    public void hideDialog() {
    }

    @Override
    public void setRelated(ArrayList<Product> releatedProducts) {

    }

    @Override
    public boolean addFavouriteVarient(Product product) {
        return false;
    }

    @Override
    public boolean performNext() {
        return false;
    }

    @Override
    public void downloadComplete() {

    }

    @Override
    public void onTaskComplete(String response, int requestCode) throws JSONException {
        // Category-page replies. flag_loading is cleared only here and in the empty-reply branch,
        // which lets the scroll listener request again.
        if (requestCode == PRODUCT_LIST) {
            if (response != null && response.length() != 0) {

                flag_loading = false;
                Type productListType = new TypeToken<ArrayList<Product>>() {
                }.getType();
                Type pendingProductList = new TypeToken<ArrayList<PendingProduct>>() {
                }.getType();
                JSONObject jsonObject = new JSONObject(response);

                // The loading row is stopped only when the list already had rows.
                if (tempList.size()>0){
                    productListAdapter.stopLoading();
                }

                // Replaces the shared SyncService pending list and rebuilds productListAdapter
                // over tempList. The new adapter is attached only outside search mode, so search
                // results stay on screen.
                if (jsonObject.has("pending_products")) {
                    String pendingProducts = jsonObject.getJSONArray("pending_products").toString();
                    SyncService.pendingProduct = CommonUtil.getGsonObject().fromJson(pendingProducts, pendingProductList);

                    productListAdapter = new ProductListAdapter(getActivity(), this, tempList,
                            SyncService.pendingProduct, quote.getItem(), this);
                    if (searchAdapter == null) {
                        productList.setAdapter(productListAdapter);
                    }

                    productListAdapter.notifyDataChanged();

                }

                if (jsonObject.has("data")) {
                    String productsJson = jsonObject.getJSONArray("data").toString();
                    newproducts = CommonUtil.getGsonObject().fromJson(productsJson, productListType);

                    // Queues images for the whole page before deduplication, so rows removed below
                    // are still included in the download.
                    downloadImages(newproducts);
                    if (newproducts.size() > 0) {

                        for (Product newProduct: newproducts){
                            newProduct.setCloudId(newProduct.getId());
                            // Builds the comma-separated form that filterCategory splits when a
                            // product arrives with only category objects. For example, categories
                            // 4 and 9 give "4,9".
                            if (newProduct.getCategories() != null && newProduct.getCategory_id() == null){
                                int i =0;
                                String catID="";
                                for (Category category: newProduct.getCategories()){
                                    if (i == 0) {
                                        catID = catID + category.getId();
                                        i++;
                                    }else{
                                        catID =catID+","+category.getId();
                                    }
                                }
                                newProduct.setCategory_id(catID);
                            }
                        }


                        // Iterates a clone so that removing products already in products does not
                        // disturb the loop over newproducts.
                        ArrayList<Product> products1 = (ArrayList<Product>) newproducts.clone();
                        for (Product product11: products1){
                            for (Product product1: products){
                                if(product1.getCloudId() == product11.getCloudId()){
                                    newproducts.remove(product11);
                                }
                            }
                        }

                        // The count taken before appending decides the scroll target. With 20 rows
                        // already present, the list scrolls to position 19, the old last row, and
                        // a count of 0 means the adapter is attached now.
                        int id = productListAdapter.getItemCount();
                        productListAdapter.addItems(newproducts);
                        if (id == 0){
                            productList.setAdapter(productListAdapter);
                        }
                        productList.scrollToPosition(id-1);

                        // Only the deduplicated new products are added to the cache and written to
                        // the database.
                        products.addAll(newproducts);
                        DbHandler dbHandler = new DbHandler(getActivity());
                        dbHandler.saveStoreProducts(newproducts, 0);

                        if (pDialog.isShowing()) {
                            pDialog.cancel();
                        }
                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.cancel();
                        }
                    }
                } else {
                    if (pDialog.isShowing()) {
                        pDialog.cancel();
                    }
                }

            }else {
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                flag_loading = false;

                if (tempList.size()>0){
                    productListAdapter.stopLoading();
                }

            }

            // Category 1 replies switch off further paging, so the scroll listener's category path
            // stops requesting.
            if (selectedCategory != null){
                if (selectedCategory.getId() ==1) {

                    productListAdapter.setMoreDataAvailable(false);

                }
            }
        }else if (requestCode == SEARCH_PRODUCT_LIST){
            // The search was closed before this reply arrived, so the result is dropped and only
            // the loading state and dialog are reset.
            if (searchAdapter == null) {
                flag_loading = false;
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                return;
            }
            if (response != null && response.length() != 0) {

                flag_loading = false;

                Type productListType = new TypeToken<ArrayList<Product>>() {
                }.getType();
                JSONObject jsonObject = new JSONObject(response);
                if (searchAdapter.getItems().size()>0){
                    searchAdapter.stopLoading();
                }
                if (jsonObject.has("data")) {
                    String productsJson = jsonObject.getJSONArray("data").toString();
                    newproducts = CommonUtil.getGsonObject().fromJson(productsJson, productListType);
                    downloadImages(newproducts);
                    if (newproducts.size() > 0) {
                        for (Product newProduct: newproducts){
                            newProduct.setCloudId(newProduct.getId());
                            if (newProduct.getCategories() != null && newProduct.getCategory_id() == null){
                                int i =0;
                                String catID="";
                                for (Category category: newProduct.getCategories()){
                                    if (i == 0) {
                                        catID = catID + category.getId();
                                        i++;
                                    }else{
                                        catID =catID+","+category.getId();
                                    }
                                }
                                newProduct.setCategory_id(catID);
                            }
                        }

                        // Drops products already shown in search results, comparing by cloud id.
                        ArrayList<Product> products1 = (ArrayList<Product>) newproducts.clone();

                        for (Product product11: products1){
                            for (Product product12: searchAdapter.getItems()){
                                if(product12.getCloudId() == product11.getCloudId()){
                                    newproducts.remove(product11);
                                }
                            }
                        }

                        // Copies the starred flag from the matching cached product, so search rows
                        // show the same favourite state.
                        for (Product product2 : newproducts) {
                            for (Product p : products) {
                                if (p.getCloudId() == product2.getCloudId()) {
                                    product2.setStared(p.isStared());
                                }
                            }
                        }

                        // The old last position, for example 19 with 20 rows, keeps the view at
                        // the point where the new rows begin.
                        int id = searchAdapter.getItemCount()-1;
                        searchAdapter.addItems(newproducts);
                        productList.scrollToPosition(id);

                        // Search results are saved to the database but are not added to products,
                        // so category filtering does not see them until products is reloaded.
                        DbHandler dbHandler = new DbHandler(getActivity());
                        dbHandler.saveStoreProducts(newproducts, 0);

                        if (pDialog.isShowing()) {
                            pDialog.cancel();
                        }
                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.cancel();
                        }
                    }
                } else {
                    if (pDialog.isShowing()) {
                        pDialog.cancel();
                    }
                }
            }else {
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                flag_loading = false;

                searchAdapter.stopLoading();

            }
        }
    }

    /**
     * Sends the page to DownloadService as an intent extra, so Product must be serializable.
     * JobIntentService expects the same job id, here 9999, for every enqueue of a given service.
     */
    private void downloadImages(ArrayList<Product> newproducts) {
        Intent i = new Intent(getActivity(), DownloadService.class);
        i.putExtra("data", newproducts);
        JobIntentService.enqueueWork(getActivity(), DownloadService.class, 9999, i);
    }

    /**
     * Handles IMAGE_DOWNLOAD_COMPLETE broadcasts. It copies each downloaded thumbnail onto the
     * matching product in the latest page by id, refreshes the visible adapter and stores the
     * images in the database.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (newproducts == null){
                return;
            }
            Bundle bundle = intent.getExtras();
            ArrayList<Product> products = (ArrayList<Product>) bundle.get("data");
            for (Product product:products){
                for (Product product1: newproducts){
                    if (product.getId() == product1.getId()){
                        product1.setThumbnail(product.getThumbnail());
                    }
                }
            }
            // Exactly one of the two adapters is visible: search results while searchAdapter is
            // set, otherwise the category list.
            if (searchAdapter != null){
                searchAdapter.notifyDataChanged();
            }else {
                productListAdapter.notifyDataChanged();
            }

            DbHandler dbHandler = new DbHandler(getActivity());
            dbHandler.updateProductsImage(products);
        }

    }

    /**
     * Reloads the whole catalogue from the database and shows it unfiltered, backed by products
     * instead of tempList, and re-enables scroll paging.
     */
    public void setProductList() {
        products = new DbHandler(getActivity()).getStoreProductList();
        productListAdapter = new ProductListAdapter(getActivity(), this, products,
                SyncService.pendingProduct, quote.getItem(), this);
        productList.setAdapter(productListAdapter);
        productListAdapter.notifyDataChanged();
        flag_loading = false;
    }

    /**
     * Request codes passed to StoreCall and returned in onTaskComplete. onTaskComplete branches on
     * PRODUCT_LIST and SEARCH_PRODUCT_LIST.
     */
    private static final int VARIANT_LIST = 3;
    private static final int PRODUCT_LIST = 1;
    private static final int SEARCH_PRODUCT_LIST = 5;


    /**
     * Builds the variations URL from the product id and the store's key parameters. It sends the
     * request only while the fragment is attached to an activity.
     */
    private void saveVariant(int id) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        String url = StoreUtil.GetVariants+id+"/variations"+"?consumer_key="+StoreUtil.consumer_key+"&consumer_secret="+StoreUtil.consumer_secret;
        if (SelectProductList.this.getActivity() != null) {
            new StoreCall(url, getActivity(), new HashMap<String, String>(), this, VARIANT_LIST, false, headers, getResources().getString(R.string.updating_product_list_please_wait), 0);
        }
    }


}
