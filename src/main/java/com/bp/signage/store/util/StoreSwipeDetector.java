/*
 * Touch listener for one row of a quote or purchase RecyclerView list. type picks the adapter: 0
 * uses quoteListAdapter and 1 uses purchaseListAdapter, and only the field passed to the chosen
 * constructor is set. A down event records x. A horizontal drag past 30 px stops the list from
 * taking over the gesture. A release with under 25 px of horizontal travel counts as a tap and
 * calls the adapter's selectRow. Events other than ACTION_DOWN are also fed to a GestureDetector.
 * The open and close animations slide the row sideways by the delete view's width.
 */
package com.bp.signage.store.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.store.adapter.PurchaseListAdapter;
import com.bp.signage.store.adapter.QuoteListAdapter;
import com.bp.signage.store.holders.QuoteHolder;

public class StoreSwipeDetector implements View.OnTouchListener {

	/**
	 * MIN_LOCK_DISTANCE is the horizontal travel, in pixels, after which the list is told not to
	 * intercept.
	 */
	private static final int MIN_DISTANCE = 300,
			MIN_LOCK_DISTANCE = 30;
	RecyclerView listView;
	/**
	 * Reset on every ACTION_DOWN so the request is sent at most once per gesture.
	 */
	private boolean motionInterceptDisallowed = false;

	private float downX, upX;

	private boolean isApproveVisible;

	private QuoteHolder holder;

	private Context context;

	/**
	 * 0 is the quote list, 1 the purchase list. The methods below dereference the adapter that
	 * type selects.
	 */
	private int type = 0;

	private int position;

	/**
	 * Purchase-list constructor; it sets type to 1.
	 */
	public StoreSwipeDetector(Context context, QuoteHolder holder, int position,
			RecyclerView listView,
			PurchaseListAdapter purchaseListAdapter) {
		super();
		this.holder = holder;
		this.type = 1;
		this.context = context;
		this.purchaseListAdapter = purchaseListAdapter;
		this.position = position;
		this.listView = listView;
		 this.gestureDetector = new GestureDetector(context,
                 new GestureListener());
	}

	/**
	 * Quote-list constructor; type stays 0.
	 */
	public StoreSwipeDetector(Context context, QuoteHolder holder, int position,
			RecyclerView listView,
			QuoteListAdapter quoteListAdapter) {
		super();
		this.holder = holder;
		this.context = context;
		this.quoteListAdapter = quoteListAdapter;
		this.position = position;
		this.listView = listView;
		 this.gestureDetector = new GestureDetector(context,
                 new GestureListener());
	}

	QuoteListAdapter quoteListAdapter;
	PurchaseListAdapter purchaseListAdapter;
	private GestureDetector gestureDetector;

	private LinearLayout.LayoutParams paraVisible = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	

	
	/**
	 * ACTION_DOWN returns true at once so the row gets the rest of the gesture, and that event
	 * never reaches gestureDetector. Every other action returns gestureDetector's result.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			motionInterceptDisallowed = false;

			return true;
		case MotionEvent.ACTION_MOVE:
			upX = event.getX();

			// Positive when the finger moves left. For example, down at 100 and move to 140 gives
			// -40; |-40| > 30, so the list stops intercepting.
			float deltaX = downX - upX;
			if (Math.abs(deltaX) > MIN_LOCK_DISTANCE
					&& listView != null) {
				// The request is made once per gesture. The flag is cleared on ACTION_DOWN, so each
				// later drag repeats it.
				if (!motionInterceptDisallowed) {
					listView
							.requestDisallowInterceptTouchEvent(true);
					motionInterceptDisallowed = true;
				}
			}
			if (Math.abs(deltaX) > 10) {
				if (deltaX < 0) {

					if (isApproveVisible) {

					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:

			upX = event.getX();
			// Only x is compared. Down at 200 and up at 215 gives 15 < 25, so the row is selected;
			// up at 240 gives 40, so nothing is selected.
			float x = Math.abs(downX - upX);
			if (x < 25.0) {
				if(type==0){
					quoteListAdapter.selectRow(holder);	
				}else{
					purchaseListAdapter.selectRow(holder);
				}
				
			}
			upX = event.getX();

		

			
			break;
		}
		return gestureDetector.onTouchEvent(event);

	}


	public void onSwipeRight(float distance) {
		
	}


	public void onSwipeLeft() {
		
	}


	public void onSwipeDown() {
		
	}


	public void onSwipeUp() {
		
	}

	/**
	 * Tells the adapter first, then matches deleteView's height to the row and slides mAssLayout
	 * left by deleteView's width over 250 ms. A TranslateAnimation only moves the drawing, so the
	 * listener fixes the real position.
	 */
	private void performOpenAnimation()
	{

		if(type==0){
			quoteListAdapter.performOpen(position);
		}else{
			purchaseListAdapter.performOpen(position);
		}


		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.deleteView.getLayoutParams();
		param.height = holder.mAssLayout.getHeight();
		holder.deleteView.setLayoutParams(param);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, -(holder.deleteView.getWidth()), 0, 0);
		translateAnimation.setDuration(250);
		holder.mAssLayout.startAnimation(translateAnimation);


		// Set when the animation starts, not when it ends.
		isApproveVisible = true;
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams();
				// A negative left margin and an equal right margin shift the row while keeping its
				// width.
				param.setMargins(-(holder.deleteView.getWidth()), 0, holder.deleteView.getWidth(), 0);
				holder.mAssLayout.setLayoutParams(param);

			}
		});

	}

	/**
	 * The reverse of the open animation. When it ends, the margins go back to zero and the row
	 * turns light gray.
	 */
	private void performCloseAnimation()
	{
		if(type==0){
			quoteListAdapter.performClose(position);
		}else{
			purchaseListAdapter.performClose(position);
		}


		TranslateAnimation translateAnimation = new TranslateAnimation(-(holder.deleteView.getWidth()), 0, 0, 0);
		translateAnimation.setDuration(250);
		holder.mAssLayout.startAnimation(translateAnimation);

		isApproveVisible = false;
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.color_light_gray));
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams();
				param.setMargins(0, 0, 0, 0);
				holder.mAssLayout.setLayoutParams(param);

			}
		});


	}
	

	private final class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 1;
        private static final int SWIPE_VELOCITY_THRESHOLD = 1;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	// A fling is never treated as handled, so it opens and closes nothing.
        	return false;
        	
        }
	}

}
