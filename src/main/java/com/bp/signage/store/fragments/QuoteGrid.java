/*
 * Turns a quote photo into a 13-column by 8-row lettered grid on which store products are placed,
 * priced and saved as a screenshot before moving on to the next image. Products come from the
 * local DbHandler into the master list items, which is filtered into tempList for the side lists;
 * further pages and searches come from StoreCall and arrive in onTaskComplete. The requests are
 * paced by page and flag_loading. Choosing a product opens a spec panel whose attribute spinners
 * resolve a ProductVariant and its price. A product reaches a cell by drag (QuoteDragListener) or
 * by addProductToGrid. onViewCreated must build the grid before creating the drag listener,
 * because addSquares leaves width and height holding one cell's pixel size.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.adapter.DialogOrderItemAdapter;
import com.bp.signage.store.adapter.ItemAdapter;
import com.bp.signage.store.adapter.SpinnerAdapter;
import com.bp.signage.store.adapter.StoreCategoryAdapter;
import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.interf.CallbackListener;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.store.service.DownloadService;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.GridDialog;
import com.bp.signage.store.util.QuoteDragListener;
import com.bp.signage.store.util.StoreImagePicker;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SimpleDividerItemDecoration;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class QuoteGrid extends BaseFragment implements GridInterface, AsyncTaskCompleteListener<String>, CallbackInt, TextWatcher, CallbackListener {

    /**
     * Request ids passed to StoreCall and handed back to onTaskComplete, which branches on
     * PRODUCT_LIST and SEARCH_PRODUCT_LIST.
     */
    private static final int PRODUCT_LIST = 1;
    private static final int VARIANT_LIST = 3;

    private RecyclerView rec_selected_hazard, rec_hazard_list;
    /**
     * Set in addLeftBar and overwritten in addSquares. Once the grid is built they hold the pixel
     * size of one cell, and QuoteDragListener is given those values.
     */
    private int width, height;
    private RelativeLayout rl_size, rel_risk, rel_risk_list;
    LinearLayout lin_first, lin_second, _lindropdown;
    private Button favouriteHazards, btn_all_hazards, btn_close;
    private ImageView iv_fav, iv_selected_icon, iv_temp_risk, iv_key, btn_close_search;
    private TextView tvPrice, tv_cate, description;
    /**
     * Copy of tempList that backs dialogOrderItemAdapter, refilled on every filterCategory call.
     */
    ArrayList<Product> dialogProducts = new ArrayList<>();
    private View rl_sign_specs, drillHolesView, rl_grid_shot;
    private RecyclerView riskListView;
    private Animation rightIn, rightOut, leftIn, leftOut;
    private RelativeLayout rl_search;
    private EditText searchBox;
    private Spinner rec_catrgory;
    private String searchString;
    /**
     * Set true when a scroll starts a page request and cleared in onTaskComplete, so further
     * scrolling cannot start a second request for the same page.
     */
    boolean flag_loading;
    private static final int SEARCH_PRODUCT_LIST = 5;
    /**
     * Products matching the current category and star filter, shown in riskListView; its size also
     * decides which server page loadMore asks for next.
     */
    ArrayList<Product> tempList = new ArrayList<>();
    /**
     * Master product list: read from the database in onViewCreated and extended with each new page
     * in onTaskComplete.
     */
    ArrayList<Product> items;
    /**
     * page_no for the next request; recomputed from the loaded list size before each paged call.
     */
    int page = 1;
    private DbHandler dbHandler;
    private CommonInstance commonInstance;
    private StoreCategoryAdapter storeCategoryAdapter;
    private StoreImagePicker storeImagePicker;
    private Category selectedCategory;
    private Quote quote;
    private QuoteImage quoteImage;
    /**
     * Guards addLeftBar so the A–H row labels are added only once per view.
     */
    private boolean isDraw;
    /**
     * Favourite variants shown in rec_selected_hazard; reloaded from the database only when null
     * or empty, so a retained fragment keeps its in-memory list.
     */
    ArrayList<Product> favouriteVarients;
    private QuoteDragListener myDragListener;
    private LinearLayout content;
    private DialogOrderItemAdapter dialogOrderItemAdapter;
    private DialogOrderItemAdapter searchAdapter;
    private MyReceiver myReceiver;
    /**
     * Products from the most recent page or search response; MyReceiver writes downloaded
     * thumbnails back into this list only.
     */
    private ArrayList<Product> newproducts;
    private ArrayList<Product> reletedProducts;
    private LinearLayout topLinearLayout;
    private LinearLayout lftlinearLayout;
    private ItemAdapter itemAdapter;
    private ArrayList<Category> categories;

    /**
     * Removes every pending sync entry whose id matches and refreshes the dialog list after each
     * removal. A ConcurrentModificationException raised by removing from the list being iterated
     * is caught and printed, which ends the loop.
     */
    @Override
    public void onCallBack(String id) {
        try {
            for (PendingProduct pp : SyncService.pendingProduct) {
                if (pp.getId().equals(id)) {
                    SyncService.pendingProduct.remove(pp);
                    dialogOrderItemAdapter.notifyDataSetChanged();
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is only inflated here; all wiring happens in onViewCreated once the view
        // hierarchy exists.
        return inflater.inflate(R.layout.store_grid, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myReceiver != null) {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    myReceiver);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        new FireBaseEventClass(getActivity(),"a_Grid_Screen");
        // MyReceiver listens for local IMAGE_DOWNLOAD_COMPLETE broadcasts and copies fresh
        // thumbnails into the lists; onResume replaces this registration with a new receiver.
        myReceiver = new MyReceiver();
        IntentFilter iff = new IntentFilter("IMAGE_DOWNLOAD_COMPLETE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver,
                iff);
        searchBox = rootView.findViewById(R.id.et_search);
        iv_temp_risk = rootView.findViewById(R.id.iv_temp_risk);
        iv_selected_icon = rootView.findViewById(R.id.iv_selected_icon);
        description = rootView.findViewById(R.id.tv_description);
        rl_search = rootView.findViewById(R.id.rl_search);
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close_search).setOnClickListener(this);
        // Reset so addLeftBar draws the row labels into this freshly inflated view.
        isDraw = false;
        hideActionBar();
        // The grid maths takes the longer display side as the width, which matches the screen only
        // in landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        tvPrice = rootView.findViewById(R.id.tv_price);
        rl_size = rootView.findViewById(R.id.rl_size);
        rl_size.setOnClickListener(this);
        btn_close_search = rootView.findViewById(R.id.btn_close_search);
        tv_cate = rootView.findViewById(R.id.tv_cate);
        _lindropdown = rootView.findViewById(R.id.lin_dropdown);

        lin_first = rootView.findViewById(R.id.lin_first);
        lin_second = rootView.findViewById(R.id.lin_second);
        rl_sign_specs = rootView.findViewById(R.id.rl_sign_specs);
        rl_sign_specs.setOnClickListener(this);
        storeImagePicker = new StoreImagePicker(getActivity(), null, this);
        dbHandler = new DbHandler(getActivity());
        btn_all_hazards = rootView.findViewById(R.id.btn_all_hazards);
        favouriteHazards = rootView.findViewById(R.id.btn_favourite);
        btn_close = rootView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        btn_all_hazards.setOnClickListener(this);
        favouriteHazards.setOnClickListener(this);
        content = rootView.findViewById(R.id.contnt);
        lftlinearLayout = rootView.findViewById(R.id.left);
        topLinearLayout = rootView.findViewById(R.id.header);
        commonInstance = new CommonInstance(getActivity());
        iv_fav = rootView.findViewById(R.id.iv_fav);
        iv_fav.setOnClickListener(this);

        rec_selected_hazard = rootView.findViewById(R.id.rec_selected_hazard);
        // This layout manager swallows RecyclerView's IndexOutOfBoundsException during layout;
        // every list here uses it.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        rec_selected_hazard.setLayoutManager(layoutManager);
        rec_selected_hazard.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), 5));

        // For each favourite, finds the stored product with the same cloud id and passes the pair
        // to dbHandler.copyProduct. Every favourite is checked against every product.
        items = dbHandler.getStoreProductList();
        if (favouriteVarients == null || favouriteVarients.size() == 0) {
            favouriteVarients = dbHandler.getFavouriteVarients();
        }
        for (Product fav : favouriteVarients) {
            for (Product item : items) {
                if (item.getCloudId() == fav.getCloudId()) {
                    dbHandler.copyProduct(item, fav);
                }
            }
        }
        rec_selected_hazard.setAdapter(new ItemAdapter(getActivity(), favouriteVarients, null));
        // quote and quoteImage come from the arguments only on first creation; a fragment
        // revisited from the back stack keeps the objects it already changed.
        if (quote == null) {
            quote = (Quote) getArguments().getSerializable("quote");
        }
        if (quoteImage == null) {
            quoteImage = (QuoteImage) getArguments().get("quote_image");
        }
        rl_grid_shot = rootView.findViewById(R.id.rl_grid_shot);
        rec_catrgory = rootView.findViewById(R.id.rec_catrgory);
        riskListView = rootView.findViewById(R.id.rec_hazard);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        riskListView.setLayoutManager(mLayoutManager);
        riskListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), 5));

        rec_hazard_list = rootView.findViewById(R.id.rec_hazard_list);
        WrapContentLinearLayoutManager mLayoutManagerPopup = new WrapContentLinearLayoutManager(getContext());
        rec_hazard_list.setLayoutManager(mLayoutManagerPopup);
        rec_hazard_list.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // filterCategory(null) shows every product; a remembered category re-applies the earlier
        // filter after the view is rebuilt.
        if (selectedCategory == null) {
            filterCategory(null);
        } else {
            filterCategory(selectedCategory);
        }

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_next).setOnClickListener(this);
        // Must run before the drag listener is built: addSquares creates the cells and leaves
        // width/height at one cell's size for QuoteDragListener.
        initializeGrid();
        initScrollListener(riskListView);
        initScrollListener(rec_hazard_list);
        myDragListener = new QuoteDragListener(getActivity(), quoteImage, content, width, height, items, quote.getItem(), this);
        content.setOnDragListener(myDragListener);
        iv_key = rootView.findViewById(R.id.iv_key);
        iv_key.setOnClickListener(this);
        iv_key.setTag(0);
        rel_risk = rootView.findViewById(R.id.rel_risk);
        rel_risk_list = rootView.findViewById(R.id.rel_risk_list);
        rootView.findViewById(R.id.rel_risk).setOnClickListener(this);

        // Categories are loaded once and the first one is marked selected; get(0) needs the
        // category table to hold at least one row.
        if (categories == null) {
            categories = dbHandler.getCategoryList();
            categories.get(0).setSelected(true);
        }
        storeCategoryAdapter = new StoreCategoryAdapter(getActivity(), categories, this);
        rec_catrgory.setAdapter(storeCategoryAdapter);
        searchBox.addTextChangedListener(this);

        // Only the keyboard's search action triggers a search, and only with non-empty text;
        // returning true consumes that action, and other actions fall through to default handling.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString().length() > 0) {
                        performSearch(searchBox.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Starts a fresh search at page 1. searchString is kept for loadSearch. The first request
     * passes true in the argument where paged loads pass false. A new empty searchAdapter replaces
     * the list, and onTaskComplete fills it when the response arrives.
     */
    private void performSearch(String s) {
        if (s.length() == 0) return;
        page = 1;
        searchString = s;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no",String.valueOf(page));
        param.put("page_limit", String.valueOf(20));
        param.put("search",s);
        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), param, this, SEARCH_PRODUCT_LIST, true, headers, getString(R.string.updating_product_list_please_wait), 1);
        searchAdapter = new DialogOrderItemAdapter(getContext(), new ArrayList<>(), QuoteGrid.this, SyncService.pendingProduct, this);
        // Load-more callbacks are posted to the list's queue rather than run inside the adapter
        // callback, so the request starts after the current layout pass.
        searchAdapter.setLoadMoreListener(new DialogOrderItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                rec_hazard_list.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSearch();
                    }
                });
            }
        });
        rec_hazard_list.setAdapter(searchAdapter);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Derives the next page from the number of results already shown. With 40 results the page is
     * 40/20 + 1 = 3; with 25 it is 2 again, and onTaskComplete drops the rows it already has by
     * cloud id.
     */
    public void loadSearch() {
        searchAdapter.startLoading();
        page = (searchAdapter.getItems().size() / 20) + 1;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no", String.valueOf(page));
        param.put("page_limit", String.valueOf(20));
        param.put("search", searchString);
        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), param, this, SEARCH_PRODUCT_LIST, false, headers, getString(R.string.updating_product_list_please_wait), 1);

    }

    /**
     * Order matters: addSquares creates one row per left label and one cell per header label, so
     * both bars must be filled first (13 × 8 = 104 cells).
     */
    private void initializeGrid() {
        addHeaderBar();
        addLeftBar();
        addSquares();
    }

    /**
     * Paging trigger shared by both product lists. It fires only when itemAdapter reports more
     * data and no request is pending. Browse paging takes priority when the last fully visible row
     * is the last index of tempList. Otherwise, with a search active, reaching the last search
     * result loads the next search page. flag_loading is set right after the request starts.
     */
    private void initScrollListener(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (itemAdapter.isMoreDataAvailable() == true && !flag_loading) {

                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == tempList.size() - 1) {
                        loadMore();
                        flag_loading = true;
                    } else {
                        if (searchAdapter != null && searchString != null && searchString.length() != 0) {
                            if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == searchAdapter.getItems().size() - 1) {
                                loadSearch();
                                flag_loading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Both browse adapters show their loading row, then the next page is computed from tempList:
     * 20 products give page 20/20 + 1 = 2. With a category selected, its id limits the server
     * results.
     */
    private void loadMore() {
        itemAdapter.startLoading();
        dialogOrderItemAdapter.startLoading();
        page = (tempList.size() / 20) + 1;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        param.put("page_no", String.valueOf(page));
        param.put("page_limit", String.valueOf(20));
        if (selectedCategory != null) {
            param.put("category_id", String.valueOf(selectedCategory.getId()));
        }
        new StoreCall(StoreUtil.PRODUCTLIST, getActivity(), param, this, PRODUCT_LIST, false, headers, getString(R.string.updating_product_list_please_wait), 1);
    }

    /**
     * Hands the product list to DownloadService as queued work under job id 9999; nothing is
     * queued when the fragment is detached and getActivity() is null.
     */
    private void downloadImages(ArrayList<Product> data) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("data", data);
            JobIntentService.enqueueWork(getActivity(), DownloadService.class, 9999, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (myReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
            }
            myReceiver = new MyReceiver();
            IntentFilter iff = new IntentFilter("IMAGE_DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver,
                    iff);
        } catch (Exception e) {

        }
    }

    @Override
    public void onTaskComplete(String result, int requestId) throws JSONException {
        if (requestId == PRODUCT_LIST) {
            // An empty or null response means no more rows; the loading indicators are removed and
            // nothing else changes.
            if (result != null && result.length() != 0) {
                itemAdapter.stopLoading();
                dialogOrderItemAdapter.stopLoading();
                Type type = new TypeToken<ArrayList<Product>>() {
                }.getType();
                JSONObject object = new JSONObject(result);
                if (object.has("data")) {
                    newproducts = CommonUtil.getGsonObject().fromJson(object.getJSONArray("data").toString(), type);
                    downloadImages(newproducts);
                    if (newproducts.size() > 0) {

                        // Builds category_id only when the server left it empty: categories with
                        // ids 3 and 12 become "3,12", the format filterCategory splits on commas.
                        for (Product p : newproducts) {
                            p.setCloudId(p.getId());
                            if (p.getCategories() != null && p.getCategory_id() == null) {
                                String categories = "";
                                int counter = 0;
                                for (Category category : p.getCategories()) {
                                    if (counter == 0) {
                                        categories = categories + category.getId();
                                        counter++;
                                    } else {
                                        categories = categories + ",";
                                        categories = categories + category.getId();
                                    }
                                }
                                p.setCategory_id(categories);
                            }
                        }
                        // Iterates over a clone so products can be removed from newproducts while
                        // looping; a product whose cloud id is already in items is not added
                        // again.
                        for (Product product : (ArrayList<Product>) newproducts.clone()) {
                            for (Product sitem : items) {
                                if (sitem.getCloudId() == product.getCloudId()) {
                                    newproducts.remove(product);
                                }
                            }
                        }
                        // New products go to both browse adapters and to the master list, and are
                        // stored locally so later sessions start with them.
                        itemAdapter.addItems(newproducts);
                        dialogOrderItemAdapter.addItems(newproducts);
                        items.addAll(newproducts);
                        flag_loading = false;
                        new DbHandler(getActivity()).saveStoreProducts(newproducts, 0);
                    }
                }
            } else {
                itemAdapter.stopLoading();
                dialogOrderItemAdapter.stopLoading();
            }
            flag_loading = false;
        } else if (requestId == SEARCH_PRODUCT_LIST) {
            // A response arriving after the search was closed (searchAdapter cleared) is
            // discarded.
            if (searchAdapter == null) {
                flag_loading = false;
                return;
            }
            if (result != null && result.length() != 0) {
                searchAdapter.stopLoading();
                Type type = new TypeToken<ArrayList<Product>>() {
                }.getType();
                JSONObject object = new JSONObject(result);
                if (object.has("data")) {


                    newproducts = CommonUtil.getGsonObject().fromJson(object.getJSONArray("data").toString(), type);
                    downloadImages(newproducts);
                    if (newproducts.size() > 0) {
                        for (Product p : newproducts) {
                            p.setCloudId(p.getId());
                            if (p.getCategories() != null && p.getCategory_id() == null) {
                                String categories = "";
                                int counter = 0;
                                for (Category category : p.getCategories()) {
                                    if (counter == 0) {
                                        categories = categories + category.getId();
                                        counter++;
                                    } else {
                                        categories = categories + ",";
                                        categories = categories + category.getId();
                                    }
                                }
                                p.setCategory_id(categories);
                            }
                        }
                        // Search duplicates are checked against the rows already in the search
                        // list, not the master list, because search results are kept apart from
                        // items.
                        for (Product product : (ArrayList<Product>) newproducts.clone()) {
                            for (Product sitem : searchAdapter.getItems()) {
                                if (sitem.getCloudId() == product.getCloudId()) {
                                    newproducts.remove(product);
                                }
                            }
                        }
                        // Search results are fresh server objects, so the star flag is copied from
                        // the matching master product to keep favourites marked.
                        for (Product n : newproducts) {
                            for (Product item : items) {
                                if (item.getCloudId() == n.getCloudId()) {
                                    n.setStared(item.isStared());
                                }
                            }
                        }
                        // Search results are saved to the database but not added to items.
                        searchAdapter.addItems(newproducts);
                        new DbHandler(getActivity()).saveStoreProducts(newproducts, 0);

                    }
                }
            } else {
                searchAdapter.stopLoading();
            }
            flag_loading = false;
        }
    }


    /**
     * Builds the variations URL for one product, with the store consumer key and secret as query
     * parameters, and sends it with the VARIANT_LIST request id.
     */
    private void saveVariant(int productId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> param = new HashMap<>();
        String url = StoreUtil.GetVariants + productId + "/variations" + "?consumer_key=" + StoreUtil.consumer_key + "&consumer_secret=" + StoreUtil
                .consumer_secret;
        new StoreCall(url, getActivity(), param, this, VARIANT_LIST, false, headers, getResources().getString(R.string.updating_product_list_please_wait), 0);
    }


    /**
     * Styles the All and Favourite buttons as a two-part toggle: the selected side gets the dark
     * background and theme-coloured text, the other side white text.
     */
    private void setSelection() {
        if (btn_all_hazards.isSelected()) {
            favouriteHazards.setBackgroundResource(R.drawable.btn_hazard_right);
            btn_all_hazards.setBackgroundResource(R.drawable.btn_hazard_left_dark);
            btn_all_hazards.setTextColor(getResources().getColor(R.color.store_theme_color));
            favouriteHazards.setTextColor(Color.WHITE);
        } else {
            favouriteHazards.setBackgroundResource(R.drawable.btn_hazard_right_dark);
            btn_all_hazards.setBackgroundResource(R.drawable.btn_hazard_left);
            btn_all_hazards.setTextColor(Color.WHITE);
            favouriteHazards.setTextColor(getResources().getColor(R.color.store_theme_color));
        }
    }

    @Override
    public void loadProductDetails(Product item) {
        View v = rl_sign_specs;
        if (v.getVisibility() == View.GONE) {
            if (rightOut == null) {
                rightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);
            }
            rl_sign_specs.setVisibility(View.VISIBLE);
            rl_sign_specs.startAnimation(rightOut);
        } else {
            if (leftIn == null) {
                leftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
                leftIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_sign_specs.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            rl_sign_specs.startAnimation(leftIn);
        }
        // Clears the previous product's spinners so they do not pile up across selections.
        _lindropdown.removeAllViews();
        ArrayList<Attribute> attributes = new DbHandler(getActivity()).getProductAttribute(item.getCloudId());
        // The stored attributes are attached to the product because each spinner's listener finds
        // its attribute by name in item.getAttributes().
        item.setAttributes(attributes);
        for (int j = 0; j < attributes.size(); j++) {
            String temp = attributes.get(j).getOption();
            // Options are stored as one comma-separated string; "Small , Large" splits into
            // "Small" and "Large", with the spaces around commas dropped.
            List<String> stringList = Arrays.asList(temp.split("\\s*,\\s*"));
            if (attributes.get(j).getName().equals("5mm Drill holes in Corners")) {
                // Shown only for materials that support drill holes
                drillHolesView = makedynamicspinner(attributes.get(j).getName(), stringList, item);
                // The Attribute is kept as the view's tag so the spinner listener can drop it from
                // the variant lookup while the view is hidden.
                drillHolesView.setTag(attributes.get(j));
                _lindropdown.addView(drillHolesView);
                drillHolesView.setVisibility(View.GONE);
            } else {
                _lindropdown.addView(makedynamicspinner(attributes.get(j).getName(), stringList, item));
            }

        }

        CommonUtil.loadImage(getActivity(), item.getThumbnail(), iv_selected_icon);
        // Add places the product via the drag listener, clears the attribute and
        // lin_first/lin_second views, and slides the panel out.
        rl_sign_specs.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDragListener.addProductToGrid();
                _lindropdown.removeAllViews();
                lin_first.removeAllViews();
                lin_second.removeAllViews();
                // leftIn is created once and shared with the toggle and cancel paths; its end
                // listener is what actually hides the panel.
                if (leftIn == null) {
                    leftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
                    leftIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rl_sign_specs.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                rl_sign_specs.startAnimation(leftIn);
            }
        });
        rl_sign_specs.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeProductSelectionBox();
            }
        });
    }

    /**
     * Closes the spec panel with the shared slide-out animation, clearing the spinners first.
     */
    private void closeProductSelectionBox() {
        _lindropdown.removeAllViews();
        if (leftIn == null) {
            leftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
            leftIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_sign_specs.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        rl_sign_specs.startAnimation(leftIn);
    }

    /**
     * Spinner row whose options are whole-number quantities. Selecting one sets the item quantity
     * and reprices it. Without a variant the product's own price string is shown; with one,
     * quantity × variant price, e.g. 3 × 4.50 = 13.5. A non-numeric option throws
     * NumberFormatException.
     */
    private RelativeLayout makeQuantityspinner(String title, List<String> stringList, Product item) {
        RelativeLayout linmain = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.quote_spinner, null, false);
        ((TextView) linmain.findViewById(R.id.tv_size_title)).setText(title);
        Spinner spinner = linmain.findViewById(R.id.sp_size);
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), stringList);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                item.setQuantity(Integer.parseInt(stringList.get(position)));
                ((TextView) linmain.findViewById(R.id.tv_size)).setText(stringList.get(position));
                if (item.getProductVariant() == null) {
                    tvPrice.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + item.getStringPrice());
                } else {
                    tvPrice.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + item.getQuantity() * Float.parseFloat(item.getProductVariant().getPrice()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Tapping anywhere on the row opens the spinner, not only the small spinner control.
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        return linmain;
    }

    /**
     * Builds one attribute spinner. When the product already has a variant, the variant's stored
     * attributes choose the start position. Every saved attribute is tried, and the last one whose
     * option text equals an entry in this spinner wins. For example, saved options Dibond and A4
     * with this spinner listing sizes select the A4 position.
     */
    private RelativeLayout makedynamicspinner(String title, List<String> stringList, Product item) {
        RelativeLayout linmain = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.quote_spinner, null, false);
        ((TextView) linmain.findViewById(R.id.tv_size_title)).setText(title);
        int defPostion = 0;
        Spinner spinner = linmain.findViewById(R.id.sp_size);
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), stringList);
        spinner.setAdapter(adapter);
        if (item.getProductVariant() != null) {
            List<Attribute> savedAttribute = new DbHandler(getActivity()).getVariationAttribute(item.getCloudId(), item.getProductVariant().getId());
            if (savedAttribute != null && savedAttribute.size() > 0) {
                for (Attribute a : savedAttribute) {
                    for (int i = 0; i < stringList.size(); i++) {
                        if (a.getOption().equals(stringList.get(i))) {
                            defPostion = i;
                            break;
                        }
                    }
                }
            }
        }

        spinner.setSelection(defPostion);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Last position that resolved to a real variant; the failure dialog restores it. It
            // starts at 0.
            int prev;

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Finds this spinner's attribute by case-insensitive name (the last match wins)
                // and records the chosen option as its default value.
                if (item.getAttributes() == null) {
                    item.setAttributes(new ArrayList<>());
                }
                Attribute selected = null;
                for (Attribute a : item.getAttributes()) {
                    if (a.getName().equalsIgnoreCase(title)) {
                        selected = a;
                    }
                }
                selected.setDefaultValue(stringList.get(position));
                ((TextView) linmain.findViewById(R.id.tv_size)).setText(stringList.get(position).toString());
                // Works on a copy so a hidden drill-holes attribute can be left out of the lookup
                // without removing it from the product.
                ArrayList<Attribute> currentAttributes = (ArrayList<Attribute>) item.getAttributes().clone();
                // Only a material change toggles the drill-holes row: it becomes visible for HIPS
                // Rigid Plastic or Dibond 3mm and is hidden for any other material.
                if (selected.getName().equalsIgnoreCase("material") && drillHolesView != null) {
                    if (selected.getDefaultValue().equals("HIPS Rigid Plastic") || selected.getDefaultValue().equals("Dibond 3mm (Alu\' Composite)")) {
                        if (drillHolesView != null) {
                            drillHolesView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        drillHolesView.setVisibility(View.GONE);
                    }
                }
                if (drillHolesView != null && drillHolesView.getVisibility() == View.GONE) {
                    currentAttributes.remove(drillHolesView.getTag());
                }
                // Until every remaining attribute has a chosen value, nothing is looked up or
                // priced; this covers spinners still reporting their first selection.
                for (Attribute a : currentAttributes) {
                    if (a.getDefaultValue() == null) {
                        return;
                    }
                }
                // Looks up the variant for the exact attribute combination. On a match, the price
                // shown is quantity × variant price, e.g. 2 × 7.25 = 14.5, passed to
                // CommonUtil.roundToString with 2 decimals.
                ProductVariant productVariant = new DbHandler(getActivity()).getProductVariation(currentAttributes, item.getCloudId());
                if (productVariant != null) {
                    item.setProductVariant(productVariant);
                    tvPrice.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + CommonUtil.roundToString(item.getQuantity() * Float.parseFloat(productVariant.getPrice()), 2));
                    prev = position;
                } else {
                    // No variant for this combination: the dialog's OK restores the last working
                    // position, which fires this listener again with a combination that did
                    // resolve.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setMessage("Sorry, no products matched your selection. Please choose a different combination.");
                    builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            spinner.setSelection(prev);
                        }
                    });
                    builder.create().show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        return linmain;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows all products: the unfiltered adapter set here is replaced at once by
            // filterCategory's adapter for the remembered category.
            case R.id.btn_all_hazards:
                riskListView.setAdapter(new ItemAdapter(getActivity(), items, SyncService.pendingProduct));
                iv_fav.setImageResource(R.drawable.star_fav);
                iv_fav.setSelected(false);
                btn_all_hazards.setSelected(true);
                filterCategory(selectedCategory);
                setSelection();
                break;
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            // The key icon and the close button both toggle the product list panel.
            case R.id.iv_key:
            case R.id.btn_close:
                showListItems();
                break;
            case R.id.btn_favourite:
                // Favourite tab: both lists are rebuilt over the full master list through the
                // adapters' favourite constructors, with paging wired to loadMore as on the browse
                // tab.
                riskListView.setAdapter(new ItemAdapter(getActivity(), items, false));
                dialogOrderItemAdapter = new DialogOrderItemAdapter(getContext(), items, true, this);
                dialogOrderItemAdapter.setLoadMoreListener(new DialogOrderItemAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        riskListView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        });
                    }
                });
                rec_hazard_list.setAdapter(dialogOrderItemAdapter);
                iv_fav.setImageResource(R.drawable.white_star_fav_solid);
                iv_fav.setSelected(true);
                btn_all_hazards.setSelected(false);
                setSelection();
                break;
            case R.id.iv_fav:
                // The star toggles between the category filter and the adapter built over all
                // items with false; filterCategory reads iv_fav's selected state to keep only
                // starred products.
                if (iv_fav.isSelected() == true) {
                    iv_fav.setImageResource(R.drawable.star_fav);
                    iv_fav.setSelected(false);
                    filterCategory(selectedCategory);
                } else {
                    riskListView.setAdapter(new ItemAdapter(getActivity(), items, false));
                    iv_fav.setImageResource(R.drawable.star_active);
                    iv_fav.setSelected(true);
                }
                break;
            case R.id.iv_next:

                // Leaving the grid requires at least one placed product.
                if (quoteImage.getItems() == null || quoteImage.getItems().size() == 0) {
                    CommonUtil.showOkDialog(getActivity(), getResources().getString(R.string.app_name), getString(R.string.please_add_some_product_first));
                } else {
                    if (quote.getImages().contains(quoteImage)) {

                        // Example: with 3 images and this one at index 1, 3 > 2, so the grid is
                        // saved and the working area opens image 2. At index 2, 3 > 3 fails and
                        // GridDialog is shown instead.
                        if (quote.getImages().size() > quote.getImages().indexOf(quoteImage) + 1) {
                            // performNext is called before the position is advanced so the
                            // screenshot and quote entry belong to the current image.
                            performNext();
                            quote.setImagePosition(quote.getImages().indexOf(quoteImage) + 1);
                            QuoteWorkingArea workingArea = new QuoteWorkingArea();
                            Bundle bundle = new Bundle();
                            bundle.putString("image_path", quote.getImages().get(quote.getImagePosition()).getImagePath());
                            bundle.putInt("imagePosition", quote.getImages().indexOf(quoteImage) + 1);
                            bundle.putSerializable("quote", quote);
                            workingArea.setArguments(bundle);
                            ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(workingArea, true);
                        } else {
                            GridDialog gridDialog = new GridDialog(getActivity(), quote, this, quoteImage);
                            gridDialog.setCanceledOnTouchOutside(false);
                            gridDialog.show();
                        }
                    } else {
                        // An image not yet in the quote also goes through GridDialog, which is
                        // given this fragment as its callback.
                        GridDialog gridDialog = new GridDialog(getActivity(), quote, this, quoteImage);
                        gridDialog.setCanceledOnTouchOutside(false);
                        gridDialog.show();
                    }
                }
                break;
            case R.id.iv_search:
                rl_search.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_close_search:
                // Closing search discards pending results (onTaskComplete ignores them once
                // searchAdapter is null), resets the category spinner and shows every product.
                searchString = null;
                searchAdapter = null;
                searchBox.setText("");
                rec_catrgory.setSelection(0);
                filterCategory(null);
                rl_search.setVisibility(View.GONE);
                break;
            case R.id.rl_sign_specs:
                closeProductSelectionBox();
                break;
            case R.id.rl_size:
                rec_catrgory.performClick();
                break;
            default:
                // Any other registered click, such as on rel_risk, closes the product list when it
                // is open.
                if (rec_hazard_list.getVisibility() == View.VISIBLE) {
                    showListItems();
                }
        }
    }

    @Override
    public boolean performNext() {
        if (quoteImage.getItems() == null || quoteImage.getItems().size() == 0) {
            CommonUtil.showOkDialog(getActivity(), getResources().getString(R.string.app_name), getString(R.string.please_select_a_product_first));
            return false;
        } else {
            quoteImage.setScreenShotPath(saveScreenShot());
            if (!quote.getImages().contains(quoteImage)) {
                quote.getImages().add(quoteImage);
            }
            return true;
        }
    }

    @Override
    public void captureImage() {
        // Both pickers reset the picker's ref flag to 0 first; the chosen image comes back through
        // onActivityResult.
        storeImagePicker.setIsRef(0);
        storeImagePicker.takePhoto();
    }

    @Override
    public void selectFromGallary() {
        storeImagePicker.setIsRef(0);
        storeImagePicker.selectPhoto();

    }

    @Override
    public void filterCategory(Category category) {
        tempList.clear();
        if (category != null) {
            selectedCategory = category;
        }
        if (category != null && category.getId() != 0) {
            tv_cate.setText(category.getTitle());
            for (Product product : items) {
                // Matching is by whole id after splitting, so a product in "3,12" matches category
                // 12 but not category 1. A product without a category_id matches none.
                if (product.getCategory_id() != null && Arrays.asList(product.getCategory_id().split(",")).contains(String.valueOf(category.getId()))) {
                    if (iv_fav.isSelected()) {
                        if (product.isStared()) {
                            tempList.add(product);
                        }
                    } else {
                        tempList.add(product);
                    }
                } else {
                    if (category.getId() == 0) {
                        if (iv_fav.isSelected()) {
                            if (product.isStared()) {
                                tempList.add(product);
                            }
                        } else {
                            tempList.add(product);
                        }
                    }
                }
            }
            Collections.sort(tempList);
        } else {
            tv_cate.setText("All Categories");
            tempList.addAll(items);
        }
        dialogProducts.clear();
        dialogProducts.addAll(tempList);
        itemAdapter = new ItemAdapter(getActivity(), tempList, SyncService.pendingProduct);
        riskListView.setAdapter(itemAdapter);
        itemAdapter.setLoadMoreListener(new ItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                riskListView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });
        dialogOrderItemAdapter = new DialogOrderItemAdapter(getContext(), dialogProducts, this, SyncService.pendingProduct, QuoteGrid.this);
        rec_hazard_list.setAdapter(dialogOrderItemAdapter);
        dialogOrderItemAdapter.setLoadMoreListener(new DialogOrderItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                riskListView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        });
        // An empty filter result triggers a fetch; loadMore computes page 0/20 + 1 = 1 from the
        // empty list.
        if (tempList.size() == 0) {
            page = 0;
            loadMore();
        }
    }

    @Override
    public void filterStarCategory() {
        if (iv_fav.isSelected()) {
            favouriteHazards.performClick();
        }
    }

    @Override
    public void setRelated(ArrayList<Product> items) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (resultCode == activity.RESULT_OK) {
            performNext();
            quote.setImagePosition(quote.getImagePosition() + 1);
            String path = storeImagePicker.onActivityResult(requestCode, resultCode, data);
            QuoteWorkingArea workingArea = new QuoteWorkingArea();
            Bundle bundle = new Bundle();
            bundle.putString("image_path", path);
            bundle.putSerializable("quote", quote);
            workingArea.setArguments(bundle);
            ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(workingArea, true);
        }
    }

    /**
     * Toggles the product list panel. Opening sets the list to related products (when there are
     * any) or all products, shows rel_risk, and re-applies the category filter, which installs its
     * own adapters. The panel is made visible as the slide-in starts. Closing slides it out and,
     * when the animation ends, hides the panel and its buttons, ends an active search and restores
     * the favourites list when the star is on.
     */
    private void showListItems() {
        CommonUtil.hideSoftKeyboard(getActivity());
        if (rel_risk_list.getVisibility() == View.GONE) {
            if (reletedProducts != null && reletedProducts.size() != 0) {
                rec_hazard_list.setAdapter(new DialogOrderItemAdapter(getContext(), reletedProducts, this, SyncService.pendingProduct, QuoteGrid.this));
            } else {
                rec_hazard_list.setAdapter(new DialogOrderItemAdapter(getContext(), items, this, SyncService.pendingProduct, QuoteGrid.this));
            }
            rel_risk.setVisibility(View.VISIBLE);
            filterCategory(selectedCategory);
            if (leftOut == null) {
                leftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
            }
            // The listener is attached on every open, so the panel becomes visible as the
            // animation starts rather than after it.
            leftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    rel_risk_list.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rel_risk_list.startAnimation(leftOut);
        } else {
            // rightIn and its listener are created once and reused for every close.
            if (rightIn == null) {
                rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
                rightIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rel_risk_list.setVisibility(View.GONE);
                        btn_all_hazards.setVisibility(View.GONE);
                        rel_risk.setVisibility(View.GONE);
                        favouriteHazards.setVisibility(View.GONE);
                        if (searchString != null && rl_search.getVisibility() == View.VISIBLE) {
                            searchString = null;
                            searchAdapter = null;
                            searchBox.setText("");
                            filterCategory(selectedCategory);
                            rl_search.setVisibility(View.GONE);
                        }
                        if (iv_fav.isSelected()) {
                            riskListView.setAdapter(new ItemAdapter(getActivity(), items, false));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            rel_risk_list.startAnimation(rightIn);
        }
    }

    private void addHeaderBar() {
        // Column labels 1–13 span the longer display side minus the side and yellow borders. For
        // example, 1920 − 120 − 20 = 1780 gives 1780/13 = 136 px per label, with the 12 px
        // remainder unused. Label 1 has no background. Any exception is swallowed and leaves the
        // header partly built.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int max = size.y > size.x ? size.y : size.x;
            int barWidth = max - (int) (getResources().getDimension(R.dimen.grid_border_width_right) + getResources().getDimension(R.dimen.grid_border_width_left)) - (int)
                    getResources().getDimension(R.dimen.yellow_border_width);
            for (int i = 1; i <= 13; i++) {
                TextView textView = new TextView(getActivity());
                textView.setWidth(barWidth / 13);
                textView.setHeight((int) getResources().getDimension(R.dimen.grid_border_height));
                textView.setText("" + i);
                if (i != 1) {
                    textView.setBackgroundResource(R.drawable.grid_top_rect);
                }
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                topLinearLayout.addView(textView);
            }
        } catch (Exception e) {
        }
    }

    private void addLeftBar() {
        // Row labels fill the shorter display side minus the top border, in eight equal parts; i +
        // 64 gives the ASCII letters A (65) to H (72). The width computed here is overwritten by
        // addSquares.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int min = size.y > size.x ? size.x : size.y;
            width = size.x - (int) (getResources().getDimension(R.dimen.grid_border_height) * 2) - (int) getResources().getDimension(R.dimen.yellow_border_width);
            int barHeight = min - (int) getResources().getDimension(R.dimen.yellow_border_top_height);
            if (!isDraw) {
                for (int i = 1; i <= 8; i++) {
                    TextView textView = new TextView(getActivity());
                    textView.setHeight(barHeight / 8);
                    textView.setText("" + String.valueOf(Character.toChars(i + 64)));
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.grid_left_rect);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setGravity(Gravity.CENTER);
                    lftlinearLayout.addView(textView);
                }
                isDraw = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSquares() {
        // Starts loading the photo background, then builds one horizontal row per row label and
        // one cell per column label. Each cell is sized to the bar dimensions divided by 13 and 8
        // and tagged "row,column", e.g. "2,5". Products already on the image are then restored
        // into their cells. An exception stops the rest of the work and is only printed.
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            addBackGround();
            display.getSize(size);
            for (int i = 0; i < lftlinearLayout.getChildCount(); i++) {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                height = size.y < size.x ? size.y : size.x;
                width = size.y > size.x ? size.y : size.x;
                width = width - (int) (getResources().getDimension(R.dimen.grid_border_width_right) + getResources().getDimension(R.dimen.grid_border_width_left)) - (int)
                        getResources().getDimension(R.dimen.yellow_border_width);
                height = height - (int) getResources().getDimension(R.dimen.yellow_border_top_height);
                height = height / 8;
                layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // width becomes the size of a single cell
                width = width / 13;
                for (int j = 0; j < topLinearLayout.getChildCount(); j++) {
                    LinearLayout childLinearLayout = new LinearLayout(getActivity());
                    childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
                    childLinearLayout.setBackgroundResource(R.drawable.rectangle);
                    childLinearLayout.setLayoutParams(linearParams);
                    childLinearLayout.setTag(i + "," + j);
                    layout.addView(childLinearLayout);
                }
                content.addView(layout);
            }

            // A saved position "2,5" puts the product in row 2 (third row) and column 5 (sixth
            // cell); a position outside the grid throws and ends the restore.
            if (quoteImage.getItems() != null) {
                for (int i = 0; i < quoteImage.getItems().size(); i++) {
                    Product riskItems = quoteImage.getItems().get(i);
                    String cellPosition = riskItems.getCellPosition();
                    String[] position = cellPosition.split(",");
                    int x = Integer.parseInt(position[0].trim());
                    int y = Integer.parseInt(position[1].trim());
                    LinearLayout layout = (LinearLayout) ((LinearLayout) content.getChildAt(x)).getChildAt(y);
                    addRiskToBox(layout, riskItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRiskToBox(LinearLayout layout, Product item) {
        // Fills a cell with a draggable product tile. The thumbnail is first looked up as a raw
        // resource name in this package, with CommonUtil.loadImage used when no such resource
        // exists. The tile shows the item number and carries the Product as its tag for the drop
        // handler.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.store_drag_image_view, null);
        ImageView imageView = inflate.findViewById(R.id.iv_risk);
        int imageId = getResources().getIdentifier(item.getThumbnail(), "raw", getActivity().getPackageName());
        if (imageId > 0) {
            imageView.setImageResource(imageId);
        } else {
            CommonUtil.loadImage(getActivity(), item.getThumbnail(), imageView);
        }
        ((TextView) inflate.findViewById(R.id.tv_no)).setText(String.valueOf(item.getItemNo()));
        inflate.setTag(item);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        layout.addView(inflate);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // All touch events are consumed; only a move starts a drag, passing the tile as
                // local state. The tile and its cell are recorded on QuoteDragListener so a drop
                // elsewhere can remove it from the old cell.
                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    QuoteDragListener.dragView = view;
                    myDragListener.removeFromLayout = (LinearLayout) view.getParent();
                    myDragListener.removeView = view;
                    return true;
                }
            }
        });
    }

    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // Renders a view into a new RGB_565 bitmap, which has no alpha channel, after laying it
        // out at its layout-params size.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Draws the grid area, photo and tiles together, and writes it as a full-quality JPEG named
     * after the current time in milliseconds in the app's files directory. The path is returned
     * even when writing failed, which is only logged.
     */
    public String saveScreenShot() {
        View v = rl_grid_shot;
        Bitmap b = loadBitmapFromView(v, v.getWidth(), v.getHeight());
        if (b == null) {
            Log.e("bitmap null : ", "bitmap null :");
        }
        File file = new File(getActivity().getFilesDir() + "/" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public void addBackGround() {
        // Loads the quote photo asynchronously through the shared image loader and sets it as the
        // grid background once loading completes, so the cells appear before the photo does.
        try {
            ImageLoader imageLoader = commonInstance.getMyImageLoader();
            imageLoader.loadImage("file:/" + quoteImage.getImagePath(), commonInstance.getOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    File file = new File(quoteImage.getImagePath());
                    Drawable draw = new BitmapDrawable(loadedImage);
                    content.setBackgroundDrawable(draw);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean addFavouriteVarient(Product item) {
        for (Product product : favouriteVarients) {
            if (product.getProductVariant().getId() == item.getProductVariant().getId()) {
                return false;
            }
        }
        item.setCellPosition(null);
        favouriteVarients.add(item);
        dbHandler.saveFavouriteVarient(item);
        if (!CommonUtil.getSharedPreference(getActivity()).getBoolean("isFavCallout", false)) {
            rec_selected_hazard.setAdapter(new ItemAdapter(getActivity(), favouriteVarients, 1, null));
            showTopCallout(iv_temp_risk);
            CommonUtil.getSharedPreference(getActivity()).edit().putBoolean("isFavCallout", true).commit();
        } else {
            rec_selected_hazard.setAdapter(new ItemAdapter(getActivity(), favouriteVarients, null));
        }
        return false;
    }

    private void showTopCallout(View v) {
        // Shows a single-use showcase tip over the given view and afterwards calls resetAll. It
        // then writes false to the isFirstRACallout preference.
        new MaterialShowcaseView
                .Builder(getActivity())
                .setTarget(v)
                .setContentText(R.string.tip_click_the_top_center_to_log)
                .setDismissText(R.string.ok_got_it)
                .setDelay(500)
                .singleUse("RiskAssessor")
                .setMaskColour(getResources().getColor(R.color.callout_black))
                .setDismissOnTouch(true)
                .setGravity(Gravity.TOP)
                .withRectangleShape()
                .show();
        MaterialShowcaseView.resetAll(getActivity());
        CommonUtil.getSharedPreference(getActivity()).edit().putBoolean("isFirstRACallout", false).commit();
    }

    @Override
    public void addProductToGrid(Product item) {
        LinearLayout section;
        OUTER:
        for (int i = 0; i < content.getChildCount(); i++) {
            section = (LinearLayout) content.getChildAt(i);
            for (int j = 0; j < section.getChildCount(); j++) {
                LinearLayout space = (LinearLayout) section.getChildAt(j);
                if (space.getChildCount() == 0) {
                    try {
                        Product clone = (Product) item.clone();
                        clone.setCellPosition(space.getTag().toString());
                        quoteImage.getItems().add(clone);
                        addRiskToBox(space, clone);
                        if (item.getProductVariant() != null) {
                            addFavouriteVarient((Product) clone.clone());
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    break OUTER;
                }
            }
        }

    }

    @Override
    public boolean checkFavourite(Product item) {
        if (favouriteVarients.contains(item)) {
            return true;
        }
        return false;
    }

    @Override
    public void checkFavouriteProduct(Product productNew) {
        if (!items.contains(productNew)) {
            items.add(productNew);
        }
    }

    @Override
    public void hideDialog() {
        showListItems();
    }

    @Override
    public void downloadComplete() {

    }

    /**
     * Handles IMAGE_DOWNLOAD_COMPLETE broadcasts. The "data" extra carries downloaded products;
     * thumbnails are copied by matching id into the last page or search batch only. It refreshes
     * the search list when a search is active, else both browse lists, and saves the downloaded
     * products.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            ArrayList<Product> data = (ArrayList<Product>) extras.get("data");
            for (Product current : data) {
                for (Product item : newproducts) {
                    if (current.getId() == item.getId()) {
                        item.setThumbnail(current.getThumbnail());
                    }
                }
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            } else {
                itemAdapter.notifyDataChanged();
                dialogOrderItemAdapter.notifyDataSetChanged();
            }
            new DbHandler(getActivity()).saveStoreProducts(data, 0);
        }
    }

    /**
     * LinearLayoutManager whose constructors pass straight through to LinearLayoutManager; only
     * layout is changed.
     */
    class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation,
                                              boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        // Swallows the inconsistency crash RecyclerView throws when data changes during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler,
                                     RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
