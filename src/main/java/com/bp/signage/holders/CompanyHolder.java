/*
 * Holds the views of one company row for a RecyclerView adapter: the name and email text, the edit
 * and delete buttons, and the layouts with the ids ass_row and deleteView. They are looked up once
 * here, so binding only sets values on these fields.
 */
package com.bp.signage.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

public class CompanyHolder extends RecyclerView.ViewHolder {

    public TextView companyName;
    public TextView email;
    public ImageButton edit;
    public ImageButton delete;

    public RelativeLayout mAssLayout,viewOnClick;

    /**
     * Each id must exist in the row layout passed in, or the matching field stays null.
     */
    public CompanyHolder(View itemView) {

        super(itemView);

        this.viewOnClick = itemView.findViewById(R.id.deleteView);
        this.mAssLayout = itemView.findViewById(R.id.ass_row);
        this.companyName = itemView.findViewById(R.id.btn_company_name);
        this.email = itemView.findViewById(R.id.btn_company_email);
        this.edit = itemView.findViewById(R.id.btn_edit);
        this.delete = itemView.findViewById(R.id.btn_delete);
    }
}
