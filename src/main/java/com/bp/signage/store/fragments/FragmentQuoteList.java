/*
 * Shows the stored quotes in a list built from a DbHandler and a QuoteListAdapter, with search,
 * multi-select deletion, a tutorial video link and a link to the order list. The view is wired
 * once in onViewCreated. After that, the quotes field and quoteListAdapter are the shared state
 * that clicks, typing and the delete dialog read and replace. Typing in the search box goes
 * through the TextWatcher callbacks straight into the adapter's filter. The sort dialog held by
 * the Home activity is pointed at the current adapter whenever that adapter is rebuilt. The class
 * also holds an intro pager with seven indicator dots, a billing address helper and a cost
 * calculation for quotes.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bp.signage.ActivityVideoDemo;
import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.SimpleDividerItemDecoration;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.adapter.HomePageAdapter;
import com.bp.signage.store.adapter.QuoteListAdapter;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.util.DialogSortQuote;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Registered as the click listener of its buttons, with onClick calling up to BaseFragment first,
 * and as the TextWatcher of the search field.
 */
public class FragmentQuoteList extends BaseFragment implements TextWatcher {

    private RecyclerView rec_ass_list;
    private QuoteListAdapter quoteListAdapter;
    /**
     * The list read from the database and handed to the adapter; the delete handler reads each
     * quote's checked flag from it and replaces it after deleting.
     */
    private ArrayList<Quote> quotes;
    private DbHandler dbHandler;
    private LinearLayout baseLayout;
    private LinearLayout deleteLayout;
    private SharedPreferences sharedPreferences;
    private RelativeLayout rl_pager, rl_search;
    private ViewPager viewPager;
    private LinearLayout llPagerDots;
    private HomePageAdapter homePageAdapter;
    /**
     * Seven dots built by setupPagerIndidcatorDots; dot i is highlighted when pager page i is
     * selected.
     */
    private ImageView[] ivArrayDotsPager;
    private EditText et_search;
    private View progress;
    private TextView progress_text;
    /**
     * Only read in the pager listener, where a null value skips the loading call.
     */
    private SyncService syncService;

    public FragmentQuoteList() {
    }

