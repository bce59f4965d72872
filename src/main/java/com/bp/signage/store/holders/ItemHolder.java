/*
 * Caches the text, image, button, checkbox and layout views of one list row, found by id once when
 * the holder is built, for an adapter to fill on each bind.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;

public class ItemHolder extends RecyclerView.ViewHolder {

    public TextView productName, tv_orientation, tv_rice;
    public ImageView icon;
    public ImageButton rad_hazard_comp;
    public RelativeLayout rl_main;
    public CheckBox tgl_fav;
    public Button btn_details;

    public ItemHolder(View itemView) {
        super(itemView);

        tv_orientation = itemView.findViewById(R.id.tv_orientation);
        // productName and icon come from the tv_hazard and iv_hazard ids, so field names and
        // layout ids differ here.
        productName = itemView.findViewById(R.id.tv_hazard);
        icon = itemView.findViewById(R.id.iv_hazard);
        tv_rice = itemView.findViewById(R.id.tv_rice);
        rl_main = itemView.findViewById(R.id.rl_main);
        rad_hazard_comp = itemView.findViewById(R.id.rad_hazard_comp);
        // A recycled holder keeps the checkbox state of the row it last showed, so each bind has
        // to set it.
        tgl_fav = itemView.findViewById(R.id.tgl_fav);
        btn_details = itemView.findViewById(R.id.btn_details);

    }

}
