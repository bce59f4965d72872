/*
 * Wraps a grid cell whose root view is itself the ImageView, so no child lookup is needed.
 */
package com.bp.signage.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class GridRiskHolder extends RecyclerView.ViewHolder {

	public ImageView image;

	public GridRiskHolder(View convertView) {
		super(convertView);
		// Throws ClassCastException if the adapter inflates a root view of any other type.
		this.image = (ImageView) convertView;
	}
}
