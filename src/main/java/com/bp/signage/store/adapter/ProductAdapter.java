package com.bp.signage.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.model.Icon;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private ArrayList<Icon> items;
    private Context context;
    private String color;
    private int width;
    private View.OnClickListener onClickListener;
    private boolean isArrow;

    public ProductAdapter(Context c, ArrayList<Icon> items, boolean isArrow, String color, View.OnClickListener onClickListener) {
        this.items = items;
        this.context = c;
        this.color = color;
        this.isArrow = isArrow;
        this.onClickListener = onClickListener;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width in pixels, read once here; the context must be an Activity or this cast
        // throws.
        width = displaymetrics.widthPixels;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout
        View view = inflater.inflate(R.layout.product_itemlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CommonUtil.loadImage(context, items.get(position).getIcon(), holder.img);
        holder.img.setTag(position);
        holder.img.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
                ImageView img;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imgpd);
            // Styling is applied once in the holder constructor. This is enough because every
            // position has its own view type, so a holder is never rebound to another row.
            if (isArrow) {
                // In arrow mode the colour must be a string Color.parseColor accepts, or this
                // throws.
                view.setBackgroundColor(Color.parseColor(color));
                // The icon is tinted black only for these two background colours.
                if (color.equalsIgnoreCase("#ffffff") || color.equalsIgnoreCase("#F0E922")) {
                    img.setColorFilter(Color.parseColor("#000000"));
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // In arrow mode each cell gets a quarter of the screen width minus 80 px; for
                // example, a 1080 px screen gives (1080 - 80) / 4 = 250 px.
                params.width = (width - 80) / 4;
                view.setLayoutParams(params);
            }

        }
    }
}
