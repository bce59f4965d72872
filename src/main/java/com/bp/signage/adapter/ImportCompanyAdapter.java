/*
 * Single-choice list of companies to import. Each row shows the company name and a radio button
 * that mirrors isSelected, on alternating background colours. Tapping either the row or its radio
 * clears isSelected on every item, marks that row's company and refreshes the list. The choice is
 * kept in the CompanyDTO objects themselves.
 */
package com.bp.signage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.model.CompanyDTO;

import java.util.ArrayList;

public class ImportCompanyAdapter extends ArrayAdapter<CompanyDTO> {
    private Context mContext;
    private ArrayList<CompanyDTO> mData;

    public ImportCompanyAdapter(Context context, ArrayList<CompanyDTO> mData) {
        super(context, R.layout.lib_row, mData);
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CompanyDTO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.import_company_row, parent, false);
            holder.cmnyName = convertView.findViewById(R.id.companyName);
            holder.checkBtn = convertView.findViewById(R.id.companySelection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Odd positions get the darker blue and even positions the lighter one: position 0 is
        // light, 1 dark, 2 light.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(Color.parseColor("#0097ee"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#7dd4f7"));
        }

        holder.cmnyName.setText(mData.get(position).getCompanyName());
        // The check state is set in both branches, so a recycled row never keeps the previous
        // row's state.
        if (mData.get(position).isSelected()) {
            holder.checkBtn.setChecked(true);
        } else {
            holder.checkBtn.setChecked(false);
        }

        // New listeners are set on each bind, so each one captures the position the view shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setSelected(false);
                }
                ((RadioButton) v.findViewById(R.id.companySelection)).setChecked(true);
                mData.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });

        holder.checkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same single-choice update as the row click, started from the radio itself.
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setSelected(false);
                }
                ((RadioButton) v).setChecked(true);
                mData.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView cmnyName;
        private RadioButton checkBtn;
    }
}
