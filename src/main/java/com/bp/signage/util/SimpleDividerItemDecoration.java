/*
 * Draws a divider under each visible child of a RecyclerView, above the item content. The line
 * spans the list's width inside its padding. Passing listType 5 picks the gray divider, and any
 * other value gives the default one.
 */
package com.bp.signage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable mDivider;

	public SimpleDividerItemDecoration(Context context) {
		mDivider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_divider, null);
	}

	public SimpleDividerItemDecoration(Context context, int listType) {
		if(listType==5){
			mDivider =ResourcesCompat.getDrawable(context.getResources(), R.drawable.gray_line_divider, null);
		}else{
			mDivider =ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_divider, null);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();

			// Example: a child whose bottom is at 200 with a bottom margin of 8 and a divider 2
			// pixels high gets a line from y 208 to y 210.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
