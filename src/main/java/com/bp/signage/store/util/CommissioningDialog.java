/*
 * Popup that lets the user pick commissioning or wall hanging for a quote, then writes the
 * resulting counts and costs into the Quote. onCreate preselects a row from the quote by
 * simulating a click. It hides the wall row unless some product in fireExtenProducts can be wall
 * hung, or whenever fireBlanket is set, and falls back to commissioning if the preselected row
 * ended up hidden. Row clicks only move the selection flags and colours. The quote changes only
 * through the three buttons, each of which first resets its commissioning and wall-hanging fields
 * to zero or false; Add then counts the products and prices them through CommonUtil.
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

public class CommissioningDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private TextView wallHanging, commissioning;
    /**
     * Selection state; after onCreate exactly one of isCommmissioning and isWallhanging is true,
     * since each row click sets one and clears the other.
     */
    private boolean isCommmissioning, isWallhanging, fireBlanket;
    private RelativeLayout rl_comm, rl_wall;
    private TextView tv_check_one, tv_wall;
    private Quote quote;

    ArrayList<Product> fireExtenProducts;

    public CommissioningDialog(Context context, Quote quote) {
        super(context);
        fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = quote;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public CommissioningDialog(Context context) {
        super(context);
    }

    public CommissioningDialog(Context context, Quote qt, ArrayList<Product> fireExtenProducts) {
        super(context);
        this.fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = qt;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Unlike the three-argument constructor, this one and the QuoteImage one leave the dialog
     * cancelable, so Back or a touch outside can close it without changing the quote.
     */
    public CommissioningDialog(Context context, Quote qt, ArrayList<Product> fireExtenProducts, boolean fireBlanket) {
        super(context);
        this.fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = qt;
        this.fireBlanket = fireBlanket;
    }

    public CommissioningDialog(Context context, Quote qt, ArrayList<Product> fireExtenProducts, QuoteImage qtyImage) {
        super(context);
        this.fireExtenProducts = fireExtenProducts;
        this.context = context;
        this.quote = qt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commissioning_popup);
        wallHanging = findViewById(R.id.tv_comm);
        commissioning = findViewById(R.id.tv_price);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        tv_check_one = findViewById(R.id.tv_check_one);
        tv_wall = findViewById(R.id.tv_wall);
        rl_wall = findViewById(R.id.rl_wall);
        rl_comm = findViewById(R.id.rl_comm);
        rl_comm.setOnClickListener(this);
        rl_wall.setOnClickListener(this);

        // The click listeners are already set above, so performClick runs onClick and sets the
        // flags and row colours exactly as a tap would.
        if (quote.isWallHanging()) {
            rl_wall.performClick();
        } else {
            rl_comm.performClick();
        }
        // Hidden by default and shown only if at least one product reports isWall_hang.
        rl_wall.setVisibility(View.GONE);
        for (Product product : fireExtenProducts) {
            if (product.isWall_hang()) {
                rl_wall.setVisibility(View.VISIBLE);
                break;
            }
        }
        if (fireBlanket) {
            rl_wall.setVisibility(View.GONE);
        }
        // If the quote had wall hanging but the wall row ended up hidden, commissioning is
        // selected instead, so Add cannot apply a choice the user cannot see.
        if (rl_wall.getVisibility() == View.GONE && isWallhanging) {
            rl_comm.performClick();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // No and close both clear all six fields; cancel() also fires any OnCancelListener,
            // while dismiss() fires only the dismiss listener.
            case R.id.btn_no:
                quote.setNoOfCommissioning(0);
                quote.setCommissioningCost(0);
                quote.setCommissioning(false);
                quote.setWallHanging(false);
                quote.setWallHangCost(0);
                quote.setNoOfWallhang(0);
                cancel();
                break;
            case R.id.btn_close:
                quote.setNoOfCommissioning(0);
                quote.setCommissioningCost(0);
                quote.setCommissioning(false);
                quote.setWallHanging(false);
                quote.setWallHangCost(0);
                quote.setNoOfWallhang(0);
                dismiss();
                break;
            case R.id.btn_add:
                // cancel() posts its cancel and dismiss callbacks to the main thread's queue, so
                // any listener runs after this case has finished writing the quote.
                cancel();

                /**
                 * Default value set for the commissioning and wallhanging.
                 */

                quote.setNoOfCommissioning(0);
                quote.setCommissioningCost(0);
                quote.setCommissioning(false);
                quote.setWallHanging(false);
                quote.setWallHangCost(0);
                quote.setNoOfWallhang(0);

                // Each product counts as its quantity, or as 1 when the quantity is 1 or less, so
                // a quantity of 0 still counts once. Example: products with quantities 3 (wall
                // hang), 0 and 2 give wall = 3 and comm = 1 + 2 = 3.
                int comm = 0;
                int wall = 0;

                for (Product product : fireExtenProducts) {
                    int q = 0;
                    if (product.getQuantity() > 1) {
                        q = 0 + product.getQuantity();
                    } else {
                        q = 1;
                    }
                    if (product.isWall_hang()) {
                        wall = wall + q;
                    } else {
                        comm = comm + q;
                    }
                    Log.d("items", "This is the no-->" + q);
                }

                // With wall hanging the totals stay apart, so the example gives 3 commissionings
                // and 3 wall hangs; otherwise all 6 become commissionings and noOfWallhang keeps
                // the 0 set above.
                if (isWallhanging) {
                    quote.setNoOfCommissioning(comm);
                    quote.setNoOfWallhang(wall);
                } else {
                    quote.setNoOfCommissioning(comm + wall);
                }
                quote.setCommissioning(isCommmissioning);
                quote.setWallHanging(isWallhanging);

                // Both costs are computed from the counts just stored, so the wall-hang cost is
                // computed from 0 when wall hanging was not picked.
                quote.setCommissioningCost(Float.valueOf(CommonUtil.calculateCommissioningCost(quote.getNoOfCommissioning())));
                quote.setWallHangCost(Float.valueOf(CommonUtil.calculateHangingCommissioningCost(quote.getNoOfWallhang())));
                break;
            // Selecting a row only updates the flags and colours; the choice reaches the quote
            // only when Add is pressed.
            case R.id.rl_comm:
                isWallhanging = false;
                isCommmissioning = true;
                rl_wall.setBackgroundColor(Color.TRANSPARENT);
                rl_comm.setBackgroundColor(context.getResources().getColor(R.color.store_theme_color));
                tv_check_one.setTextColor(Color.WHITE);
                commissioning.setTextColor(Color.WHITE);
                wallHanging.setTextColor(context.getResources().getColor(R.color.store_theme_color));
                tv_wall.setTextColor(Color.BLACK);
                break;
            case R.id.rl_wall:
                isWallhanging = true;
                isCommmissioning = false;
                rl_comm.setBackgroundColor(Color.TRANSPARENT);
                rl_wall.setBackgroundColor(context.getResources().getColor(R.color.store_theme_color));
                tv_check_one.setTextColor(Color.BLACK);
                commissioning.setTextColor(context.getResources().getColor(R.color.store_theme_color));
                wallHanging.setTextColor(Color.WHITE);
                tv_wall.setTextColor(Color.WHITE);
        }
    }
}
