package com.bp.signage.store.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

/**
 * View holder for one product row of the quote summary. The add and remove icons keep the ids
 * iv_add and iv_remove, which the adapter's onClick switches on.
 */
public class QuoteItemHolder extends RecyclerView.ViewHolder {

    public TextView tv_quantity, tv_desc, tv_price, tv_stock;
    public ImageView iv_add, iv_remove, iv_item;

    public QuoteItemHolder(View itemView) {
        super(itemView);
        tv_quantity = itemView.findViewById(R.id.tv_quantity);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_stock = itemView.findViewById(R.id.tv_stock);
        iv_add = itemView.findViewById(R.id.iv_add);
        iv_remove = itemView.findViewById(R.id.iv_remove);
        // The product thumbnail sits under the iv_product id.
        iv_item = itemView.findViewById(R.id.iv_product);
    }

}
