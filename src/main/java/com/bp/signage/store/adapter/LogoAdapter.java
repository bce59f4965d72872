package com.bp.signage.store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.model.LogoModal;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

/**
 * Shows saved logos; each row's close icon deletes that logo after a Yes/No confirmation and saves
 * the remaining list.
 */
public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.ViewHolder> {
    private ArrayList<LogoModal> items;
    private Context context;
    private View.OnClickListener onClickListener;

    public LogoAdapter(Context c, ArrayList<LogoModal> items, View.OnClickListener onClickListener) {
        this.items = items;
        this.context = c;
        this.onClickListener = onClickListener;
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
        SharedPreferences sharedPreferences = CommonUtil.getSharedPreference(context);

        holder.ivClose.setVisibility(View.VISIBLE);
        CommonUtil.loadImage(context, items.get(position).getImagePath(), holder.img);
        // The tag holds the row position so the one shared click listener can tell which logo was
        // tapped.
        holder.img.setTag(position);
        holder.img.setOnClickListener(onClickListener);

        holder.ivClose.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to delete this logo?");
            builder.setPositiveButton("Yes", (dialog, which) -> {
                // Removal uses the position captured when this row was bound.
                items.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their tags and captured positions
                // match their new indices.
                notifyItemRangeChanged(position, items.size());
                // Saves the whole remaining list as JSON under "logos"; commit writes
                // synchronously before returning.
                sharedPreferences.edit().putString("logos", CommonUtil.getGsonObject().toJson(items)).commit();
            });

            builder.setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Since no two positions share a view type, RecyclerView never reuses a holder for a
        // different row.
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
                ImageView img, ivClose;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imgpd);
            ivClose = view.findViewById(R.id.ivClose);
        }
    }
}
