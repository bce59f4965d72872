/*
 * Lists companies with their name and email, highlights the selected one, and tracks at most one
 * swiped-open row in SwipePosition. Each row's touch handling goes to a CompanyListSwipeDetector
 * that is given the holder, position, list and this adapter. The public methods performOpen,
 * performClose and selectRow change the open-row and selection state. Tapping an edit button opens
 * CompanyDetail for that company through the host ActivityInterface.
 */
package com.bp.signage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.dialogs.SelectCompanyDialog;
import com.bp.signage.fragment.CompanyDetail;
import com.bp.signage.holders.CompanyHolder;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.interfaces.OprationInterface;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.util.CompanyListSwipeDetector;

import java.util.ArrayList;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyHolder> implements View.OnClickListener {
    private ArrayList<CompanyDTO> mData;
    private Context mContext;
    /**
     * -1 means no row is open; otherwise it holds the adapter position of the open row.
     */
    private int SwipePosition = -1;
    private RecyclerView recyclerView;
    private OprationInterface oprationInterface;

    public CompanyListAdapter(Context mContext, ArrayList<CompanyDTO> mData, RecyclerView recyclerView, OprationInterface oprationInterface) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.mData = mData;
        this.oprationInterface = oprationInterface;
    }

    public void performOpen(int position){
        // Rebinding the previously open row resets its margins and collapses viewOnClick before
        // the new position is recorded. Example: row 2 is open and row 5 opens, so row 2 is
        // rebound and SwipePosition becomes 5.
        if (SwipePosition!=-1){
            notifyItemChanged(SwipePosition);
        }
        SwipePosition=position;
    }


    public void performClose(int position) {
        // Only the tracked row can clear the state; closing any other position leaves
        // SwipePosition unchanged.
        if (position == SwipePosition) {
            SwipePosition = -1;
        }
    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // With a null parent, the layout_* attributes on the row XML's root are not applied when
        // it is inflated.
        View mView = mInflater.inflate(R.layout.cmny_row, null, false);
        CompanyHolder mHolder = new CompanyHolder(mView);
        return mHolder;
    }

    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(final CompanyHolder holder, final int position) {
        // The position stored in this tag is read back by selectRow to find the tapped company.
        holder.companyName.setTag(position);
        // A null or empty name is shown as "N/A".
        if (mData.get(position).getCompanyName() != null && !mData.get(position).getCompanyName().equals("")) {
            holder.companyName.setText(mContext.getResources().getString(R.string.company_name) + " " + mData.get(position).getCompanyName());
        } else {
            holder.companyName.setText(mContext.getResources().getString(R.string.company_name) + " " + "N/A");

        }
        // A null email is appended as the text "null" by string concatenation.
        holder.email.setText(mContext.getResources().getString(R.string.email) + " " + mData.get(position).getEmail());
        if (mData.get(position).isSelected()) {
            holder.companyName.setSelected(true);
            holder.mAssLayout.setBackgroundColor(mContext.getResources().getColor(com.bp.signage.R.color.ra_yellow));
        } else {
            holder.companyName.setSelected(false);
            holder.mAssLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_light_gray));
        }
        holder.edit.setTag(position);
        holder.delete.setTag(position);

        // Both casts need the views' parent to be a RelativeLayout. Zero margins and a zero-height
        // viewOnClick put a recycled row back into its closed layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);

        RelativeLayout.LayoutParams layoutParamsViewPage = (RelativeLayout.LayoutParams) holder.viewOnClick.getLayoutParams();
        layoutParamsViewPage.height = 0;
        holder.viewOnClick.setLayoutParams(layoutParamsViewPage);

        // A fresh detector is created on every bind, so it always holds the row's current position
        // and holder.
        holder.mAssLayout.setOnTouchListener(new CompanyListSwipeDetector(mContext, holder, position, recyclerView, this));

        // The delete button is hidden on every row.
        holder.delete.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Only btn_edit is handled. Its tag must be the Integer position set in onBindViewHolder,
        // and mContext must implement ActivityInterface.
        switch (view.getId()) {
            case R.id.btn_edit:
                Fragment fragment = new CompanyDetail();
                Bundle bundle = new Bundle();
                bundle.putInt("companyId", (mData.get((int) view.getTag()).getCompanyID()));
                // The fragment receives the company id and isNew = true as its arguments.
                bundle.putBoolean("isNew", true);
                fragment.setArguments(bundle);
                //Open fragment
                ((ActivityInterface) mContext).changeMainWithBackStackFragment(fragment, true);
                // Leaving for the detail screen forgets the open row.
                SwipePosition = -1;
                break;
        }
    }

    public void selectRow(CompanyHolder companyHolder) {
        // The tag holds the row's position from bind time and is parsed back from its string form.
        int pos = Integer.parseInt(companyHolder.companyName.getTag().toString());

        // The first tap selects a row and clears every other one; a second tap on the already
        // selected row opens SelectCompanyDialog instead. Example: row 3 selected, tap row 3 opens
        // the dialog; tap row 1 and row 1 becomes selected while row 3 is cleared.
        if (mData.get(pos).isSelected()) {
            // The edit tag holds the same position as the companyName tag, since both are set in
            // the same bind.
            SelectCompanyDialog dialog = new SelectCompanyDialog(mContext, mData.get((int) companyHolder.edit.getTag()));
            dialog.show();
        } else {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setSelected(false);
            }
            mData.get(pos).setSelected(true);
        }
        // A full refresh redraws every row's highlight colour from the updated flags.
        notifyDataSetChanged();
    }
}
