/*
 * Shows a filterable list of product sharing requests for the current user. When the view is
 * created, it fills a spinner with three fixed choices and shows the empty list under the first
 * choice. It then sends a request for the user's sharing requests. onTaskComplete parses the
 * "data" array into sharingModels and runs filterCategory again with the stored selectedCategory.
 * filterCategory rebuilds sharingListFilter from sharingModels and installs a new adapter each
 * time, so the spinner and the response both lead to the same method.
 */
package com.bp.signage.store.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.adapter.AdapterRequestProduct;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.adapter.StoreCategoryAdapter;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.SharingModel;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRequestFragment extends BaseFragment implements GridInterface, AsyncTaskCompleteListener<String> {

    private SharedPreferences sharedPreferences;
    private ArrayList<Category> categories;

    private RecyclerView recyclerView;
    private AdapterRequestProduct adapter;
    /**
     * Full parsed list from the last response; sharingListFilter holds the subset shown for the
     * chosen spinner entry.
     */
    private ArrayList<SharingModel.DataBean> sharingModels=new ArrayList<>();
    private Category selectedCategory;
    private TextView tv_cate;
    private Spinner spinner;
    private ArrayList<SharingModel.DataBean> sharingListFilter=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_request,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeTitle("Product Requests");
        // Emptying the list here means the request below is sent every time the view is created.
        sharingModels=new ArrayList<>();
        sharedPreferences= CommonUtil.getSharedPreference(getActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_cate=view.findViewById(R.id.tv_cate);

        view.findViewById(R.id.const1).setOnClickListener(this);

        categories = new ArrayList<>();

        // Each slug is compared in filterCategory, so a new choice needs a matching branch there
        // or it shows nothing.
        categories.add(new Category("All Request", "all"));

        categories.add(new Category("Accepted Request", "Accepted"));
        categories.add(new Category("Pending Request", "Pending"));
        spinner=view.findViewById(R.id.rec_catrgory);

        spinner.setAdapter(new StoreCategoryAdapter(getActivity(), categories, this));
        // Runs before any data arrives, so this sets the label to "All Request", fixes
        // selectedCategory, and installs an empty adapter.
        filterCategory(categories.get(0));

        if (sharingModels == null || sharingModels.size()==0) {
            HashMap<String, String> headerParams = new HashMap<>();
            headerParams.put("Accept", "application/json");
            HashMap<String, String> params = new HashMap<>();

            // If no user_id is stored, 0 is sent.
            params.put("user_id", String.valueOf(sharedPreferences.getInt("user_id",0)));
            // The fragment is the listener, and the response is handled in onTaskComplete under
            // request code 1.
            new StoreCall(StoreUtil.GetSharingRequests, getActivity(), params, this, 1,true, headerParams, getString(R.string.loading),1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.const1:
                // Tapping the surrounding container opens the spinner's dropdown as if the spinner
                // itself were tapped.
                spinner.performClick();
                break;

        }
    }

    @Override
    public void filterStarCategory() {

    }

    @Override
    public void captureImage() {

    }

    @Override
    public void selectFromGallary() {

    }

    @Override
    public void addProductToGrid(Product product) {
    }

    @Override
    public void loadProductDetails(Product product) {

    }

    @Override
    public void setRelated(ArrayList<Product> item) {

    }

    @Override
    public void checkFavouriteProduct(Product product) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public boolean addFavouriteVarient(Product product) {
        return false;
    }

    @Override
    public boolean checkFavourite(Product product) {
        return false;
    }

    @Override
    public boolean performNext() {
        return false;
    }

    @Override
    public void filterCategory(Category category) {
        // The filter list is cleared and refilled on each call, so earlier results never pile up.
        sharingListFilter.clear();
        if (category != null) {
            selectedCategory = category;
        }

        tv_cate.setText(category.getTitle());
        for (SharingModel.DataBean product : sharingModels) {

            // Status is matched by exclusion, not equality. Status "0" shows under All and
            // Pending, "1" under All and Accepted, and any other value such as "2" under all
            // three.
            if (selectedCategory.getSlug().equals("all")) {
                sharingListFilter.add(product);

            }
            else if (selectedCategory.getSlug().equals("Accepted")) {
              if (!product.getRequestStatus().equals("0")){
                  sharingListFilter.add(product);
              }

            }
            else if (selectedCategory.getSlug().equals("Pending")) {
                if (!product.getRequestStatus().equals("1")){
                    sharingListFilter.add(product);
                }

            }

        }

        // A new adapter is built for each filter pass instead of notifying the old one.
        adapter = new AdapterRequestProduct(getActivity(), sharingListFilter,String.valueOf(sharedPreferences.getInt("user_id",0)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onTaskComplete(String response, int request_code) throws JSONException {
        try {
            if (request_code == 1) {
                // Null or empty responses, or a body without "data", leave the current list and
                // adapter unchanged.
                if (response != null && response.length() != 0) {
                    Type listType = new TypeToken<ArrayList<SharingModel.DataBean>>() {}.getType();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        // The list is narrowed to the current spinner choice once it arrives.
                        sharingModels = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("data").toString(), listType);

                        // This adapter briefly shows the unfiltered list. filterCategory replaces
                        // it right away, but the layout manager is only attached here.
                        adapter = new AdapterRequestProduct(getActivity(), sharingModels,String.valueOf(sharedPreferences.getInt("user_id",0)));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        filterCategory(selectedCategory);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
