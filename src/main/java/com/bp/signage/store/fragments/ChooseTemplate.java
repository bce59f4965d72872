/*
 * Shows sign templates in a RecyclerView and filters them by a category chosen from a spinner. The
 * first view fetches the template list through StoreCall; onTaskComplete parses the response's
 * data array, sorts it by order, drops unpublished entries and keeps the result in a static list,
 * so later views of this screen reuse it without a request. filterCategory rebuilds the shown list
 * from that cached list, except for the "My Signs / Favs" category, which shows a per-user list
 * fetched separately under CUSTOM_LIST. The add-logo button redraws the list with the logo flag
 * passed to the adapter, and the remaining GridInterface methods have empty bodies or return
 * false.
 */
package com.bp.signage.store.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseActivity;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.adapter.TemplatesAdapter;
import com.bp.signage.model.TemplateDTO;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.adapter.StoreCategoryAdapter;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTemplate extends BaseFragment implements GridInterface, AsyncTaskCompleteListener<String> {

    private Button btn_add_logo;
    /**
     * Request ids passed to StoreCall and handed back to onTaskComplete to tell the template
     * response from the custom-sign response.
     */
    private static final int TEMPLATES_LIST = 1;
    private static final int CUSTOM_LIST = 2;
    private RelativeLayout rl_template;
    private TextView  tv_cate;
    private Spinner spn_template;
    /**
     * Last category given to filterCategory; kept on the instance so a recreated view refilters to
     * it and restores the spinner position.
     */
    private Category selectedCategory = null;
    private SharedPreferences sharedPreferences;
    private int userId;
    /**
     * List bound to the adapter for regular categories; filterCategory clears and refills it in
     * place.
     */
    ArrayList<TemplateDTO> tempList = new ArrayList<>();
    private ArrayList<Category> categories = null;
    private TemplatesAdapter templatesAdapter;
    /**
     * Static, so it outlives this fragment and is shared by every instance; it is filled only by a
     * TEMPLATES_LIST response, already sorted and without unpublished entries.
     */
    private static ArrayList<TemplateDTO> templts;
    /**
     * Custom templates for the user; recreated empty on each onViewCreated, so the first visit to
     * My Signs in each view triggers a fetch.
     */
    private ArrayList<TemplateDTO> templtsNew;
    private TextView  tv_template;
    /**
     * Passed to every adapter built here; filterCategory resets it to false.
     */
    private boolean isLogo = false;
    RecyclerView rec_template;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonUtil.setDefaultOricentation(getActivity());
        return inflater.inflate(R.layout.fragment_choose_template, container, false);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FireBaseEventClass fireBaseEventClass = new FireBaseEventClass(getActivity(), "a_Choose_template_screen");
        ((BaseActivity) getActivity()).showAtionBar();
        changeTitle(getResources().getString(R.string.choose_template));

        rec_template = view.findViewById(R.id.rec_template);
        // An empty static list means no fetch has succeeded yet, which sends onViewCreated down
        // the request branch below.
        if (templts == null) {
            templts = new ArrayList<>();
        }
        templtsNew = new ArrayList<>();
        sharedPreferences = CommonUtil.getSharedPreference(getActivity());
        userId = sharedPreferences.getInt("user_id", 0);
        // Hides the activity's img_max and img_delete views on this screen.
        getActivity().findViewById(R.id.img_max).setVisibility(View.GONE);
        getActivity().findViewById(R.id.img_delete).setVisibility(View.GONE);
        btn_add_logo = view.findViewById(R.id.btn_add_logo);

        btn_add_logo.setOnClickListener(this);

        (view.findViewById(R.id.rl_cat)).setOnClickListener(this);
        // Built once per fragment instance, so the same Category objects survive view recreation
        // and indexOf can find selectedCategory. Index 1 ("all") is the default category used
        // elsewhere, so the order matters.
        if (categories == null) {
            categories = new ArrayList<>();
            categories.add(new Category("My Signs ", "My Signs / Favs"));
            categories.add(new Category("All Templates", "all"));
            categories.add(new Category("Floor Stickers", "floor"));
            categories.add(new Category("Signs & Stickers", "signs"));
        }
        tv_cate = view.findViewById(R.id.tv_cate);
        spn_template = view.findViewById(R.id.rec_catrgory);
        StoreCategoryAdapter categoryAdapter = new StoreCategoryAdapter(getActivity(), categories, ChooseTemplate.this);
        spn_template.setAdapter(categoryAdapter);
        // Cached path: binds the cached templates at once, then refilters by the remembered
        // category, or by "all" on the first view.
        if(templts != null && templts.size() != 0){
            tempList.clear();
            tempList.addAll(templts);
            rec_template.setLayoutManager(new LinearLayoutManager(getActivity()));
            templatesAdapter = new TemplatesAdapter(getActivity(), tempList, isLogo, TEMPLATES_LIST, userId);
            rec_template.setAdapter(templatesAdapter);
            if (selectedCategory == null) {
                filterCategory(categories.get(1));
            } else {
                spn_template.setSelection(categories.indexOf(selectedCategory));
                filterCategory(selectedCategory);
            }
        }else {
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Accept", "application/json");

            HashMap<String, String> param = new HashMap<>();
            // Requests up to 50 templates with parent 0; the StoreCall is not kept, and its result
            // comes back through onTaskComplete under TEMPLATES_LIST.
            String url = StoreUtil.GetSignageTemplate + "&per_page=50&parent=0";
            StoreCall postCall = new StoreCall(url, getActivity(), param, this, TEMPLATES_LIST, true, header, getString(R.string.loading), 1);

        }
    }


    /**
     * Only a non-empty response with a data key changes anything; malformed JSON is printed and
     * leaves the current lists as they are.
     */
    @Override
    public void onTaskComplete(String result, int id) {

        switch (id) {
            case TEMPLATES_LIST:
                try {
                    if (result != null && result.length() != 0) {
                        Type dataType = new TypeToken<ArrayList<TemplateDTO>>() {
                        }.getType();
                        JSONObject jObject = new JSONObject(result);
                        if (jObject.has("data")) {
                            templts = CommonUtil.getGsonObject().fromJson(jObject.getJSONArray("data").toString(), dataType);
                            // Sorts ascending by order: orders 3, 1, 2 come out as 1, 2, 3.
                            Collections.sort(templts, new Comparator<TemplateDTO>() {
                                @Override
                                public int compare(TemplateDTO lhs, TemplateDTO rhs) {
                                    return Integer.valueOf(lhs.getOrder()).compareTo(Integer.valueOf(rhs.getOrder()));
                                }
                            });
                            // Iterates a shallow copy while removing from templts, since removing
                            // from the list being looped over would throw
                            // ConcurrentModificationException.
                            ArrayList<TemplateDTO> tmp = (ArrayList<TemplateDTO>) templts.clone();
                            for (TemplateDTO dto : tmp) {
                                // Entries with published 0 are dropped from the cache.
                                if (dto.getPublished() == 0)
                                    templts.remove(dto);
                            }
                            tempList.clear();
                            tempList.addAll(templts);
                            rec_template.setLayoutManager(new LinearLayoutManager(getActivity()));
                            templatesAdapter = new TemplatesAdapter(getActivity(), tempList, isLogo, TEMPLATES_LIST, userId);
                            rec_template.setAdapter(templatesAdapter);
                            // The list is refiltered by the chosen category, or by "all" when
                            // none is chosen yet.
                            filterCategory(selectedCategory == null ? categories.get(1) : selectedCategory);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CUSTOM_LIST:
                try {
                    if (result != null && result.length() != 0) {
                        Type dataType = new TypeToken<ArrayList<TemplateDTO>>() {
                        }.getType();
                        JSONObject jObject = new JSONObject(result);
                        // A response without a data key counts as no custom signs: an alert is
                        // shown and the list becomes empty, so the next visit to My Signs fetches
                        // again.
                        if (jObject.has("data")) {
                            templtsNew = CommonUtil.getGsonObject().fromJson(jObject.getJSONArray("data").toString(), dataType);
                        } else {
                            CommonUtil.showOkDialog(requireContext(),requireActivity().getResources().getString(R.string.alert),"No custom sign available");
                            templtsNew=new ArrayList<>();
                        }
                        // The adapter is swapped only if My Signs is still the selected category;
                        // if the user has moved on, the list is just kept for later.
                        if (selectedCategory != null && selectedCategory.getSlug().equals("My Signs / Favs")) {
                        rec_template.setLayoutManager(new LinearLayoutManager(getActivity()));
                        templatesAdapter = new TemplatesAdapter(getActivity(), templtsNew, isLogo, 0, userId);
                        rec_template.setAdapter(templatesAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void filterStarCategory() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add_logo:
                FireBaseEventClass fireBaseEventClass = new FireBaseEventClass(getActivity(), "a_Add_you_logo_option");
                // The layout manager state is saved before the adapter swaps and restored after them.
                RecyclerView.LayoutManager layoutManager = rec_template.getLayoutManager();
                Parcelable scrollState = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
                // filterCategory switches to "all" and clears isLogo first, so the flip that
                // follows leaves isLogo true on each click, and the new adapter shows all
                // templates with it.
                filterCategory(categories.get(1));
                isLogo = !isLogo;
                templatesAdapter = new TemplatesAdapter(getActivity(), tempList, isLogo, TEMPLATES_LIST, userId);
                rec_template.setAdapter(templatesAdapter);
                if (layoutManager != null && scrollState != null) {
                    layoutManager.onRestoreInstanceState(scrollState);
                }
                break;
            case R.id.rl_cat:
                // Tapping the category row opens the spinner's dropdown.
                spn_template.performClick();
                break;
        }
    }

    @Override
    public void loadProductDetails(Product product) {

    }

    @Override
    public void captureImage() {

    }

    @Override
    public void selectFromGallary() {

    }

    @Override
    public void filterCategory(Category category) {
        // Clears the logo flag and the shown list before refilling it for the given category.
        isLogo = false;
        tempList.clear();
        if (category != null)
            selectedCategory = category;
        tv_cate.setText(category.getTitle());
        // My Signs hides the add-logo button and uses the custom list: the cached one if it is
        // non-empty, otherwise a CUSTOM_LIST request with the stored user id, answered in
        // onTaskComplete.
        if (selectedCategory.getSlug().equals("My Signs / Favs")) {
            btn_add_logo.setVisibility(View.GONE);
            if(templtsNew!=null && templtsNew.size() != 0) {
                rec_template.setLayoutManager(new LinearLayoutManager(getActivity()));
                templatesAdapter = new TemplatesAdapter(getActivity(), templtsNew, isLogo, 0, userId);
                rec_template.setAdapter(templatesAdapter);
            }else {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");

                HashMap<String, String> param = new HashMap<>();
                param.put("user_id", String.valueOf(sharedPreferences.getInt("user_id", 0)));
                StoreCall storeCall = new StoreCall(StoreUtil.GetCustomTempaltes, getActivity(), param, this, CUSTOM_LIST, true, header, getString(R.string.loading), 1);
            }
        } else {
            btn_add_logo.setVisibility(View.VISIBLE);
            // "all" copies every cached template. Any other slug keeps templates whose sign type
            // matches it, ignoring case, and "signs" also keeps every type except floor: with
            // types signs, window and floor, "signs" gives signs and window, while "floor" gives
            // only floor.
            if (selectedCategory.getSlug().equals("all")) {
                tempList.addAll(templts);
            } else {
                for (TemplateDTO dto : templts) {
                    if (dto.getSignType().equalsIgnoreCase(category.getSlug())) {
                        tempList.add(dto);
                    } else if (selectedCategory.getSlug().equals("signs") && !dto.getSignType().equalsIgnoreCase("floor")) {
                        tempList.add(dto);
                    }
                }
            }
            // A fresh adapter is built on each filter, so the cleared isLogo reaches it.
            templatesAdapter = new TemplatesAdapter(getActivity(), tempList, isLogo, TEMPLATES_LIST, userId);
            rec_template.setAdapter(templatesAdapter);
        }
    }

    @Override
    public boolean performNext() {
        return false;
    }

    @Override
    public boolean checkFavourite(Product signproduct) {
        return false;
    }

    @Override
    public void setRelated(ArrayList<Product> related) {

    }

    @Override
    public void checkFavouriteProduct(Product favProduct) {

    }

    @Override
    public boolean addFavouriteVarient(Product varientProduct) {
        return false;
    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void addProductToGrid(Product product) {

    }

}
