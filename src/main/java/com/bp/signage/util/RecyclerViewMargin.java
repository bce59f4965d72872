/*
 * Adds margin pixels above every item in a RecyclerView and leaves the other sides at zero; the
 * column count and item position are read but do not change the offset.
 */
package com.bp.signage.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

	private int margin;
	private final int columns;

	public RecyclerViewMargin(int margin, int columns) {
		this.margin = margin;
		this.columns = columns;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildLayoutPosition(view);

                outRect.top = margin ;
	}
}
