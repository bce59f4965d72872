package com.bp.signage.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.interfaces.QuoteInterface;
import com.bp.signage.store.adapter.QuoteItemAdapter;
import com.bp.signage.store.interf.SummaryInterface;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SimpleDividerItemDecoration;

/**
 * Last step of a quote: the items with their quantities and costs, the commissioning rows, and the
 * net, shipping, VAT and total costs. Quantities change through the adapter, which calls back
 * calculateCost. Checkout opens the guest dialog (login, create account or guest).
 */
public class QuoteSummary extends BaseFragment implements SummaryInterface {

    private Quote quote;
    private RecyclerView rec_summary;
    private QuoteItemAdapter quoteItemAdapter;
    private TextView tv_net_cost, tv_shipping_cost, tv_vat_cost, tv_total_cost;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quote_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showActionBar();
        changeTitle("Quote Summary");
        // The quote comes under "quote" in the arguments (grid and checkout), or else, with an
        // empty bundle from the product list, from the host activity's shared quote.
        if (quote == null && getArguments() != null && getArguments().containsKey("quote")) {
            quote = (Quote) getArguments().getSerializable("quote");
        } else if (quote == null) {
            quote = ((QuoteInterface) getActivity()).getQuote();
        }

        tv_net_cost = view.findViewById(R.id.tv_net_cost);
        tv_shipping_cost = view.findViewById(R.id.tv_shipping_cost);
        tv_vat_cost = view.findViewById(R.id.tv_vat_cost);
        tv_total_cost = view.findViewById(R.id.tv_total_cost);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_checkout).setOnClickListener(this);

        rec_summary = view.findViewById(R.id.rec_summary);
        rec_summary.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_summary.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // With images, the adapter merges each image's items into rows and puts them back on the
        // quote as its item list, so the costs below are worked out after it is built.
        quoteItemAdapter = new QuoteItemAdapter(getActivity(), quote.getItem(), this, quote);
        rec_summary.setAdapter(quoteItemAdapter);
        calculateCost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout:
                calculateCost();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                new GusetFragment(getActivity(), this).pickImage(bundle);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Net cost is every item's unit price (the variant's when it has one) times its quantity plus
     * merged additional units, plus the commissioning, wall-hang and fire blanket costs. Shipping
     * is 9.95, the total is (net + shipping) x 1.2 and VAT is the total less net and shipping, all
     * at two decimals.
     */
    @Override
    public void calculateCost() {
        float netCost = 0;
        for (Product product : quote.getItem()) {
            float price;
            if (product.getProductVariant() != null) {
                price = Float.parseFloat(product.getProductVariant().getPrice());
            } else {
                price = product.getPrice();
            }
            netCost = netCost + price * (product.getQuantity() + product.getAdditionalCount());
        }
        netCost = netCost + quote.getCommissioningCost() + quote.getWallHangCost() + quote.getFireblanketCommissioningCost();
        netCost = CommonUtil.round(netCost, 2);
        float shipCharges = 9.95f;
        float totalCost = CommonUtil.round((netCost + shipCharges) * 1.2f, 2);
        float vat = CommonUtil.round(totalCost - (netCost + shipCharges), 2);
        quote.setNetCost(netCost);
        quote.setShipCharges(shipCharges);
        quote.setVat(vat);
        quote.setTotalCost(totalCost);

        tv_net_cost.setText("\u00A3" + " " + CommonUtil.roundToString(netCost, 2));
        tv_shipping_cost.setText("\u00A3" + " " + CommonUtil.roundToString(shipCharges, 2));
        tv_vat_cost.setText("\u00A3" + " " + CommonUtil.roundToString(vat, 2));
        tv_total_cost.setText("\u00A3" + " " + CommonUtil.roundToString(totalCost, 2));
    }

    @Override
    public void addItem() {
        calculateCost();
    }

    @Override
    public void removeItem() {
        calculateCost();
    }
}