    public static FragmentQuoteList newInstance() {
        return new FragmentQuoteList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_list, container, false);
    }

    /**
     * The search icon belongs to the activity rather than this fragment's view, so the fragment
     * that becomes visible re-binds it to its own onClick; the activity check skips this while the
     * fragment is detached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            getActivity().findViewById(R.id.iv_search).setOnClickListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeTitle(getResources().getString(R.string.app_name));
        showActionBar();
        getActivity().findViewById(R.id.iv_search).setOnClickListener(this);
        progress_text = view.findViewById(R.id.progress_text);
        progress_text.setText(R.string.updating_product_list_please_wait);
        progress = view.findViewById(R.id.vi_progress);
        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        view.findViewById(R.id.btn_tutorial).setOnClickListener(this);
        dbHandler = new DbHandler(getActivity());
        // Favourites are cleared in the database every time this view is created.
        dbHandler.deleteFavourites();
        // The connectivity check runs only when the "isFirst" preference is true; a missing
        // preference counts as false.
        if (sharedPreferences.getBoolean("isFirst", false)) {
            CommonUtil.getConnectivityStatus(getActivity());
        }
        baseLayout = view.findViewById(R.id.ll_new);
        deleteLayout = view.findViewById(R.id.ll_multiple_delete);
        view.findViewById(R.id.btn_delete_multiple).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_cancel).setOnClickListener(this);
        rec_ass_list = view.findViewById(R.id.rec_ass_list);
        // Quotes are loaded once here and reloaded only after a multiple delete.
        quotes = dbHandler.getQuoteList();
        rec_ass_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_ass_list.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        quoteListAdapter = new QuoteListAdapter(getActivity(), quotes, rec_ass_list, baseLayout, deleteLayout);
        rec_ass_list.setAdapter(quoteListAdapter);
        view.findViewById(R.id.btn_orders).setOnClickListener(this);
        rl_search = view.findViewById(R.id.rl_search);
        view.findViewById(R.id.btn_close_search).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = view.findViewById(R.id.et_search);
        // Each keystroke reaches onTextChanged, which filters the adapter.
        et_search.addTextChangedListener(this);
        ((Home) getActivity()).setSortDialog(new DialogSortQuote(quoteListAdapter, getActivity()));
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_close_search:
                rl_search.setVisibility(View.GONE);
                if (quoteListAdapter != null) {
                    quoteListAdapter.filter("");
                }
                CommonUtil.hideSoftKeyboard(getActivity());
                break;
            case R.id.btn_new:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
            case R.id.btn_delete_cancel:
                quoteListAdapter.enableMultipleDelete(false);
                break;
            case R.id.btn_delete_multiple:
                // This loop only tests whether at least one quote is checked: the first hit shows
                // a single confirm dialog and returns, so the please-select message below is
                // reached only when none are checked.
                for (Quote quote : quotes) {
                    if (quote.isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_the_selected_quotes));
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                quoteListAdapter.enableMultipleDelete(false);
                                // Deletes every checked quote by id, not just the one that opened
                                // the dialog.
                                for (Quote quote : quotes) {
                                    if (quote.isChecked()) {
                                        dbHandler.deleteQuote(quote.getQuoteId());
                                    }
                                }
                                // The list is reread from the database and a fresh adapter
                                // replaces the old one, so the sort dialog must then be given the
                                // new adapter; otherwise it would keep sorting the discarded one.
                                quotes = dbHandler.getQuoteList();
                                quoteListAdapter = new QuoteListAdapter(getActivity(), quotes, rec_ass_list, baseLayout, deleteLayout);
                                rec_ass_list.setAdapter(quoteListAdapter);
                                ((Home) getActivity()).setSortDialog(new DialogSortQuote(quoteListAdapter, getActivity()));
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Cancel leaves the checked flags and the database untouched but
                                // still leaves multi-select mode.
                                quoteListAdapter.enableMultipleDelete(false);
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
                CommonUtil.showOkDialog(getActivity(), getString(R.string.delete), getString(R.string.please_select_quotes));
                break;
            case R.id.btn_orders:
                changeFragmentWithBackStack(new FragmentOrderList(), false);
                break;
            case R.id.btn_tutorial:
                Intent intent = new Intent(getActivity(), ActivityVideoDemo.class);
                intent.putExtra("vimeoUrl", getResources().getString(R.string.store_tutorial_url));
                getActivity().startActivity(intent);
                break;
            case R.id.iv_search:
                // Opening clears the box, and setText fires onTextChanged, which filters with an
                // empty string; closing filters with an empty string directly.
                if (rl_search.getVisibility() == View.GONE) {
                    rl_search.setVisibility(View.VISIBLE);
                    et_search.setText("");
                } else {
                    rl_search.setVisibility(View.GONE);
                    if (quoteListAdapter != null) {
                        quoteListAdapter.filter("");
                    }
                }
                break;
        }
    }

    /**
     * Shows the intro pager over the list with the action bar hidden, and stores "pager" as false;
     * commit writes that preference synchronously.
     */
    private void initializePager(View view) {
        hideActionBar();
        sharedPreferences.edit().putBoolean("pager", false).commit();
        viewPager = view.findViewById(R.id.vp_data);
        rl_pager = view.findViewById(R.id.rl_pager);
        rl_pager.setVisibility(View.VISIBLE);

        llPagerDots = view.findViewById(R.id.pager_dots);
        homePageAdapter = new HomePageAdapter(getActivity(), getChildFragmentManager());
        // Dots are created before the adapter is set, so ivArrayDotsPager is filled by the time
        // page-change callbacks index into it.
        setupPagerIndidcatorDots();
        viewPager.setAdapter(homePageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moving past the last dotted page closes the intro pager
                if (i == 7) {
                    rl_pager.setVisibility(View.GONE);
                    showActionBar();
                    // The loading call is skipped while syncService is null.
                    if (syncService != null) {
                        syncService.showLoading();
                    }
                } else {
                    // Pages 0 to 6 map onto the seven dots: all dots are reset, then dot i is
                    // highlighted, so page 3 lights the fourth dot.
                    for (int j = 0; j < ivArrayDotsPager.length; j++) {
                        ivArrayDotsPager[j].setImageResource(R.drawable.indicator_unselect);
                    }
                    ivArrayDotsPager[i].setImageResource(R.drawable.indicator_select);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Builds seven ImageView dots with 5 px side margins and appends them to llPagerDots in order,
     * so dot index matches pager page index.
     */
    private void setupPagerIndidcatorDots() {
        ivArrayDotsPager = new ImageView[7];
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set margins for the indidcator dots (Left, Top, Right, Bottom)
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);

            if (i == 0) {
                // The first dot starts out selected
                ivArrayDotsPager[i].setImageResource(R.drawable.indicator_select);
            } else {
                ivArrayDotsPager[i].setImageResource(R.drawable.indicator_unselect);
            }

            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a dot only makes it fully opaque; it does not change the pager page.
                    view.setAlpha(1.0f);
                }
            });
            //  Add the indidcator dots to indicator dots linearlayout
            // in order to be displayed
            llPagerDots.addView(ivArrayDotsPager[i]);
            // Raising the dot row on each pass keeps it above its sibling views in the layout.
            llPagerDots.bringToFront();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The "" + s concatenation turns the CharSequence into a String for filter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (quoteListAdapter != null) {
            quoteListAdapter.filter("" + s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Fills a quote's billing address from the cloud company profile when a cloud login exists,
     * otherwise from the last billing address saved in the database; if neither yields one, the
     * quote is left unchanged.
     */
    private void setQuoteBillingAddress(Quote quote) {
        DbHandler dbHandler = new DbHandler(getActivity());
        CloudUtil cloudUtil = new CloudUtil(getActivity(), null);
        if (cloudUtil.isAlreadyLogin()) {
            CompanyDTO companyDTO = cloudUtil.getCloudCompnayDetail();
            CustomerDetails customerDetails = new CustomerDetails();
            customerDetails.setName(companyDTO.getCompanyName());
            customerDetails.setAddress1(companyDTO.getAddress1());
            customerDetails.setAddress2(companyDTO.getAddress2());
            customerDetails.setAddress3(companyDTO.getAddress3());
            customerDetails.setZipCode(companyDTO.getZipCode());
            customerDetails.setCounty(companyDTO.getCounty());
            customerDetails.setPhoneNo(companyDTO.getPhoneNo());
            customerDetails.setEmail(companyDTO.getEmail());
            customerDetails.setCompanyID(companyDTO.getCompanyID());
            customerDetails.setCloudCompanyId(companyDTO.getCloudCompanyId());
            // In the cloud branch the quote's company id becomes the cloud company id, while the
            // local branch instead sets the billing address id from the stored details' company
            // id.
            quote.setCompanyId(customerDetails.getCloudCompanyId());
            quote.setBillingAddress(customerDetails);
        } else {
            CustomerDetails customerDetails = dbHandler.getLastBillingAddress();
            if (customerDetails != null) {
                quote.setBillingAddress(customerDetails);
                quote.setBillingAddressId(customerDetails.getCompanyID());
            }
        }
    }

    /**
     * Prices a quote from its commissioning cost plus a fixed 9.95 shipping charge, with a 20
     * percent uplift stored as VAT; for example, a commissioning cost of 100 gives net 100.00,
     * 109.95 before uplift, total 131.94 and vat 21.99.
     */
    public void calculateCost(Quote quote) {
        float netCost = CommonUtil.round(quote.getCommissioningCost(), 2);
        float shipCharges = 9.95f;
        float totalCost = (netCost + shipCharges);
        totalCost = CommonUtil.round(totalCost * 1.2f, 2);
        // VAT is the difference between the rounded total and the pre-uplift sum rather than a
        // separate 20 percent figure, so total minus vat matches net plus shipping to two
        // decimals.
        float vat = CommonUtil.round(totalCost - (netCost + shipCharges), 2);
        quote.setNetCost(netCost);
        quote.setShipCharges(shipCharges);
        quote.setVat(vat);
        quote.setTotalCost(totalCost);
        // The item count is reset to zero, then the quote is logged as JSON under the quotedata
        // tag.
        quote.setNoOffItems(0);
        String quoteData = new Gson().toJson(quote);
        Log.d("quotedata", quoteData);
    }

}
