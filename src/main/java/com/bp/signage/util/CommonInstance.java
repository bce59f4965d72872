package com.bp.signage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bp.signage.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shared helpers: the app-wide image loader with its display options, bitmap shrinking, the
 * device-class check and the risk rating tables.
 */
public class CommonInstance {

    /**
     * Worst-case (severity) ratings, 1 to 5. The risk score is worst case times likelihood, so
     * it runs from 1 to 25 (see CommonUtil.getAdditionRating).
     */
    public static final MyClass[] worstCaseRatings = {
            new MyClass("Minor injury", 1),
            new MyClass("Injury needing first aid", 2),
            new MyClass("Injury needing time off work", 3),
            new MyClass("Major injury", 4),
            new MyClass("Fatality", 5)
    };

    /**
     * Likelihood ratings, 1 to 5.
     */
    public static final MyClass[] likelihoodRatings = {
            new MyClass("Very unlikely", 1),
            new MyClass("Unlikely", 2),
            new MyClass("Possible", 3),
            new MyClass("Likely", 4),
            new MyClass("Very likely", 5)
    };

    /**
     * Worst-case ratings for a risk after the additional control measures.
     */
    public static final MyClass[] additionalWorstCase = {
            new MyClass("Minor injury", 1),
            new MyClass("Injury needing first aid", 2),
            new MyClass("Injury needing time off work", 3),
            new MyClass("Major injury", 4),
            new MyClass("Fatality", 5)
    };

    /**
     * Likelihood ratings for a risk after the additional control measures.
     */
    public static final MyClass[] additionalLikely = {
            new MyClass("Very unlikely", 1),
            new MyClass("Unlikely", 2),
            new MyClass("Possible", 3),
            new MyClass("Likely", 4),
            new MyClass("Very likely", 5)
    };

    private final DisplayImageOptions options;

    public CommonInstance(Context context) {
        // The loader is a process-wide singleton, configured once by the first instance.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        // Images are mostly local files that are rewritten in place (logos, photos, thumbnails),
        // so they are kept in memory only, and the EXIF orientation of photos is honoured.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ImageLoader getMyImageLoader() {
        return ImageLoader.getInstance();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Decodes the image file at a reduced size: it is subsampled by the larger of the two ratios
     * of its size to width x height, so it comes out no more than about twice that box. A file
     * smaller than the box is decoded at full size. Returns null when the file can't be decoded.
     */
    public static Bitmap ShrinkBitmap(String file, int width, int height) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

        if (heightRatio > 1 || widthRatio > 1) {
            bmpFactoryOptions.inSampleSize = Math.max(heightRatio, widthRatio);
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, bmpFactoryOptions);
    }

    /**
     * Loads a saved screenshot as a PDF image. The file is decoded by Android and handed to the
     * PDF library as PNG, so any format Android reads works.
     *
     * @throws FileNotFoundException when the file is missing or can't be decoded
     */
    public static Image GetScreenShot(Activity activity, String path) throws IOException, BadElementException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new FileNotFoundException("No readable image at " + path);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bitmap.recycle();
        return Image.getInstance(stream.toByteArray());
    }
}
