/*
 * Single-choice list of hazard libraries shown inside a dialog. Each row shows the library name
 * and a radio button that mirrors isSelected. Tapping the title or the row layout, or checking the
 * radio, clears isSelected on every item and marks the chosen one. It then refreshes the list and
 * cancels the dialog. The choice lives in the HazardLibrary objects, so the selected entry is the
 * one left with isSelected true.
 */
package com.bp.signage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.cloudModels.HazardLibrary;

import java.util.ArrayList;

public class HazardLibraryAdapter extends ArrayAdapter<HazardLibrary> implements View.OnClickListener {
    private Activity mContext;
    private ArrayList<HazardLibrary> mData;
    private Dialog dialog;

    public HazardLibraryAdapter(Activity context, ArrayList<HazardLibrary> mData, Dialog dialog) {
        super(context, R.layout.lib_row, mData);
        this.mContext = context;
        this.mData = mData;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HazardLibrary getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.lib_row, parent, false);
            holder.radioButton = convertView.findViewById(R.id.rad_hazard_comp);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.ll_main = convertView.findViewById(R.id.ll_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The old listener is detached before setChecked, so restoring a recycled row's state
        // cannot fire the previous row's handler, change the selection or cancel the dialog.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.tv_title.setText(mData.get(position).getLibrary_name());
        holder.radioButton.setChecked(mData.get(position).isSelected());

        // The tags carry the item itself, which onClick reads back instead of a position.
        holder.tv_title.setTag(mData.get(position));
        holder.tv_title.setOnClickListener(this);

        holder.ll_main.setTag(mData.get(position));
        holder.ll_main.setOnClickListener(this);

        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setSelected(false);
                    }
                    mData.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
                // Cancel runs on every check change that reaches this listener, not only when the
                // button becomes checked.
                dialog.cancel();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        RadioButton radioButton;
        TextView tv_title;
        LinearLayout ll_main;
    }

    @Override
    public void onClick(View v) {
        // v must be one of the views tagged in getView, or the cast fails.
        final HazardLibrary hazardLibrary = (HazardLibrary) v.getTag();
        // Every flag is cleared first, so exactly one item is left selected.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
        }
        hazardLibrary.setSelected(true);
        notifyDataSetChanged();
        dialog.cancel();
    }
}
