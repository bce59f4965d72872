/*
 * Caches the three row layouts and the quantity, price and label text views of one list row, each
 * found once by id inside the row's inflated view, so an adapter can fill them on every bind
 * without searching the view tree again.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

public class CommissioningHolder extends RecyclerView.ViewHolder {

    /**
     * Every lookup below yields null when the inflated layout lacks that id, so this holder
     * expects a layout containing all eleven ids; calloutPrice, for one, comes from tv_comm_price.
     */
    public LinearLayout ll_commissioning, ll_blanket, ll_wallhang;
    public TextView calloutPrice;
    public TextView tv_quantity, tv_price, blanketquantity, blanketPrice, tv_products_for,
            wallhangquantity, wallhangPrice;

    public CommissioningHolder(View itemView) {
        super(itemView);

        calloutPrice = itemView.findViewById(R.id.tv_comm_price);
        ll_commissioning = itemView.findViewById(R.id.ll_commissioning);
        ll_blanket = itemView.findViewById(R.id.ll_blanket);
        ll_wallhang = itemView.findViewById(R.id.ll_wallhang);
        tv_quantity = itemView.findViewById(R.id.tv_quantity);
        tv_price = itemView.findViewById(R.id.tv_price);
        blanketquantity = itemView.findViewById(R.id.tv_blanket_quantity);
        blanketPrice = itemView.findViewById(R.id.tv_blanket_price);
        tv_products_for = itemView.findViewById(R.id.tv_products_for);
        wallhangquantity = itemView.findViewById(R.id.tv_wallhang_quantity);
        wallhangPrice = itemView.findViewById(R.id.tv_wallhang_price);
    }

}
