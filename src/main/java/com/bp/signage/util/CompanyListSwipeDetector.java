package com.bp.signage.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.adapter.CompanyListAdapter;
import com.bp.signage.holders.CompanyHolder;

/**
 * Touch listener for one company row. A short tap selects the row through the adapter, and a
 * horizontal drag past 30 px stops the RecyclerView from intercepting the gesture.
 */
public class CompanyListSwipeDetector implements View.OnTouchListener {

    private static final int MIN_LOCK_DISTANCE = 30;
    /**
     * Horizontal travel under this many pixels between down and up counts as a tap.
     */
    private static final float MAX_TAP_DISTANCE = 25.0f;

    private Context context;
    private CompanyHolder holder;
    private int position;
    private RecyclerView listView;
    private CompanyListAdapter companyListAdapter;
    private boolean motionInterceptDisallowed = false;
    private float downX, upX;

    public CompanyListSwipeDetector(Context context, CompanyHolder holder, int position,
                                    RecyclerView listView, CompanyListAdapter companyListAdapter) {
        this.context = context;
        this.holder = holder;
        this.position = position;
        this.listView = listView;
        this.companyListAdapter = companyListAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                motionInterceptDisallowed = false;
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                upX = event.getX();
                if (Math.abs(downX - upX) > MIN_LOCK_DISTANCE && listView != null
                        && !motionInterceptDisallowed) {
                    listView.requestDisallowInterceptTouchEvent(true);
                    motionInterceptDisallowed = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                if (Math.abs(downX - upX) < MAX_TAP_DISTANCE) {
                    companyListAdapter.selectRow(holder);
                }
                return true;
        }
        return false;
    }
}
