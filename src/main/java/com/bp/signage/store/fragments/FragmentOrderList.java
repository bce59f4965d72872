/*
 * Lists saved orders from DbHandler.getOrderList in a RecyclerView through QuoteListAdapter. A
 * search bar filters the list on every keystroke. A multiple-delete mode removes checked orders
 * after a confirmation dialog. Deleting reads the isChecked flags on the shared quotes list and
 * deletes each checked quote by id. It then reloads the orders, puts in a new adapter and gives
 * the host Home a new sort dialog built on that adapter. Other buttons switch to the quote list.
 */
package com.bp.signage.store.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.bp.signage.BaseFragment;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.SimpleDividerItemDecoration;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.adapter.QuoteListAdapter;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.util.DialogSortQuote;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

public class FragmentOrderList extends BaseFragment implements TextWatcher {
    private DbHandler dbHandler;
    private RecyclerView rec_ass_list;
    private QuoteListAdapter quoteListAdapter;
    /**
     * The isChecked flags on these items decide what multiple delete removes; after a delete, the
     * field is replaced by a fresh list from the database.
     */
    private ArrayList<Quote> quotes;
    private LinearLayout baseLayout, deleteLayout;
    private EditText et_search;
    private RelativeLayout rl_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideActionBar();
        dbHandler = new DbHandler(getActivity());
        baseLayout = view.findViewById(R.id.ll_new);
        deleteLayout = view.findViewById(R.id.ll_multiple_delete);
        rec_ass_list = view.findViewById(R.id.rec_ass_list);
        quotes = dbHandler.getOrderList();
        rec_ass_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_ass_list.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The adapter receives the recycler view and both bottom layouts, the normal one and the
        // multiple-delete one.
        quoteListAdapter = new QuoteListAdapter(getActivity(), quotes, rec_ass_list, true, baseLayout, deleteLayout);
        rec_ass_list.setAdapter(quoteListAdapter);
        rl_search = view.findViewById(R.id.rl_search);
        view.findViewById(R.id.btn_close_search).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        view.findViewById(R.id.btn_quotes).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_multiple).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the cases below.
        super.onClick(v);
        switch (v.getId()) {
            // Closing search resets the adapter filter to an empty string and hides the keyboard;
            // the typed text itself stays in et_search.
            case R.id.btn_close_search:
                rl_search.setVisibility(View.GONE);
                if (quoteListAdapter != null) {
                    quoteListAdapter.filter("");
                }
                CommonUtil.hideSoftKeyboard(getActivity());
                break;

            case R.id.iv_search:
                // Only toggles whether the search bar is visible; the current filter is not
                // changed.
                if (rl_search.getVisibility() == View.GONE) {
                    rl_search.setVisibility(View.VISIBLE);
                } else {
                    rl_search.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_quotes:
                changeMainFragment(new FragmentQuoteList(), false);
                break;

            case R.id.btn_new:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;

            case R.id.btn_delete_multiple:
                // Stops at the first checked quote and shows one confirmation for the whole set,
                // then returns. If nothing is checked, the loop ends and the "please select order"
                // dialog is shown instead.
                for (Quote quote : quotes) {
                    if (quote.isChecked()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("" + getResources().getString(R.string.alert));
                        alertDialogBuilder.setMessage("" + getResources().getString(R.string.do_you_want_to_delete_the_selected_orders));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                                quoteListAdapter.enableMultipleDelete(false);
                                // Reads the quotes field again when Yes is pressed, so it deletes
                                // whatever is checked at that moment.
                                for (Quote quote : quotes) {
                                    if (quote.isChecked()) {
                                        dbHandler.deleteQuote(quote.getQuoteId());
                                    }
                                }
                                // Rebuilds the list and the adapter from the database after
                                // deleting. The host is cast to Home so its sort dialog works on
                                // the new adapter and not the old one.
                                quotes = dbHandler.getOrderList();
                                quoteListAdapter = new QuoteListAdapter(getActivity(), quotes, rec_ass_list, baseLayout, deleteLayout);
                                rec_ass_list.setAdapter(quoteListAdapter);
                                ((Home) getActivity()).setSortDialog(new DialogSortQuote(quoteListAdapter, getActivity()));
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                quoteListAdapter.enableMultipleDelete(false);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // Returning here skips the "please select order" fallback below.
                        return;
                    }
                }
                CommonUtil.showOkDialog(getActivity(), "" + getString(R.string.delete), "" + getString(R.string.please_select_order));
                break;

            case R.id.btn_delete_cancel:
                quoteListAdapter.enableMultipleDelete(false);
                break;
        }
    }

    /**
     * Empty because TextWatcher requires it; filtering happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (quoteListAdapter != null) {
            quoteListAdapter.filter(s + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
