package com.bp.signage.store.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.model.Product;
import com.bp.signage.util.PhotoManager;

import java.util.ArrayList;

/**
 * Downloads the thumbnails of the products passed under "data" (queued as a JobIntentService job,
 * id 9999). Each product's thumbnail is set to the local file, and the same list is then sent as
 * the local broadcast "IMAGE_DOWNLOAD_COMPLETE", again under "data".
 */
public class DownloadService extends JobIntentService implements CallbackInt {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ArrayList<Product> products = (ArrayList<Product>) intent.getSerializableExtra("data");
        // Blocks this worker thread until every download has finished.
        new PhotoManager(this, this).startDownload(products);

        Intent complete = new Intent("IMAGE_DOWNLOAD_COMPLETE");
        complete.putExtra("data", products);
        LocalBroadcastManager.getInstance(this).sendBroadcast(complete);
    }

    @Override
    public void downloadComplete() {

    }
}
