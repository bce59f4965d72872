/*
 * Shows customer company names in a RecyclerView where tapping a row toggles that customer's
 * selected flag. Each row stores its adapter position as a tag, and onClick uses that position to
 * flip the CustomerDetails flag and rebind the row. onBindViewHolder colours selected rows with
 * the store theme colour and all other rows light grey.
 */
package com.bp.signage.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.holders.CompanyHolder;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Quote;

import java.util.ArrayList;

public class StoreCustomeradapter extends RecyclerView.Adapter<CompanyHolder> implements View.OnClickListener {
    private Context context;
    private Quote quote;
    private ArrayList<CustomerDetails> customers;
    public StoreCustomeradapter(Context context, ArrayList<CustomerDetails> customers, Quote quote){
        this.context = context;
        this.customers = customers;
        this.quote = quote;
    }
    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the size attributes on the root of the row layout are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.cmny_row, null, false);

        return new CompanyHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {

        // The tags hold the bound position as an Integer, which onClick unboxes to index into
        // customers.
        holder.companyName.setTag(position);
        holder.companyName.setText(customers.get(position).getCompanyName());

        holder.edit.setTag(position);
        holder.delete.setTag(position);

        if (customers.get(position).isSelected()){
            holder.companyName.setSelected(true);
            holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.store_theme_color));
        }
        else {
            holder.companyName.setSelected(false);
            holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.color_light_gray));
        }

        holder.mAssLayout.setOnClickListener(this);
        holder.mAssLayout.setTag(position);


    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public void onClick(View v) {
        // For example, tapping the row bound at position 3 flips customers.get(3) and rebinds only
        // row 3.
        CustomerDetails details = customers.get((int) v.getTag());
        details.setSelected(!details.isSelected());
        notifyItemChanged((int) v.getTag());
    }
}
