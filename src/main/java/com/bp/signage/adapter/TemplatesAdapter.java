/*
 * Shows template or custom-product cards in a RecyclerView and handles taps on them. The
 * constructor keeps the caller's list and a shallow copy; the copy drives the rows, and in logo
 * mode five template ids are left out of it. Taps on a card open CreateProductFG with the template
 * serialised as JSON. The delete icon asks for confirmation, removes the item from both lists, and
 * calls the server. The server's reply comes back in onTaskComplete under request code 1, which
 * shows a dialog and queues SyncService work. The host Context must implement ActivityInterface.
 */
package com.bp.signage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.model.TemplateDTO;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.fragments.CreateProductFG;
import com.bp.signage.store.fragments.ShareDialogFragment;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private Context mContext;
    /**
     * Same list object the caller passed in, so removals from it are visible to the caller.
     */
    private ArrayList<TemplateDTO> folderList;

    /**
     * Shallow copy that backs the rows; it holds the same TemplateDTO objects as folderList, but
     * removing an item from it does not change the caller's list.
     */
    private ArrayList<TemplateDTO> mData;
    /**
     * Mode 0 shows custom products with share and delete icons and their product_json image; any
     * other value shows plain templates.
     */
    private int mode = 0;
    private boolean isLogo;
    private int userId;

    public TemplatesAdapter(Context context, ArrayList<TemplateDTO> data, boolean isLogo, int mode, int userId) {
        this.mContext = context;

        this.mData = data;
        this.mode = mode;
        this.folderList = data;
        this.mData = (ArrayList<TemplateDTO>) data.clone();
        this.isLogo = isLogo;
        this.userId = userId;
        if (isLogo) {
            // The loop walks the caller's list while removing from the copy, so it does not modify
            // the list it is iterating over.
            for (TemplateDTO dto : data) {
                if (dto.getTemplate_id() == 116 || dto.getTemplate_id() == 117
                        || dto.getTemplate_id() == 4 || dto.getTemplate_id() == 119 || dto.getTemplate_id() == 120) {
                    this.mData.remove(dto);
                }
            }

        }
    }

    public  int getCount() {
        return mData.size();
    }

    public TemplateDTO getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.templates_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplatesAdapter.ViewHolder holder, final int position) {


        if (mode == 0) {
            holder.ivShare.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.VISIBLE);
            // In mode 0 the picture comes from the product's own JSON and is loaded only when an
            // image is present.
            if (mData.get(position).getProduct_json().getImage() != null) {
                CommonUtil.loadImage(mContext, mData.get(position).getProduct_json().getImage(), holder.img_tmplt);
            }
        } else {
            if (!isLogo)
                CommonUtil.loadImage(mContext, mData.get(position).getImage(), holder.img_tmplt);
            else if (mData.get(position).getComponents().get(mData.get(position).getComponents().size() - 1).getImage() != null) {
                // Insert a "logo_" prefix before the file name of the image URL
                String str = mData.get(position).getImage().substring(0, mData.get(position).getImage().lastIndexOf("/") + 1) +
                        "logo_" + mData.get(position).getImage().substring(mData.get(position).getImage().lastIndexOf("/") + 1, mData.get(position).getImage().length());
                CommonUtil.loadImage(mContext, str, holder.img_tmplt);

            }

            holder.tv_name.setText(mData.get(position).getTemplate_id() + "");
            holder.rlmain.setTag(mData.get(position));
            holder.rlmain.setOnClickListener(this);

            holder.ivShare.setOnClickListener(this);

        }

        // For every mode, the name shows the template id, and the card, delete and share views
        // carry the row's TemplateDTO as their tag so onClick can recover it.
        holder.tv_name.setText(mData.get(position).getTemplate_id() + "");

        holder.rlmain.setTag(mData.get(position));
        holder.rlmain.setOnClickListener(this);

        holder.iv_delete.setTag(mData.get(position));
        holder.iv_delete.setOnClickListener(this);

        holder.ivShare.setTag(mData.get(position));
        holder.ivShare.setOnClickListener(this);
    }


    /**
     * API call to delete custom product
     **/
    private void deleteCustomProduct(int productId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(productId));
        params.put("user_id", String.valueOf(userId));
        // Request code 1 sends the reply to case 1 of onTaskComplete.
        new StoreCall(StoreUtil.DeleteCustomProduct, mContext, params, this, 1, true, headers, mContext.getString(R.string.please_wait), 1);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when an earlier row is deleted.
        return position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlmain:
                Bundle bundle = new Bundle();
                TemplateDTO mObj = (TemplateDTO) view.getTag();
                bundle.putBoolean("isLogo", isLogo);
                // The final isLogo flag is false only when the adapter is not in logo mode and the
                // template has no logo text; otherwise it is true, overwriting the value put
                // above.
                if (!isLogo && (mObj.getTemplate_logo() == null || mObj.getTemplate_logo().length() == 0))
                    bundle.putBoolean("isLogo", false);
                else
                    bundle.putBoolean("isLogo", true);
                bundle.putString("data", new Gson().toJson(mObj));
                Fragment fragment = new CreateProductFG();
                fragment.setArguments(bundle);
                ((ActivityInterface) mContext).changeMainWithBackStackFragment(fragment, false);
                break;
            case R.id.iv_delete:
                TemplateDTO mObjtr = (TemplateDTO) view.getTag();
                AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mContext);
                mAlertBuilder.setTitle(mContext.getString(R.string.alert));
                mAlertBuilder.setMessage(mContext.getString(R.string.do_you_want_to_delete_this_custom_sign));
                mAlertBuilder.setPositiveButton("Delete", (dialogInterface, i) -> {
                    // The index is read before removal because notifyItemRemoved needs the item's
                    // old position; the list changes locally before the server answers.
                    int index = mData.indexOf(mObjtr);
                    mData.remove(mObjtr);
                    folderList.remove(mObjtr);
                    notifyItemRemoved(index);
                    deleteCustomProduct(mObjtr.getProduct_id());

                });
                mAlertBuilder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                AlertDialog mAlert = mAlertBuilder.create();
                mAlert.setCanceledOnTouchOutside(false);
                mAlert.show();
                break;
            case R.id.ivShare:
                TemplateDTO mObjtr1 = (TemplateDTO) view.getTag();

                ShareDialogFragment dialogFragment = new ShareDialogFragment(mContext, mObjtr1);
                dialogFragment.setCanceledOnTouchOutside(false);
                dialogFragment.show();
                // The dialog's window is resized after show, once its window has been set up.
                dialogFragment.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) throws JSONException {
        switch (requestCode) {
            case 1:
                // A non-empty reply must be valid JSON or the constructor throws JSONException to
                // the caller; the success dialog does not depend on the reply's content.
                if (result != null && result.length() != 0) {
                    JSONObject resultObject = new JSONObject(result);
                    Log.d("ContentValues", "onTaskComplete() returned: " + resultObject);
                    CommonUtil.showOkDialog(mContext, mContext.getResources().getString(R.string.alert), "Product deleted successfully.");
                    Intent intent = new Intent(mContext, SyncService.class);
                    // JobIntentService requires the same job id for all work queued to one service
                    // class, so other callers queuing SyncService must use this id too.
                    JobIntentService.enqueueWork(mContext, SyncService.class, 2322, intent);
                }
                break;


        }
    }

    /**
     * Caches the card's child views once per inflated row so binding does not repeat the
     * findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_delete;
        ImageView img_tmplt;
        TextView tv_name;
        ConstraintLayout rlmain;
        ImageView ivShare;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_delete = itemView.findViewById(R.id.iv_delete);
            img_tmplt = itemView.findViewById(R.id.img_tmplt);
            tv_name = itemView.findViewById(R.id.tv_name);
            rlmain = itemView.findViewById(R.id.rlmain);
            ivShare = itemView.findViewById(R.id.ivShare);
        }
    }


}
