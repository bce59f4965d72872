/*
 * Lists product categories and reports clicks to a GridInterface so the caller can filter by the
 * chosen category. A click on a row or on its text makes the clicked category the only selected
 * one and rebinds all rows. performClick sends the filter again for the selected category. Rows
 * whose slug, or whose title when the slug is null, equals "My Signs / Favs" get their own
 * colours.
 */
package com.bp.signage.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Category;

import java.util.ArrayList;

public class StoreCategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Category> categories;
    private GridInterface items;
    public StoreCategoryAdapter (Context context, ArrayList<Category> categories, GridInterface items){
        this.context = context;
        this.items = items;
        this.categories = categories;
    }
    @Override
    public void onClick(View v) {
                    // The filter callback runs before the selection flags change, so at that
                    // moment the other categories still carry their old selected state.
                    Category category = (Category) v.getTag();
                    items.filterCategory(category);
                    for (Category cat : categories)
                        cat.setSelected(false);

                    category.setSelected(true);
                    notifyDataSetChanged();
    }
    /**
     * Calls filterCategory once for each selected category. After a click that is just one
     * category, and when none is selected nothing happens.
     */
    public void performClick(){

        for (Category category1 : categories){
            if (category1.isSelected())
                items.filterCategory(category1);
        }

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated each time, ignoring convertView. Both the row and its text carry
        // the Category as a tag, so a click on either reaches onClick with it.
        View view = LayoutInflater.from(context).inflate(R.layout.category_item, null, false);
        TextView textView = view.findViewById(R.id.tv_cat);
        // Only "&amp" and "&AMP" are replaced, with no semicolon: "Fire &amp Safety" becomes "Fire
        // & Safety".
        textView.setText(categories.get(position).getTitle().replaceAll("&amp","&").replaceAll("&AMP","&"));
        view.setTag(categories.get(position));
        textView.setTag(categories.get(position));
        textView.setOnClickListener(this);
        view.setOnClickListener(this);
        // Text colours are reset first because the code below sets them only in some cases.
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.BLACK);
        if (categories.get(position).getSlug()!=null) {
            if (categories.get(position).getSlug().equals("My Signs / Favs")) {
                view.setBackgroundColor(context.getResources().getColor(R.color.mySign));
                textView.setTextColor(context.getResources().getColor(R.color.white));
            }
            // The selected highlight is skipped for the "My Signs / Favs" row so that it keeps its
            // own colour.
            if (categories.get(position).isSelected()&&!categories.get(position).getSlug().equals("My Signs / Favs")){
                view.setBackgroundColor(context.getResources().getColor(R.color.dialog_back));
            }

        }else if (categories.get(position).getSlug() == null){
            if (categories.get(position).getTitle()!=null)
                if (categories.get(position).getTitle().equals("My Signs / Favs")) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.mySign));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
        }

        return view;
    }
}
