/*
 * Draws a line below each visible RecyclerView row, spanning the list's width inside its
 * horizontal padding. The drawable is loaded once in the constructor and reused for every row.
 */
package com.bp.signage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    public SimpleDividerItemDecoration(Context context)
    {
        mDivider= context.getResources().getDrawable(R.drawable.line_divider);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left=parent.getPaddingLeft();
        int right=parent.getWidth()-parent.getPaddingRight();
        int childCount=parent.getChildCount();
        // Only attached children are visited, so rows scrolled off screen get no divider.
        for (int i=0; i<childCount;i++)
        {
            View v=parent.getChildAt(i);
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)v.getLayoutParams();
            // For example, a child with bottom 120, a bottom margin of 4 and a 2 px drawable gets
            // a line from y=124 to y=126.
            int top=v.getBottom()+params.bottomMargin;
            int bottom=top+mDivider.getIntrinsicHeight();
            mDivider.setBounds(left,top,right,bottom);
            mDivider.draw(c);
        }

    }
}
