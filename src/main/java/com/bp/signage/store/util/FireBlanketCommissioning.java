/*
 * Non-cancelable dialog asking whether to add fire blanket commissioning to a quote. On open it
 * highlights the commissioning row by simulating a tap on it. Add counts units across the given
 * products and writes that count and a cost to the quote. The cost gets an extra 38 when the quote
 * has no other commissioning or wall-hang entries. No and Close set both count and cost to zero.
 */
package com.bp.signage.store.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

public class FireBlanketCommissioning extends Dialog implements View.OnClickListener {
    private TextView commissioning;

    private TextView tv_check_one;
    private RelativeLayout rl_comm;


    ArrayList<Product> fireExtenProducts;
    private Context context;
    private Quote quote;


    /**
     * Back and outside taps are disabled, so the user must choose a button.
     */
    public FireBlanketCommissioning(Context context, Quote quote, ArrayList<Product> fireExtenProducts) {
        super(context);
        this.fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = quote;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses an empty product list, so Add records zero items.
     */
    public FireBlanketCommissioning(Context context, Quote quote) {
        super(context);
        this.fireExtenProducts = new ArrayList<Product>();
        this.context = context;
        this.quote = quote;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Leaves context, quote and the product list null, while onCreate and onClick use them.
     */
    public FireBlanketCommissioning(Context context) {
        super(context);
    }


    /**
     * Sets the same fields but keeps the dialog's default cancelable behaviour.
     */
    public FireBlanketCommissioning(Context context, Quote quote, ArrayList<Product> fireExtenProducts, QuoteImage fireExting) {
        super(context);
        this.fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = quote;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fireblanket_commissioning);
        commissioning = findViewById(R.id.tv_price);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        tv_check_one = findViewById(R.id.tv_check_one);

        rl_comm = findViewById(R.id.rl_comm);
        rl_comm.setOnClickListener(this);
        // Runs the rl_comm branch of onClick right away, so the row starts highlighted.
        rl_comm.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Uses dismiss rather than cancel, so an OnCancelListener is not invoked, unlike
                // the other buttons.
                quote.setFireblanketCommissioningCost(0);
                quote.setNoOfFireblanketCommission(0);
                this.dismiss();
                break;
            case R.id.btn_add:
                cancel();
                int items = 0;
                for (Product products : fireExtenProducts
                ) {
                    // A quantity above 1 adds that quantity; 0 or 1 counts as one unit. Quantities
                    // 3, 1 and 0 give 3 + 1 + 1 = 5.
                    if (products.getQuantity() > 1)
                        items = items + products.getQuantity();
                    else
                        items++;

                    Log.d("items", "This is the no-->" + items);
                }
                quote.setNoOfFireblanketCommission(items);
                // The extra 38 applies only when neither commissioning nor wall-hang counts are
                // set on the quote.
                if (quote.getNoOfCommissioning() == 0 && quote.getNoOfWallhang() == 0) {
                    quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(items) + 38);
                } else
                    quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(items));
                break;
            case R.id.btn_no:
                quote.setFireblanketCommissioningCost(0);
                quote.setNoOfFireblanketCommission(0);
                cancel();
                break;
            case R.id.rl_comm:
                // Only highlights the row; it does not change the quote.
                rl_comm.setBackgroundColor(context.getResources().getColor(R.color.store_theme_color));
                tv_check_one.setTextColor(Color.WHITE);
                commissioning.setTextColor(Color.WHITE);
                break;
        }
    }
}
