/*
 * Caches the labels, select checkbox, edit and delete buttons and three layouts of one row, each
 * found by id once in the row's view for reuse on every bind.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

/**
 * Quote Holder
 *
 */
public class QuoteHolder extends RecyclerView.ViewHolder {

	/**
	 * mAssLayout and rl_selectt map to the ass_row and rl_select ids.
	 */
	public RelativeLayout deleteView,mAssLayout,rl_selectt;
	/**
	 * Recycled rows keep the previous checked state, so binding has to set it for every row.
	 */
	public CheckBox btnSelect;
	public TextView quoteName,price,status, itemval, date;
	public ImageButton edit;
	public ImageButton delete;

	public QuoteHolder(View itemView) {
		super(itemView);

		quoteName = itemView.findViewById(R.id.tv_name);
		price = itemView.findViewById(R.id.tv_price);
		status = itemView.findViewById(R.id.tv_status);
		itemval = itemView.findViewById(R.id.tv_item);
		date = itemView.findViewById(R.id.tv_date);
		btnSelect = itemView.findViewById(R.id.btn_select);
		deleteView = itemView.findViewById(R.id.deleteView);
		mAssLayout = itemView.findViewById(R.id.ass_row);
		rl_selectt = itemView.findViewById(R.id.rl_select);
		edit = itemView.findViewById(R.id.btn_edit);
		delete = itemView.findViewById(R.id.btn_delete);

	}

}
