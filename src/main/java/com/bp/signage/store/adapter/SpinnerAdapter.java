/*
 * Feeds a list of strings to a spinner, showing each string in the tv_status text of a spinneritem
 * row.
 */
package com.bp.signage.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bp.signage.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    private List<String> strarr;
    private Context context;
    public SpinnerAdapter(Context context, List<String> strArrStatus){
        this.strarr = strArrStatus;
        this.context = context;
    }
    @Override
    public int getCount() {
        return strarr.size();
    }

    /**
     * No item object is returned, so callers read the string from their own list. Item ids are the
     * positions.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. No parent is passed,
        // so the root layout parameters of the layout are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.spinneritem, null, false);
        TextView status = view.findViewById(R.id.tv_status);
        status.setText(strarr.get(position));

        return view;
    }
}
