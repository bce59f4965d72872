/*
 * Caches the stock, price, name, details-icon and logo views of one list row, found by id inside
 * the row view.
 */
package com.bp.signage.store.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductLIstHolder extends RecyclerView.ViewHolder {

	public TextView productDescription, tv_price, tvStock;
	public ImageView iv_details;
	public SimpleDraweeView logo;

	public ProductLIstHolder(View itemView) {
		super(itemView);
		tvStock=itemView.findViewById(R.id.tv_stock);
		iv_details =  itemView.findViewById(R.id.iv_details);
		// logo is a Fresco SimpleDraweeView looked up under the id icon.
		logo = itemView.findViewById(R.id.icon);
		tv_price = itemView.findViewById(R.id.tv_price);
		productDescription =  itemView.findViewById(R.id.tv_product_name);
	}

}
