/*
 * Shows a list of local file paths as RecyclerView rows. When a row is created, its ViewHolder
 * looks up the image and name views once. When a row is bound, its path is wrapped in a File: the
 * File's last name segment becomes the label, and CommonUtil.loadLocalImage draws the file into
 * the image view.
 */
package com.bp.signage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files attached to a support request, one row per path, with the image and its file
 * name. The list is the caller's own, so clearing it and notifying empties the rows.
 */
public class SupportAttachment extends RecyclerView.Adapter<SupportAttachment.ViewHolder> {

    private Context context;
    private ArrayList<String> attachments;

    public SupportAttachment(Context context, ArrayList<String> attachments) {
        this.context = context;
        // Held by reference, so the caller changes this same list and then notifies the adapter.
        this.attachments = attachments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.support_attachment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The stored path is wrapped as is; for "/storage/pics/photo.jpg" the label becomes
        // "photo.jpg".
        File file = new File(attachments.get(position));
        holder.name.setText(file.getName());
        CommonUtil.loadLocalImage(context, file, holder.image);
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list on each call, so it shows changes only after the
        // adapter is notified.
        return attachments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_pic);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
