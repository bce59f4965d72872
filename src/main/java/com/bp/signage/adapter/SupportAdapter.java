/*
 * Feeds a dropdown list with the values of a LinkedHashMap, one text row per value, in the map's
 * insertion order. The keys are dropped when the values are copied into a list, so rows show only
 * the values. Rows are inflated once and then reused through a holder kept in each view's tag.
 */
package com.bp.signage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bp.signage.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SupportAdapter extends BaseAdapter {

    private List<String> data;
    private Context mContext;

    public SupportAdapter(Context mContext, LinkedHashMap<String, String> tempData) {

        this.mContext = mContext;
        // The values are copied at construction, so later changes to the map do not show in the
        // dropdown.
        data = new ArrayList<>(tempData.values());

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when there is no recycled view; a recycled row already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dropdown, parent, false);
            viewHolder.goText = convertView.findViewById(R.id.gotext);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position indexes the copied value list, so it matches the map's insertion order.
        viewHolder.goText.setText(data.get(position));

        return convertView;

    }

    private static class ViewHolder {
        public TextView goText;
    }
}
