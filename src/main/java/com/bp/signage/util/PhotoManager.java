/*
 * Downloads product images in parallel. startDownload queues one task per product, which stores
 * the local image path as that product's thumbnail, then queues a SaveProducts task. It then shuts
 * the pool down and blocks until every queued task has finished. Because the pool is shut down
 * after one call, each instance serves a single startDownload, and tasks submitted later are
 * rejected.
 */
package com.bp.signage.util;

import android.content.Context;
import android.util.Log;

import com.bp.signage.store.interf.CallbackInt;
import com.bp.signage.store.model.Product;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoManager {
    /**
     * The pool has a fixed size of ten threads per core, so 4 cores give 40 threads. Work beyond
     * that waits in the unbounded queue.
     */
    private static int NUMBER_OF_CORES =
            Runtime.getRuntime().availableProcessors();
    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 1;
    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private LinkedBlockingQueue<Runnable> mDecodeWorkQueue;
    private ThreadPoolExecutor mDownloadThreadPool;
    public static PhotoManager sInstance;
    private CallbackInt callbackInt;
    private Context context;


    public PhotoManager(Context context, CallbackInt callbackInt) {
        this.context = context;
        this.callbackInt = callbackInt;
        mDecodeWorkQueue = new LinkedBlockingQueue<>();
        mDownloadThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES * 10,
                NUMBER_OF_CORES * 10, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mDecodeWorkQueue);
        Log.d("no of threads", "data-->" + NUMBER_OF_CORES);
    }

    public boolean startDownload(ArrayList<Product> products) {

        // products must be non-null. An empty list queues only the SaveProducts task.
        for (Product product : products) {
            PhotoDownloadRunnable downloadRunnable = new PhotoDownloadRunnable(product);
            mDownloadThreadPool.execute(downloadRunnable);
        }
        // SaveProducts is queued after the downloads, but the pool runs tasks in parallel, so it
        // may start before they end.
        SaveProducts saveProducts = new SaveProducts(products);
        mDownloadThreadPool.execute(saveProducts);
        mDownloadThreadPool.shutdown();
        try {
            // Blocks the caller until every task finishes. An interrupt ends the wait early, and
            // the method then returns false with the interrupt status kept.
            mDownloadThreadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;


        }
        return true;
    }


    class PhotoDownloadRunnable implements Runnable {
        Product product;

        public PhotoDownloadRunnable(Product product) {
            this.product = product;
        }

        @Override
        public void run() {
            // Each task writes only to its own product, so the tasks share no state.
            String imagePath = product.getImage();
            String path = CommonUtil.downLoadStoreImageServer(imagePath, context);
            product.setThumbnail(path);
        }
    }

    class SaveProducts implements Runnable {
        ArrayList<Product> products;

        public SaveProducts(ArrayList<Product> products) {
            this.products = products;
        }

        @Override
        public void run() {
        }
    }
}
