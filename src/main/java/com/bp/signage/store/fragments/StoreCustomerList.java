/*
 * Lets the user pick a store customer from a list kept in the local database while a quote is in
 * progress, then returns to BillingAddressdetails. The quote comes in through the arguments and is
 * passed back out unchanged on both buttons. The list shown by the adapter is the same list object
 * that Next scans for the selected entry, so selection flags on those items decide which company
 * id is sent.
 */
package com.bp.signage.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.adapter.StoreCustomeradapter;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class StoreCustomerList extends BaseFragment {

    private DbHandler dbHandler;
    private ArrayList<CustomerDetails> customers;
    private Quote quote;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.customer_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments holding "quote" are required: getArguments() is dereferenced without a null
        // check.
        quote = (Quote) getArguments().getSerializable("quote");
        CommonUtil.hideSoftKeyboard(getActivity());
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        dbHandler = new DbHandler(getActivity());
        // The list is loaded once per view creation; later database changes are not shown until
        // the view is rebuilt.
        customers = dbHandler.getStoreCustomerList();
        RecyclerView lst_company = view.findViewById(R.id.lst_company);
        lst_company.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        lst_company.setLayoutManager(new LinearLayoutManager(getActivity()));
        lst_company.setAdapter(new StoreCustomeradapter(getActivity(), customers, quote));

        changeTitle(getResources().getString(R.string.customer_list));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {

                // Back rebuilds BillingAddressdetails with only the quote, so no company id is
                // passed.
                Fragment billingaddressdetails = new BillingAddressdetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                billingaddressdetails.setArguments(bundle);
                changeMainFragment(billingaddressdetails, true);

                break;
            }
            case R.id.btn_next: {

                // Stays 0 when nothing is selected. When several items are selected, the last one
                // in list order wins, because the loop does not stop at the first match.
                int companyId = 0;
                for (CustomerDetails customerDetails: customers) {
                    if(customerDetails.isSelected()){
                        companyId = customerDetails.getCompanyID();
                    }
                }

                Fragment billingaddressdetails = new BillingAddressdetails();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                // The int is boxed to Integer here, so the receiver reads it back as a
                // Serializable under "companyId".
                bundle.putSerializable("companyId", companyId);
                billingaddressdetails.setArguments(bundle);
                changeMainFragment(billingaddressdetails, true);

                break;
            }


        }
    }
}
