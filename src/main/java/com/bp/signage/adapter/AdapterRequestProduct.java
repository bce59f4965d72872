/*
 * Shows shared-product requests, each with an image, the product name, the sender and a date, plus
 * an accept button while the request status is "0". Tapping accept sends the user, product and
 * request ids through StoreCall with request code 1. It records the request id in acceptedIds and
 * hides the button at once. The adapter is also that call's listener: onTaskComplete parses the
 * JSON reply and shows the server's ResponseMessage in a dialog for codes 403 and 200.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.model.SharingModel;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterRequestProduct extends RecyclerView.Adapter<AdapterRequestProduct.ViewHolder>implements AsyncTaskCompleteListener<String> {
    private ArrayList<SharingModel.DataBean> mData;
    private Context mContext;
    private String userId;
    /**
     * Ids of requests accepted through this adapter instance. Rebinding checks them, so the button
     * stays hidden even though the row's own status is still "0". A new adapter starts with an
     * empty set.
     */
    private final HashSet<String> acceptedIds = new HashSet<>();

    public AdapterRequestProduct(Context mContext, ArrayList<SharingModel.DataBean> mData, String userId) {
        this.mContext = mContext;
        this.mData = mData;
        this.userId = userId;
    }

    /**
     * These are plain helpers, not RecyclerView.Adapter overrides; the list itself sizes from
     * getItemCount, which returns the same value.
     */
    public int getCount() {
        return mData.size();
    }

    public SharingModel.DataBean getItem(int position) {
        return mData.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new ViewHolder(inflater.inflate(R.layout.custom_product_item, parent, false));
    }

    @SuppressLint("SetTextI18n") @Override public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {



            if (mData.get(position).getImage() != null){
                CommonUtil.loadImage(mContext, mData.get(position).getImage(), holder.ivImage);
            } else {
                // Clears any image left from a recycled row.
                holder.ivImage.setImageDrawable(null);
            }

            // getRequestStatus must not return null, or equals throws. Example: status "0" and id
            // "17" not yet accepted shows the button; after a tap, "17" is in acceptedIds, so the
            // next bind hides it.
            if (mData.get(position).getRequestStatus().equals("0") && !acceptedIds.contains(mData.get(position).getId())) {
                holder.btnAccept.setVisibility(View.VISIBLE);

            } else {
                holder.btnAccept.setVisibility(View.GONE);
            }

            holder.tvTest.setText(mData.get(position).getProductName());
            holder.tvSharedBy.setText(mData.get(position).getSenderName());
            holder.tvDate.setText(mData.get(position).getRequest_date());

            holder.btnAccept.setOnClickListener(v -> {
                // The header asks the server for a JSON reply, which onTaskComplete parses.
                HashMap<String, String> header = new HashMap<>();
                header.put("Accept", "application/json");

                HashMap<String, String> paramsRegistration = new HashMap<>();
                paramsRegistration.put("user_id", userId);
                paramsRegistration.put("product_id", mData.get(position).getProductId());
                paramsRegistration.put("id", mData.get(position).getId());



                // Request code 1 is the value onTaskComplete checks before handling the reply;
                // this adapter is passed as the listener.
                new  StoreCall(StoreUtil.AcceptSharingRequest,   mContext, paramsRegistration, this, 1, true, header, mContext.getString(R.string.loading), 1);
                // The id is recorded as soon as the call is started, without waiting for the
                // reply, so the button stays hidden on rebinds whatever the server answers.
                acceptedIds.add(mData.get(position).getId());
                holder.btnAccept.setVisibility(View.GONE);
            });

    }

    @Override public int getItemCount() {
        return mData.size();
    }

    /**
     * Although the method declares JSONException, parse errors are caught inside and only printed.
     */
    @Override public void onTaskComplete(String result, int from) throws JSONException {
        try {
            if (from == 1) {
                // A null or empty reply is ignored and nothing is shown.
                if (result != null && result.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws if ResponseCode or ResponseMessage is missing, which lands
                    // in the catch below. Codes other than "403" and "200" show nothing. Both
                    // handled codes show the same kind of dialog.
                    if (jsonObject.getString("ResponseCode").equals("403")) {
                        CommonUtil.showOkDialog(mContext, mContext.getResources().getString(R.string.alert), jsonObject.getString("ResponseMessage"));
                    }  else if (jsonObject.getString("ResponseCode").equals("200")) {
                        CommonUtil.showOkDialog(mContext, mContext.getResources().getString(R.string.alert), jsonObject.getString("ResponseMessage"));
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        public TextView tvTest;
        public TextView tvSharedBy;
        public TextView tvDate;
        public TextView btnAccept;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage=itemView.findViewById(R.id.ivImage);
            tvTest=itemView.findViewById(R.id.tvTest);
            tvSharedBy=itemView.findViewById(R.id.tvSharedBy);
            tvDate=itemView.findViewById(R.id.tvDate);
            btnAccept = itemView.findViewById(R.id.btnAccept);
        }
    }
}
