package com.bp.signage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.util.MyClass;

/**
 * Adapter over a fixed array for a drop-down. It also records the rating and index of the entry
 * whose text equals nameSel, ignoring case.
 */
public class AdapterDropDown extends BaseAdapter {
    public int rating;
    private Context mContext;
    private MyClass[] myObjs;
    private String nameSel;
    private boolean isChange = false;


    private int posi;

    public AdapterDropDown(Context mContext, int posi, MyClass[] myObjs, String nameSel) {
        this.mContext = mContext;
        this.myObjs = myObjs;
        this.nameSel = nameSel;
        /********** Find rating and position of the selected name **********/
        int i = 0;
        for (MyClass myObj : myObjs) {
            // Both the rating match and the index match below ignore case. If several entries
            // match, the last one wins. A null nameSel leaves both at 0.
            if (nameSel != null && nameSel.equalsIgnoreCase(myObj.getText())) {
                this.rating = myObj.getRating();
            }
            if (this.nameSel != null && this.nameSel.equalsIgnoreCase(myObj.getText())) {
                this.posi = i;
            }
            i++;
        }
    }

    /**
     * Returns 0 both when nothing matched and when the first entry matched.
     */
    public int getPosition() {
        return posi;
    }

    public void setPosition(int posi) {
        this.posi = posi;
    }

    @Override
    public int getCount() {
        return myObjs.length;
    }

    @Override
    public MyClass getItem(int position) {
        return myObjs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dropdown, parent, false);
            holder.goText = convertView.findViewById(R.id.gotext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.goText.setText(myObjs[position].getText());
        return convertView;
    }

    private static class ViewHolder {
        public TextView goText;
    }

}
