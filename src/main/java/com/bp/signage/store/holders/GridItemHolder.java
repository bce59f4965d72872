/*
 * Caches the two image views of one item, looked up by id in the item's view, so each bind reuses
 * them.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

/**
 * Grid Holder
 * 
 */
public class GridItemHolder extends RecyclerView.ViewHolder {

	public ImageView image, iv_favs;

	public GridItemHolder(View itemView) {
		super(itemView);
		
		image =  itemView.findViewById(R.id.iv_risk);
		iv_favs = itemView.findViewById(R.id.iv_favs);

	}

}
