/*
 * Finds the icon, approve label and product name views once, in the constructor, so the adapter
 * can bind each row through these public fields without looking them up again.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

/**
 * View holder for one pending shared-product row. tvApprove opens the product preview.
 */
public class PendingListHolder extends RecyclerView.ViewHolder {

    public TextView tv_product_name;
    public TextView tvApprove;
    public ImageView icon;

    public PendingListHolder(View itemView) {
        super(itemView);
        // Each id must exist in the row layout; findViewById returns null for a missing one.
        icon = itemView.findViewById(R.id.icon);
        tvApprove = itemView.findViewById(R.id.tvApprove);
        tv_product_name = itemView.findViewById(R.id.tv_product_name);
    }

}
