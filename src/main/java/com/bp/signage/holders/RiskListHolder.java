/*
 * Holds the views of one risk row: the name text, the icon, the delete and edit buttons, and the
 * ass_row and deleteView layouts. They are found once when the holder is built, so binding only
 * sets values.
 */
package com.bp.signage.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

public class RiskListHolder extends RecyclerView.ViewHolder {

	public TextView riskName;
	public ImageView riskIcon;
	public ImageButton delete,editRisk;
	public RelativeLayout mAssLayout,viewOnClick;

	/**
	 * The ids must belong to the row layout passed in; against a different layout the lookups
	 * leave the fields null.
	 */
	public RiskListHolder(View convertView) {
		super(convertView);
		this.viewOnClick = convertView.findViewById(R.id.deleteView);
		this.mAssLayout = convertView.findViewById(R.id.ass_row);
		this.riskName = convertView.findViewById(R.id.tv_risk_name);
		this.riskIcon = convertView.findViewById(R.id.icon);
		this.delete = convertView.findViewById(R.id.btn_delete);
		this.editRisk = convertView.findViewById(R.id.btn_edit);
	}
}
