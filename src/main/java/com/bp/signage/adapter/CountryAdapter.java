/*
 * Turns the caller's country list into rows for a list or spinner widget: position i shows the
 * name of entry i, and the item id is the position itself. Rows are recycled. A new row is
 * inflated once and its text view is cached in a ViewHolder stored as the row's tag. A reused row
 * only has that cached view's text replaced.
 */
package com.bp.signage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.model.Country;

import java.util.ArrayList;

/**
 * Spinner adapter that shows one country name per row. Row i is countries.get(i), so callers read
 * the selected country by the spinner position.
 */
public class CountryAdapter extends BaseAdapter {

    /**
     * The inflater for new rows is built from this context.
     */
    private Context mContext;
    /**
     * The caller's list object, not a copy, so rows follow its current contents whenever the
     * widget redraws.
     */
    private ArrayList<Country> countries;

    public CountryAdapter(Context mContext, ArrayList<Country> countries) {
        this.mContext = mContext;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Country getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable if the list is reordered or an entry is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle. The parent is passed only for
        // layout params, with false so the widget attaches the row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dropdown, parent, false);
            viewHolder.goText = convertView.findViewById(R.id.gotext);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row was made by this method, so its tag is always a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.goText.setText(countries.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        public TextView goText;
    }
}
