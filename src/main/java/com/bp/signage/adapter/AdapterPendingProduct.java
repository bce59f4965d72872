/*
 * Binds a list of PendingProduct items into rows that show the product name and image. Tapping a
 * row's approve label opens a ProductPreviewFragment dialog for that item, with the
 * SelectProductList fragment set as the dialog's target.
 */
package com.bp.signage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.store.fragments.ProductPreviewFragment;
import com.bp.signage.store.fragments.SelectProductList;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

public class AdapterPendingProduct extends RecyclerView.Adapter<AdapterPendingProduct.ViewHolder> {
    private ArrayList<PendingProduct> pendingProduct;
    private Context context;
    private SelectProductList selectProductList;

    public AdapterPendingProduct(SelectProductList selectProductList, Context context, ArrayList<PendingProduct> pendingProduct) {
        this.selectProductList = selectProductList;
        this.context = context;
        this.pendingProduct = pendingProduct;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AdapterPendingProduct.ViewHolder(inflater.inflate(R.layout.layout_pending, parent, false));    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_product_name.setText(pendingProduct.get(position).getProduct_name());
        // A null image clears the icon, so a recycled row does not keep the picture of the row it
        // showed before.
        if (pendingProduct.get(position).getImage() != null){
            CommonUtil.loadImage(context,pendingProduct.get(position).getImage(), holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }

        // The listener captures the position from bind time, so after any change to the list the
        // adapter must be notified, which rebinds the rows before the next click reads it.
        holder.tvApprove.setOnClickListener(v -> {
            openDialog(pendingProduct.get(position));
        });

    }

    private void openDialog(PendingProduct pendingProduct) {
        // The context must be an AppCompatActivity; with any other context this cast throws
        // ClassCastException.
        FragmentManager fm =  ((AppCompatActivity) context).getSupportFragmentManager();
        ProductPreviewFragment productPreviewFragment = new ProductPreviewFragment(pendingProduct);
        // Setting the target lets the preview reach selectProductList through getTargetFragment,
        // with request code 0.
        productPreviewFragment.setTargetFragment(selectProductList, 0);
        // "H" is only the fragment tag under which the dialog is added to the manager.
        productPreviewFragment.show(fm, "H");
    }


    @Override
    public int getItemCount() {
        return pendingProduct.size();

    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift whenever items are inserted or removed.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_product_name;
        public TextView tvApprove;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon =  itemView.findViewById(R.id.icon);
            tvApprove = itemView.findViewById(R.id.tvApprove);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
        }
    }
}
