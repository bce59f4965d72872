/*
 * Shows a row of colour swatches built from a JSON list and passes the tapped colour string to a
 * TemplateInterface. The constructor copies only the accepted entries into its own array.
 * onBindViewHolder paints each swatch and tags it with its position. The shared onClick reads that
 * position back to look up the colour in the same filtered array.
 */
package com.bp.signage.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.store.interf.TemplateInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    TemplateInterface templateInterface;
    /**
     * Holds only entries that passed the constructor's filter, so adapter positions index into
     * this array and not into the caller's input.
     */
    private JSONArray iconsArray;

    public ColorAdapter(Context context, JSONArray icons, TemplateInterface templateInterface) {
        this.context = context;
        this.templateInterface = templateInterface;
        this.iconsArray = new JSONArray();
        // Only plain hex colours are offered; the first malformed entry stops the scan.
        try {
            for (int i = 0; i < icons.length(); i++) {
                JSONObject dr = icons.getJSONObject(i);
                // Besides the two named keys, anything not starting with '#' is dropped, so
                // Color.parseColor in onBindViewHolder only sees '#'-prefixed strings.
                if (!dr.getString("color").equals("color_119")
                        && !dr.getString("color").equals("color_arrows")
                        && dr.getString("color").startsWith("#")) {
                    iconsArray.put(dr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.color_item, null, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return (ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.layout.setBackgroundColor(Color.parseColor(iconsArray.getJSONObject(position).getString("color")));
            holder.layout.setOnClickListener(this);
            // The position is boxed into the tag so the one adapter-wide onClick listener can tell
            // which swatch was tapped.
            holder.layout.setTag(position);
            // The cast requires the adapter's context to be an Activity, because the display
            // metrics come from its window manager.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Each swatch is a fifth of the display width, so five fill the screen, at a fixed 40
            // raw pixels high; for example, a 1080 px wide display gives 216 x 40 px swatches.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5,40);
            holder.layout.setLayoutParams(layoutParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return iconsArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.ll_main);
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position stored by onBindViewHolder, then reads the colour from the
        // filtered array at that index.
        int position = (int) v.getTag();
        try {
            templateInterface.changeTemplateColor(iconsArray.getJSONObject(position).getString("color"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
