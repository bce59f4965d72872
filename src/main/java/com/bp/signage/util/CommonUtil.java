/*
 * Static helpers used across the app: dialogs and snackbars, keyboard and screen-orientation
 * control, date and time conversion, file downloads, and a few small calculators. Dates are kept
 * day-first. The converters switch to month-first only when the device locale equals Locale.US,
 * and switch back before saving. Downloads take one of two paths. DownloadFromUrl runs
 * synchronously on the calling thread and returns once the file is written. The Volley requests
 * and the DownloadMapFromUrl task run asynchronously and hand back the target path before the file
 * exists. Several image helpers name files by the hash code of their URL, so the lookup helpers
 * find the same files the download helpers write. The static sharedPreferences cache is filled by
 * getSharedPreference and written directly by the reverse-geocoding task, so it must be filled
 * first.
 */
package com.bp.signage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.toolbox.ImageRequest;
import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.AppController;
import com.climate.mirage.Mirage;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

/**
 * All members are static, and the mutable static fields snackbar, count and sharedPreferences are
 * shared by every caller in the process.
 */
public class CommonUtil {

    /**
     * All four paths resolve to the same hidden folder in external storage, so icons and the three
     * PDF paths share one directory; downLoadRiskImages, downLoadRiskIcon and
     * isImageIconAlreadyDownloaded read and write here.
     */
    public static final String RiskAssess_Icons = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.riskIconCloud/";
    public static final String METHOD_ASSESSMENT_PDFPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.riskIconCloud/";
    public static final String RISK_ASSESSMENT_PDFPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.riskIconCloud/";
    public static final String ACCIDENT_ASSESSMENT_PDFPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.riskIconCloud/";
    public static String DEVICE_TOKEN = "";
    /**
     * Cache for the app's preference file, set by the first getSharedPreference call and written
     * directly by GetAddressTask, so that call has to come first.
     */
    public static SharedPreferences sharedPreferences;
    private static final int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Holds the most recent snackbar from showOkSnackBar so hideSnackBar and the OK action can
     * dismiss it; showing a new one replaces the reference and leaves the older one untracked.
     */
    public static Snackbar snackbar = null;
    /**
     * Running total of calls to downLoadStoreImageServer and downLoadTaskImageServer, counted
     * whether or not a download actually took place, and used only in their log lines.
     */
    public static int count = 0;

    /**
     * Shows a plain dialog whose single OK button, labelled from R.string.ok, cancels it; back
     * press also closes it, since cancelable is left at the builder default.
     */
    public static void showOkDialog(Context mContext, String Title, String Message) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle(Title);
        mAlertDialog.setMessage(Message);
        mAlertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        mAlertDialog.create().show();
    }

    /**
     * Shows a non-cancelable dialog built from the alert_custom layout, so the OK button inside it
     * is the only way to close it. The context must be an Activity because its layout inflater is
     * reached through a cast, and the layout must contain tv_msg and btn_ok.
     */
    public static void showAlertBox(Context mContext, String Title, String Message) {

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        mAlertDialog.setTitle(Title);
        mAlertDialog.setCancelable(false);
        final View dialogView = inflater.inflate(R.layout.alert_custom, null);
        mAlertDialog.setView(dialogView);

        // The dialog is created before the button listener is attached so the click handler can
        // close over this exact instance.
        final Dialog dialog = mAlertDialog.create();

        TextView mTvMessage = dialogView.findViewById(R.id.tv_msg);
        Button mOk = dialogView.findViewById(R.id.btn_ok);

        mTvMessage.setText(Message);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Accepts only what Integer.parseInt takes: an optional sign and decimal digits within int
     * range. So '2147483648', '1.0', ' 5' and null all give false.
     */
    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Reads the whole CountryList.json asset as UTF-8 text, sizing the buffer from available() and
     * filling it with one read; returns null if the asset can't be opened or read.
     */
    public static String loadCountryJSONFromAsset(Context mContext) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("CountryList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rounds half-up at the given scale, then formats with '#.##' and parses back, so at most two
     * decimals survive whatever decimal is passed. For example, round(2.345f, 2) gives 2.35, while
     * round(1.23456f, 4) gives 1.2346 and then 1.23. US symbols keep the separator a dot so
     * Float.valueOf can parse the formatted text.
     */
    public static float round(float d, int decimal) {
        // Going through Float.toString uses the short decimal form, such as 2.345, rather than the
        // float's exact binary value, so half-up applies to the digits a user would see.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
        DecimalFormat mdecimal = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(mdecimal.format(bigDecimal.floatValue()));
    }

    /**
     * Rounds half-up at the given scale, but the '%.2f' format always prints exactly two decimals
     * using the default locale's separator; roundToString(1.005f, 2) gives '1.01'.
     */
    public static String roundToString(float d, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return String.format("%.2f", bigDecimal.floatValue());
    }

    /**
     * Returns true as soon as any network, not only the active one, is in the CONNECTED state;
     * returns false when the service or the list is missing or nothing is connected.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (null != networkInfo) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats a missing active network as offline and, in that case, also shows a 'No network'
     * dialog; any exception while showing it is swallowed so the false result still comes back.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkAvailable = true;
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() == null) {
            isNetworkAvailable = false;
            try {
                showOkDialog(context, "No network", context.getResources().getString(R.string.not_connected_to_the_internet));
            } catch (Exception e) {

            }
        }
        return isNetworkAvailable;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Reads the EXIF orientation, rotates the decoded bitmap to match, saves it as a JPEG at
     * quality 70 under saved_images in external storage, and returns that copy's path. If anything
     * fails before the output file is chosen, the original path comes back; a failed write after
     * that point still returns the new path.
     */
    public static String onRotateImage(String path) {
        int orientation = 0;
        Matrix mat = new Matrix();
        File file = null;

        try {
            ExifInterface exif = new ExifInterface(path.toString());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF value", String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION)));
            // EXIF orientation values 6, 3 and 8 call for 90, 180 and 270 degree turns; any other
            // value, including undefined, leaves the matrix as identity and the copy unrotated.
            if (orientation == 6) {
                mat.postRotate(90);
            } else if (orientation == 3) {
                mat.postRotate(180);
            } else if (orientation == 8) {
                mat.postRotate(270);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel instead of four, halving memory for large photos
            // at the cost of alpha and colour depth; dithering softens the resulting banding.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            Bitmap correctBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, false);

            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/saved_images");
            myDir.mkdirs();
            // The name uses a random number from 0 to 9999, so two calls can pick the same name;
            // an existing file with that name is deleted and overwritten.
            Random generator = new Random();
            int n = 10000;
            n = generator.nextInt(n);
            String fname = "Image-" + n + ".jpg";
            file = new File(myDir, fname);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                correctBmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
                correctBmp.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
        return file != null ? file.getAbsolutePath() : path;
    }

    /**
     * Packs the local date into a yyyyMMdd string: year times 10000, plus month times 100, plus
     * day, so day 7 of March gives a value ending in '0307'. The month gets one added because
     * Calendar months start at 0.
     */
    public static String getTodaysDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int currentDateInInt = day + (month * 100) + (year * 10000);
        Log.w("DATE:", String.valueOf(currentDateInInt));
        return String.valueOf(currentDateInInt);
    }

    /**
     * Packs the local time the same way as HHmmss, but as an int, so hours below 10 lose their
     * leading zero: 09:05:03 becomes '90503', five characters rather than six.
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int currentTimeInInt = second + (minute * 100) + (hour * 10000);
        Log.w("TIME:", String.valueOf(currentTimeInInt));
        return String.valueOf(currentTimeInInt);
    }

    /**
     * Returns the path that the hash-named download helpers use for this URL inside the app's
     * files directory; the file may not exist yet, and a negative hash gives a name starting with
     * '-'.
     */
    public static String getDownloadedImagePath(Context mContext, String Url) {
        File file = new File(mContext.getFilesDir(), Url.hashCode() + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * Checks the same hash-based name as getDownloadedImagePath; existence alone counts, so a
     * partly written file also returns true.
     */
    public static boolean isImageAlreadyDownloaded(Context mContext, String Url) {
        File imageFile = new File(mContext.getFilesDir() + "/" + Url.hashCode() + ".jpg");
        return imageFile.exists();
    }

    /**
     * Returns a value from 0 to 4 inclusive.
     */
    public static int getRandom() {
        Random random = new Random();

        return random.nextInt(5);
    }

    /**
     * Fetches a named icon from the server image path into the shared icon folder and returns the
     * local path at once. When the file is missing, the path comes back before the Volley response
     * writes it. A failed request writes nothing, since no error listener is given.
     */
    public static String downLoadRiskImages(String icon) {
        int lastIndex = icon.split(".").length;
        if (lastIndex > 1) {
            icon = icon + ".png";
        }

        String iconUrl = Constant.IMAGEPATH_URL + icon;
        File mFolder = new File(RiskAssess_Icons);
        final File mPath = new File(RiskAssess_Icons, icon);
        // Rejects names whose canonical path escapes the icon folder, such as one starting with
        // '../', before any folder is made or request queued.
        if (!isInsideFolder(mFolder, mPath)) {
            throw new IllegalArgumentException("Invalid icon name: " + icon);
        }

        if (!mFolder.exists()) {
            mFolder.mkdir();
        }

        // An existing file is returned without checking its size or age, so a changed server icon
        // under the same name is not fetched again.
        if (mPath.exists()) {
            return mPath.getAbsolutePath();
        } else {
            String escapedUrl = iconUrl.replaceAll(" ", "%20");
            // A maximum width and height of 0 tell Volley not to scale the decoded bitmap; the
            // image is then saved as lossless PNG whatever extension the name carries.
            ImageRequest request = new ImageRequest(escapedUrl,
                    new com.android.volley.Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(mPath.getAbsoluteFile());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 0, 0, null, null);

            AppController.getInstance().addToRequestQueue(request, "downloadImage");

            return mPath.getAbsolutePath();
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links, and appends the separator
     * so a sibling such as '/icons2/x' can't pass as inside '/icons'. An IOException counts as
     * outside, so callers refuse the name.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes a full image URL rather than a name and stores the image under the URL's hash code
     * with a .jpg name, though the bytes written are PNG; isImageIconAlreadyDownloaded looks up
     * the same name. As in downLoadRiskImages, the path is returned before the asynchronous write
     * finishes.
     */
    public static String downLoadRiskIcon(String icon) {

        File Icons = new File(RiskAssess_Icons);
        final File mPath = new File(RiskAssess_Icons, icon.hashCode() + ".jpg");

        if (!Icons.exists()) {
            Icons.mkdir();
        }

        if (mPath.exists()) {
            return mPath.getAbsolutePath();
        } else {

            // Only spaces are percent-encoded; any other character that needs escaping must
            // already be encoded in the URL.
            String url = icon.replaceAll(" ", "%20");
            ImageRequest request = new ImageRequest(url,
                    new com.android.volley.Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(mPath.getAbsoluteFile());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 0, 0, null, null);

            AppController.getInstance().addToRequestQueue(request, "downloadImage");

            return mPath.getAbsolutePath();
        }
    }


    /**
     * A random version 4 UUID in its 36-character hyphenated form.
     */
    public static String getUniqueId() {
        return UUID.randomUUID().toString();

    }

    /**
     * Hides the keyboard attached to the focused view's window. Returns false without doing
     * anything if nothing has focus; otherwise returns the InputMethodManager's own result.
     */
    public static boolean hideSoftKeyboard(Activity mActivity) {
        View v;
        boolean issoftInputintracted = false;
        v = mActivity.getCurrentFocus();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            issoftInputintracted = inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return issoftInputintracted;
    }

    /**
     * Turns a 'column,row' pair of zero-based numbers into a spreadsheet-style label: '1,11' gives
     * column 'B' (1 added to the code of 'A') and row 12, so 'B12'. Only columns 0 to 25 map to
     * letters A to Z. Null, text without a comma and anything unparsable come back unchanged
     * because the exception is swallowed.
     */
    public static String getCellPosition(String cellPos) {
        try {
            if (cellPos != null) {
                String[] pos = cellPos.split(",");
                if (pos.length > 0) {
                    cellPos = (char) (Integer.parseInt(pos[0]) + 65) + "" + (Integer.parseInt(pos[1]) + 1);
                }
            }
        } catch (Exception e) {

        }
        return cellPos;
    }

    /**
     * Reverses getCellPosition: 'B12' gives '1,11'. Text that already contains a comma is returned
     * unchanged, as is anything that fails to parse. Only one or two row digits are read after the
     * column letter.
     */
    public static String parseCellPosition(String cellPos) {
        try {
            if (cellPos != null) {
                String[] pos = cellPos.split(",");
                if (pos.length < 2) {
                    char[] ch = cellPos.toCharArray();
                    int x = ch[0] - 65;
                    int y = (Integer.parseInt("" + ch[1]) - 1);
                    if (ch.length > 2) {
                        y = Integer.parseInt(ch[1] + "" + ch[2]) - 1;
                    }
                    cellPos = x + "," + y;
                }
            }
        } catch (Exception e) {

        }
        return cellPos;
    }

    /**
     * Recursively sets every descendant, but not the group itself, to the given enabled state.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Formats epoch milliseconds as dd/MM/yyyy in the device time zone and configuration locale,
     * whatever that locale is.
     */
    public static String getDateFromTime(Context mContext, long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = null;
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        date = (new SimpleDateFormat("dd/MM/yyyy", locale)).format(cal.getTime());
        return date;
    }

    /**
     * Formats epoch milliseconds as a 12-hour clock with an AM/PM marker in the device time zone;
     * the UK locale fixes which marker text is used.
     */
    public static String getTimeFromTime(long time) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = (new SimpleDateFormat("hh:mm a", Locale.UK)).format(cal.getTime());

        return date;
    }

    /**
     * Takes seconds, not milliseconds, and formats in GMT regardless of the device zone: 3600
     * gives '01:00'. The multiplication by 1000 is done in long arithmetic, so large values don't
     * overflow.
     */
    public static String getTimeFromTimestamp(long unixSeconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixSeconds * 1000);

        DateFormat targetFormat = new SimpleDateFormat("HH:mm", Locale.UK);
        targetFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return targetFormat.format(cal.getTime());
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device time zone; either locale branch
     * produces this same pattern.
     */
    public static String getDateVal(Context mContext, long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = null;
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        if (locale.equals(Locale.US)) {
            date = (new SimpleDateFormat("yyyy-MM-dd", locale)).format(cal.getTime());
        } else {
            date = (new SimpleDateFormat("yyyy-MM-dd", locale)).format(cal.getTime());
        }
        return date;

    }

    /**
     * Formats milliseconds as HH:mm:ss in GMT, which also suits durations under one day: 3723000
     * gives '01:02:03'.
     */
    public static String getTimeVal(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        DateFormat targetFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        targetFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return targetFormat.format(cal.getTime());
    }

    /**
     * Uses the same naming as downLoadRiskIcon, so it reports whether that icon URL has already
     * been written to the icon folder.
     */
    public static boolean isImageIconAlreadyDownloaded(String icon) {
        File iconFile = new File(RiskAssess_Icons, icon.hashCode() + ".jpg");
        return iconFile.exists();
    }

    /**
     * Returns a new day-first, two-digit-year formatter on each call, so no SimpleDateFormat
     * instance, which isn't thread-safe, is shared between callers; compareDates parses with it.
     */
    public static SimpleDateFormat getCurrentDateFormate(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        return new SimpleDateFormat("dd/MM/yy", locale);

    }

    /**
     * Returns the same pattern as getCurrentDateFormate, as a plain string for callers that build
     * their own formatter.
     */
    public static String getStringDateFormate(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return "dd/MM/yy";
    }

    /**
     * Picks month-first for a device locale exactly equal to Locale.US and day-first for every
     * other locale, both with four-digit years. Equality includes the country, so English with any
     * other country gets day-first.
     */
    public static SimpleDateFormat getCurrentDateFullFormate(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        if (locale.equals(Locale.US)) {
            return new SimpleDateFormat("MM/dd/yyyy", locale);
        } else {
            return new SimpleDateFormat("dd/MM/yyyy", locale);
        }
    }


    /**
     * Parses the text with the read pattern and rewrites it with the write pattern, both in the
     * default locale. For example, '14:30' read as 'HH:mm' and written as 'hh:mm a' gives '02:30
     * PM' in an English locale. On a ParseException the input is returned unchanged, but an
     * invalid pattern throws from the constructor uncaught.
     */
    public static String getFormatedDateTime(String strDateTime, String strReadFormat, String strWriteFormat) {

        String strFormatedDateTime = strDateTime;
        DateFormat readFormat = new SimpleDateFormat(strReadFormat, Locale.getDefault());

        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        DateFormat writeFormat = new SimpleDateFormat(strWriteFormat, Locale.getDefault());

        Date date = null;
        Date time = null;

        try {
            date = readFormat.parse(strDateTime);
            if (date != null) {

                strFormatedDateTime = writeFormat.format(date);

            } else {
                time = timeFormat.parse(strDateTime);
                strFormatedDateTime = writeFormat.format(time);
            }
        } catch (ParseException e) {
        }

        return strFormatedDateTime;
    }

    public static SimpleDateFormat getCurrentDate(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        return new SimpleDateFormat("dd-MM-yy", locale);

    }

    public static SimpleDateFormat getCurrentDateTimeFormate(Context mContext) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Calendar currentTime = Calendar.getInstance();
        return new SimpleDateFormat("dd/MM/yy HH:mm:ss", locale);

    }

    /**
     * Converts a stored day-first, two-digit-year date to month-first when the device locale
     * equals Locale.US, so 'DD/MM/YY' becomes 'MM/DD/YY'. Other locales, null, empty and
     * unparsable input come back unchanged.
     */
    public static String getCloudDateTOMobileLocalFormat(String date, Context mContext) {
        if (date != null && date.length() != 0) {
            String convertDate = null;
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();
            if (locale.equals(Locale.US)) {
                SimpleDateFormat s2 = null;
                try {
                    s2 = new SimpleDateFormat("dd/MM/yy", locale);
                    // SimpleDateFormat is lenient by default, so a day or month out of range rolls
                    // over into a later date instead of failing the parse.
                    Date convertedCurrentDate = s2.parse(date);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("MM/dd/yy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } catch (Exception e) {
                    return date;
                }
            } else {
                convertDate = date;
            }

            return convertDate;
        } else {
            return date;
        }
    }

    /**
     * Same conversion as getCloudDateTOMobileLocalFormat with four-digit years, dd/MM/yyyy to
     * MM/dd/yyyy, for Locale.US only.
     */
    public static String getCloudDateTOMobileLocalFormatYYYY(String date, Context mContext) {
        if (date != null && date.length() != 0) {
            String convertDate = null;
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();
            if (locale.equals(Locale.US)) {
                SimpleDateFormat s2 = null;
                try {
                    // With a yyyy pattern a two-digit year is read literally, so '05' parses as
                    // year 5, not a recent year.
                    s2 = new SimpleDateFormat("dd/MM/yyyy", locale);
                    Date convertedCurrentDate = s2.parse(date);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("MM/dd/yyyy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } catch (Exception e) {
                    return date;
                }
            } else {
                convertDate = date;
            }

            return convertDate;
        } else {
            return date;
        }
    }

    /**
     * Reverse direction for saving: on a Locale.US device an MM/dd/yyyy date becomes dd/MM/yyyy,
     * and other locales pass through. Unlike the display converters, null or empty input gives an
     * empty string, so the result is never null.
     */
    public static String getCloudDatefromMobileDateFormat(String date, Context mContext) {
        if (date != null && date.length() != 0) {
            String convertDate = null;
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();
            if (locale.equals(Locale.US)) {
                SimpleDateFormat s2 = null;
                try {
                    s2 = new SimpleDateFormat("MM/dd/yyyy", locale);
                    Date convertedCurrentDate = s2.parse(date);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } catch (Exception e) {
                    return date;
                }
            } else {
                convertDate = date;
            }

            return convertDate;
        } else {
            return "";
        }
    }

    /**
     * Same logic and patterns as getCloudDatefromMobileDateFormat, including the empty-string
     * result for null or empty input.
     */
    public static String getCloudDatefromMobileDateFormatYYYY(String date, Context mContext) {
        if (date != null && date.length() != 0) {
            String convertDate = null;
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();
            if (locale.equals(Locale.US)) {
                SimpleDateFormat s2 = null;
                try {
                    s2 = new SimpleDateFormat("MM/dd/yyyy", locale);
                    Date convertedCurrentDate = s2.parse(date);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } catch (Exception e) {
                    return date;
                }
            } else {
                convertDate = date;
            }

            return convertDate;
        } else {
            return "";
        }
    }

    /**
     * Converts an ISO-style yyyy-MM-dd date to dd/MM/yyyy for every locale, not just US; null,
     * empty or unparsable input is returned as is. Text after the date, such as a time, is ignored
     * by parse.
     */
    public static String getLocalDateFormat(String date, Context mContext) {

        if (date != null && date.length() != 0) {
            String convertDate = null;
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();

            try {
                SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd", locale);
                Date convertedCurrentDate = s2.parse(date);
                SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", locale);
                convertDate = fmtOut.format(convertedCurrentDate);
            } catch (Exception e) {
                return date;
            }


            return convertDate;
        } else {
            return date;
        }
    }

    /**
     * Turns a US device's MM/dd/yy entry into the day-first dd/MM/yy form; on other locales the
     * text is already day-first and is returned untouched, as are null, empty and unparsable
     * input.
     */
    public static String convertDateFormat(String strDate, Context mContext) {
        String convertDate = strDate;
        if (strDate != null && strDate.length() != 0) {
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();

            try {
                if (locale.equals(Locale.US)) {

                    SimpleDateFormat s2 = new SimpleDateFormat("MM/dd/yy", locale);
                    Date convertedCurrentDate = s2.parse(strDate);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } else {
                    return strDate;
                }
            } catch (Exception e) {
                return strDate;
            }
        }
        return convertDate;
    }

    /**
     * Four-digit-year version of convertDateFormat: MM/dd/yyyy to dd/MM/yyyy, on Locale.US only.
     */
    public static String convertDateFormatyyyy(String strDate, Context mContext) {
        String convertDate = strDate;
        if (strDate != null && strDate.length() != 0) {
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();

            try {
                if (locale.equals(Locale.US)) {

                    SimpleDateFormat s2 = new SimpleDateFormat("MM/dd/yyyy", locale);
                    Date convertedCurrentDate = s2.parse(strDate);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } else {
                    return strDate;
                }
            } catch (Exception e) {
                return strDate;
            }
        }
        return convertDate;
    }

    /**
     * Opposite direction for display: on a Locale.US device, dd/MM/yyyy becomes MM/dd/yyyy; other
     * locales and unparsable input pass through.
     */
    public static String convertDateFormatUS(String strDate, Context mContext) {
        String convertDate = strDate;
        if (strDate != null && strDate.length() != 0) {
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();

            try {
                if (locale.equals(Locale.US)) {

                    SimpleDateFormat s2 = new SimpleDateFormat("dd/MM/yyyy", locale);
                    Date convertedCurrentDate = s2.parse(strDate);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("MM/dd/yyyy", locale);
                    convertDate = fmtOut.format(convertedCurrentDate);
                } else {
                    return strDate;
                }
            } catch (Exception e) {
                return strDate;
            }
        }
        return convertDate;
    }

    /**
     * Formats epoch seconds as dd/MM/yy in GMT, so near midnight the day can differ from the
     * device's local day.
     */
    public static String getDateFromTimestamp(long unixSeconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixSeconds * 1000);
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yy", Locale.UK);
        targetFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return targetFormat.format(cal.getTime());

    }

    /**
     * Formats epoch seconds as dd/MM/yyyy but, unlike getDateFromTimestamp, in the device time
     * zone, since no zone is set.
     */
    public static String getDateFromTimestampFormat(long unixSeconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixSeconds * 1000);

        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
        return targetFormat.format(cal.getTime());

    }

    /**
     * Rewrites 'dd/MM/yyyy HH:mm:ss' as 'yyyy-MM-dd HH:mm:ss' for the same instant, with both
     * sides in the device zone; null, empty or unparsable text is returned unchanged.
     */
    public static String convertDateServervalue(String strDate, Context mContext) {
        String convertDate = strDate;
        if (strDate != null && strDate.length() != 0) {
            Locale locale = mContext.getResources().getConfiguration().locale;
            Calendar currentTime = Calendar.getInstance();
            try {
                SimpleDateFormat s2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", locale);
                Date convertedCurrentDate = s2.parse(strDate);
                SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                convertDate = fmtOut.format(convertedCurrentDate);
            } catch (Exception e) {
                return strDate;
            }

        }
        return convertDate;
    }

    /**
     * Creates the directory if needed and empties it through makeDirs. Returns true only when a
     * directory exists afterwards; any exception from makeDirs gives false.
     */
    public static boolean prepareDirectory(String RiskAss_Index) {
        boolean sucess = false;
        try {
            sucess = makeDirs(RiskAss_Index);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!sucess) {

            return false;
        } else {
            return true;
        }

    }

    /**
     * Deletes every direct child, so callers get an empty folder rather than just an existing one.
     * File.delete removes files and empty subfolders only, so a non-empty subfolder stays. If the
     * path is an existing regular file, mkdirs is skipped and the result is false.
     */
    public static boolean makeDirs(String filePath) {
        File report = new File(filePath);
        if (!report.exists()) {
            report.mkdirs();
        }
        if (report.isDirectory()) {
            for (File child : report.listFiles())
                child.delete();
        }
        return report.isDirectory();
    }

    /**
     * Shows an indefinite snackbar that stays until its OK action, hideSnackBar or a newer
     * snackbar removes it. The click handler dismisses whatever the static field holds at click
     * time, which is the newest snackbar if another was shown since.
     */
    public static void showOkSnackBar(Context mContext, View view, String message) {
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Dismisses only the most recent snackbar, and only while it is on screen.
     */
    public static void hideSnackBar() {

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Downloads a company logo into the files directory under the URL's hash unless that file
     * already exists, then records the path in the database. The download runs on the calling
     * thread, so this must be called off the main thread. The path is recorded whether or not the
     * download succeeded.
     */
    public static String downLoadCompanyImagesServer(Context mContext, String filepath, int cloudCompanyId) {
        File imageFile = new File(mContext.getFilesDir() + "/" + filepath.hashCode() + ".jpg");
        if (!imageFile.exists()) {
            DownloadFromUrl(filepath, imageFile.getAbsolutePath());
        }
        DbHandler db = new DbHandler(mContext);
        db.updateCompanyLogoDetail(imageFile.getAbsolutePath(), cloudCompanyId);
        return imageFile.getAbsolutePath();
    }


    /**
     * Always downloads the user's image again, overwriting any earlier copy, then stores its path
     * against the user id whether or not the download succeeded.
     */
    public static void downLoadUserImagesServer(Context mContext, String filepath, long cloudUserId) {
        File imageFile = new File(mContext.getFilesDir() + "/" + filepath.hashCode() + ".jpg");
        DownloadFromUrl(filepath, imageFile.getAbsolutePath());

        DbHandler db = new DbHandler(mContext);
        db.updateUserSignature(imageFile.getAbsolutePath(), cloudUserId);
    }


    /**
     * Starts a background download only when the hash-named file is absent, and returns its path
     * at once, before the file is written.
     */
    public static String downLoadImageServer(Context mContext, String filepath) {
        File imageFile = new File(mContext.getFilesDir() + "/" + filepath.hashCode() + ".jpg");
        if (!imageFile.exists()) {
            new DownloadMapFromUrl(filepath, imageFile.getAbsolutePath()).execute();
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Keeps product images in a storeproduct subfolder of the files directory, downloading on the
     * calling thread only if the hashed name is absent; a single mkdir is enough because the files
     * directory already exists.
     */
    public static String downLoadStoreImageServer(String filepath, Context mContext) {
        File filesDirectory = new File(mContext.getFilesDir(), "storeproduct");
        if (!filesDirectory.exists()) {
            filesDirectory.mkdir();
        }

        File imageFile = new File(filesDirectory.getAbsolutePath() + "/" + filepath.hashCode() + ".jpg");
        if (!imageFile.exists()) {
            DownloadFromUrl(filepath, imageFile.getAbsolutePath());
        }
        count++;
        Log.d("images saved", String.valueOf(count));
        return imageFile.getAbsolutePath();
    }


    /**
     * Prefixes the given relative path with the fixed server host and stores the image under the
     * accident id, so each id keeps one image and an existing file is never refreshed even if the
     * server path changes.
     */
    public static String downLoadTaskImageServer(String filepath, Context mContext, String accidentId) {
        filepath = "http://app-host.example" + filepath;
        File filesDirectory = new File(mContext.getFilesDir(), "taskImages");
        if (!filesDirectory.exists()) {
            filesDirectory.mkdir();
        }

        File imageFile = new File(filesDirectory.getAbsolutePath() + "/" + accidentId + ".jpg");
        if (!imageFile.exists()) {
            CommonUtil.DownloadFromUrl(filepath, imageFile.getAbsolutePath());
        }
        count++;
        Log.d("images saved", String.valueOf(count));
        return imageFile.getAbsolutePath();
    }

    /**
     * Fetches the URL synchronously and writes the body to the target path, so it must run off the
     * main thread, where Android forbids network access. The whole response is buffered in memory
     * before the file is opened. An IOException during the download therefore leaves any existing
     * target untouched.
     */
    public static void DownloadFromUrl(String downloadUrl, String targetFilePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Only spaces are percent-encoded; the rest of the URL must already be valid.
            downloadUrl = downloadUrl.replaceAll(" ", "%20");
            URL url = new URL(downloadUrl);

            File file = new File(targetFilePath);

            URLConnection urlConnection = url.openConnection();
            is = urlConnection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);

            // 50 is only the starting capacity; the buffer grows as bytes are appended one at a
            // time.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bufferedInputStream.read()) != -1) {
                baf.append((byte) current);
            }

            /* Write the downloaded bytes to the target file. */
            fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Closes a possibly null stream, printing any IOException instead of throwing, so cleanup in a
     * finally block can't replace the original error.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works like downLoadImageServer: an asynchronous fetch into the files directory under the
     * URL's hash, returning the path before the file exists.
     */
    public static String downLoadMapImageServer(Context mContext, String filepath) {
        File imageFile = new File(mContext.getFilesDir() + "/" + filepath.hashCode() + ".jpg");
        if (!imageFile.exists()) {
            new DownloadMapFromUrl(filepath, imageFile.getAbsolutePath()).execute();
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Shows the placeholder first, then loads the image. A path containing 'http' anywhere is
     * fetched with Mirage and faded in; anything else is treated as a local file and passed as a
     * file URI to the app's image loader. A null path throws.
     */
    public static void loadImage(Context mContext, String path, ImageView imageCompanyLogo) {
        imageCompanyLogo.setImageResource(R.drawable.placeholder_image);
        if (path.contains("http")) {
            Mirage.get(mContext).load(path).into(imageCompanyLogo).fade().go();
        } else {
            File file = new File(path);
            new CommonInstance(mContext).getMyImageLoader().displayImage(Uri.fromFile(file).toString(), imageCompanyLogo);
        }

    }

    /**
     * Loads a local file into the view asynchronously through Picasso.
     */
    public static void loadLocalImage(Context mContext, File path, ImageView imageCompanyLogo) {
        Picasso.with(mContext).load(path).into(imageCompanyLogo);
    }

    /**
     * Lets tablets, as flagged by the isTablet resource, follow the sensor, and locks phones to
     * portrait; the context must be an Activity since it is cast to one.
     */
    public static void setDefaultOricentation(Context mContext) {
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {

            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Enqueues a download of the given URI with Android's DownloadManager into the app's
     * external Downloads directory.
     */
    private long DownloadData(Uri Download_Uri, Context context, String fileName) {
        long downloadReference;

        // Create request for android download manager
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Setting title of request
        request.setTitle("Data Download");

        //Setting description of request
        request.setDescription("Android Data download using DownloadManager.");


        //Set the location of downloaded file
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);

        //Enqueue download and save into referenceId
        downloadReference = downloadManager.enqueue(request);

        // The returned id identifies the enqueued download for later DownloadManager queries or
        // removal.
        return downloadReference;
    }

    /**
     * Downloads a sign-off user's image again on the calling thread into the hash-named file,
     * overwriting any earlier copy.
     */
    public static void downLoadSignOffUserImagesServer(Context mContext, String filepath, long cloudUserId) {
        File imageFile = new File(mContext.getFilesDir() + "/" + filepath.hashCode() + ".jpg");
        DownloadFromUrl(filepath, imageFile.getAbsolutePath());

        DbHandler db = new DbHandler(mContext);
    }

    /**
     * Stores the image under the URL's last path segment in the files directory, so
     * '.../img/a.png' gives 'a.png'; a URL without '/' uses the whole string. A name that escapes
     * the folder throws IllegalArgumentException.
     */
    public static String downLoadRiskAssImages(final String icon, Context mContext) {

        int lastIndexOf = icon.lastIndexOf("/");
        String imageName = icon.substring(lastIndexOf+1, icon.length());

        final File mPath = new File(mContext.getFilesDir(), imageName);
        if (!isInsideFolder(mContext.getFilesDir(), mPath)) {
            throw new IllegalArgumentException("Invalid image name: " + imageName);
        }

        // An existing copy is deleted first so the Volley response writes a fresh file. After a
        // successful delete the next check is false and the request is queued. The path is
        // returned before the new file is written.
        if (mPath.exists()) {
            mPath.delete();
        }
        if (mPath.exists()) {
            return mPath.getAbsolutePath();
        } else {
            String url = icon.replaceAll(" ", "%20");
            ImageRequest request = new ImageRequest(url,
                    new com.android.volley.Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap bitmap) {
                            Log.d("Serial No", "" + AppController.getInstance().getRequestQueue().getSequenceNumber());
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(mPath.getAbsoluteFile());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    }, 0, 0, null, null);
            AppController.getInstance().addToRequestQueue(request, "downloadImage");

            return mPath.getAbsolutePath();
        }
    }

    /**
     * Caches an audit section image in a folder on external storage under the URL's hash,
     * downloading on the calling thread only if the file is absent.
     */
    public static String downLoadAuditSectionImageServer(String path) {
        File filesDirectory = new File(AUDIT_SECTION_IMAGE);
        if (!filesDirectory.exists()) {
            filesDirectory.mkdir();
        }

        File imageFile = new File(filesDirectory.getAbsolutePath() + "/" + path.hashCode() + ".jpg");
        if (!imageFile.exists()) {
            DownloadFromUrl(path, imageFile.getAbsolutePath());
        }
        return imageFile.getAbsolutePath();
    }


    /**
     * Declared after the method that uses it, which is allowed for static fields; it is set when
     * the class initialises, before any method call from outside can read it.
     */
    public static final String AUDIT_SECTION_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/auditSectionImage/";
    /**
     * Downloads on the calling thread into quoteZip in external storage and returns the path
     * whether or not the download worked.
     */
    public static String downloadZipFile(String file) {
        File filesDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/quoteZip/");
        if (!filesDirectory.exists()) {
            filesDirectory.mkdir();
        }

        // The zip always has the same name, so each quote's zip is fetched again over the last.
        File imageFile = new File(filesDirectory.getAbsolutePath() + "/" + "ArtworkProofs.zip");
        DownloadFromUrl(file, imageFile.getAbsolutePath());
        return imageFile.getAbsolutePath();
    }

    /**
     * Same whole-asset read as loadCountryJSONFromAsset, for static_template.json; returns null
     * when the asset can't be read.
     */
    public static String loadJSONFromAsset(Context mContext) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("static_template.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Builds a Gson instance with the app's custom serializers for booleans and integers. Gson
     * picks adapters by exact type, so the primitive and boxed forms are registered separately.
     * Otherwise fields of the unregistered form would fall back to default handling.
     */
    public static Gson getGsonObject() {
        GsonBuilder builder = new GsonBuilder();
        BooleanSerializer serializer = new BooleanSerializer();
        IntegerSerializer integerSerializer = new IntegerSerializer();
        builder.registerTypeAdapter(Boolean.class, serializer);
        builder.registerTypeAdapter(int.class, integerSerializer);
        builder.registerTypeAdapter(Integer.class, integerSerializer);
        builder.registerTypeAdapter(boolean.class, serializer);
        return builder.create();
    }

    /**
     * Same rule as setDefaultOricentation, but typed to BaseActivity, so no cast is needed.
     */
    public static void changeOrientation(BaseActivity mContext) {
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {

            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Deletes the file at the given path if present; a failed delete is ignored.
     */
    public static void deletefile(String url) {
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Accepts a postcode that matches either pattern. The first takes a compact form with no
     * space, such as 'AB12DE'. The second needs one space before a final digit and two letters,
     * such as 'AB1 2CD'. Both are case-sensitive, so lower-case input or extra spaces fail, and
     * null throws.
     */
    public static boolean validatePostCode(String postcode) {
        String ukRegex = "^[A-Z]{1,2}[0-9R][0-9A-Z]?[0-9][ABD-HJLNP-UW-Z]{2}$";
        Pattern ukPattern = Pattern.compile(ukRegex);
        String regex = "^(GIR 0AA)|((([A-Z][0-9]{1,2})|(([A-Z][A-HJ-Y][0-9]{1,2})|(([A-Z][0-9][A-Z])|([A-Z][A-HJ-Y][0-9]?[A-Z])))) [0-9][A-Z]{2})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = ukPattern.matcher(postcode);
        Matcher m1 = p.matcher(postcode);

        if (m.matches() || m1.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static void checkLocaleForStore(Context context, View view) {
        Locale locale = context.getResources().getConfiguration().locale;
        locale.equals(Locale.UK);
    }

    /**
     * Epoch milliseconds are the same in every zone; the GMT calendar only changes how its fields
     * would read, not this value.
     */
    public static Long getCurrentTimeStamp() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }


    /**
     * Parses both values as dd/MM/yy and returns their comparison: negative if beforeDate is
     * earlier, zero if equal, positive if later. A parse failure also returns 0, the same as equal
     * dates.
     */
    public static int compareDates(Context context, String beforeDate, String afterDate) {
        try {
            String date1 = beforeDate;
            String date2 = afterDate;
            Date endDate = getCurrentDateFormate(context).parse(date1);
            Date currentDate = getCurrentDateFormate(context).parse(date2);
            int constant = endDate.compareTo(currentDate);
            return constant;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the app's versionName, or an empty string if the package lookup fails.
     */
    public static String getCurrentVersion(Context context) {

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lazily opens the private preference file named by R.string.preference_name and caches it;
     * later calls return the cached instance whatever context they pass.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        if (sharedPreferences == null) {
            String fileName = context.getResources().getString(R.string.preference_name);
            sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return (sharedPreferences);
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already open
     * can hide it instead.
     */
    public static void showKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets and
     * pipe so the text can serve as a file name: 'a/b:c' becomes 'abc'. Spaces and all other
     * characters stay.
     */
    public static String convertStrToFileName(String libName) {
        String regex = "[\\\\/:*?\"<>|]";
        libName = libName.replaceAll(regex, "");
        return libName;
    }


    /**
     * Opens the database and reads the selected company's cloud id; a selected company must exist,
     * because the returned detail is dereferenced directly.
     */
    public static int getCloudCompanyId(Context mContext) {
        DbHandler db = new DbHandler(mContext);
        return db.getSelectedCompanyDetail().getCloudCompanyId();
    }

    /**
     * Builds a content URI through FileProvider with the authority set to the package name plus
     * '.provider'. The manifest's provider must use that authority and its configured paths must
     * cover the file, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getUriFromFile(Context context, File file) {
        Uri imageUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName() + ".provider", file);
        return imageUri;
    }

    /**
     * Maps a reminder label to its offset in seconds, returned as text: five minutes is 300, one
     * day 86400, and one month, taken as 30 days, 2592000. Matching ignores case. An unknown label
     * yields an empty string, while the at-the-time-of-event label yields '0'.
     */
    public static String getFurtherAssessmentTime(Context mContext, String furtherAssessmentTime) {

        String remindTime = "";

        if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.at_the_time_of_event))) {
            remindTime = String.valueOf(0);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.five_minute_before))) {
            remindTime = String.valueOf(300);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.fifteen_minute_before))) {
            remindTime = String.valueOf(900);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.thirty_minute_before))) {
            remindTime = String.valueOf(1800);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.one_hour_before))) {
            remindTime = String.valueOf(3600);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.two_hour_before))) {
            remindTime = String.valueOf(7200);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.one_day_before))) {
            remindTime = String.valueOf(86400);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.one_week_before))) {
            remindTime = String.valueOf(604800);

        } else if (furtherAssessmentTime.equalsIgnoreCase(mContext.getResources().getString(R.string.one_month_before))) {
            remindTime = String.valueOf(2592000);

        }
        return remindTime;
    }

    /**
     * Inverse mapping from seconds to label. Anything not in the table, including 0 and negative
     * values, falls back to the at-the-time-of-event label, so a round trip through both methods
     * keeps only the listed offsets.
     */
    public static String getFurtherAssessmentTime(Context mContext, long furtherAssessmentTime) {

        String remindTime = mContext.getResources().getString(R.string.at_the_time_of_event);
        if (furtherAssessmentTime == 300) {
            remindTime = mContext.getResources().getString(R.string.five_minute_before);

        } else if (furtherAssessmentTime == 900) {
            remindTime = mContext.getResources().getString(R.string.fifteen_minute_before);

        } else if (furtherAssessmentTime == 1800) {
            remindTime = mContext.getResources().getString(R.string.thirty_minute_before);

        } else if (furtherAssessmentTime == 3600) {
            remindTime = mContext.getResources().getString(R.string.one_hour_before);

        } else if (furtherAssessmentTime == 7200) {
            remindTime = mContext.getResources().getString(R.string.two_hour_before);

        } else if (furtherAssessmentTime == 86400) {
            remindTime = mContext.getResources().getString(R.string.one_day_before);

        } else if (furtherAssessmentTime == 604800) {
            remindTime = mContext.getResources().getString(R.string.one_week_before);

        } else if (furtherAssessmentTime == 2592000) {
            remindTime = mContext.getResources().getString(R.string.one_month_before);

        }

        return remindTime;
    }

    /**
     * Returns d2 minus d1 in milliseconds with the sub-second part dropped: splitting into days,
     * hours, minutes and seconds and multiplying back truncates to whole seconds. A gap of
     * 90061500 ms is 1 day, 1 hour, 1 minute and 1 second, giving 90061000. Division truncates
     * toward zero, so a gap of -1500 gives -1000.
     */
    public static long getTimeDifference(Date d1, Date d2) {
        long different = d2.getTime() - d1.getTime();


        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return elapsedDays * daysInMilli + elapsedHours * hoursInMilli + elapsedMinutes * minutesInMilli + elapsedSeconds * secondsInMilli;
    }

    /**
     * Turns epoch seconds into a Date by formatting and reparsing with MM/dd/yy HH:mm:ss in the
     * device zone. The instant survives to the second only while its year lies in
     * SimpleDateFormat's two-digit window, 80 years before to 20 years after now. Returns null if
     * parsing fails.
     */
    public static Date getDate(Context context, long time) {
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(time * 1000);
        Locale locale = context.getResources().getConfiguration().locale;

        SimpleDateFormat simple = new SimpleDateFormat("MM/dd/yy HH:mm:ss", locale);
        String formattedDate = simple.format(cal.getTime());
        Date date = null;
        try {
            date = simple.parse(formattedDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;

    }

    /**
     * Starts reverse geocoding in the background; nothing is returned, and the results appear only
     * as the countrycode, fulladd and postcode preferences.
     */
    public static void getAddress(Context context, Location location) {
        new GetAddressTask(context).execute(location);
    }

    /**
     * Holds the context only to build a Geocoder; it writes to the static sharedPreferences field,
     * which getSharedPreference must already have set.
     */
    private static class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context mContext;

        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        /**
         * The result string is not used, so error messages and 'No address found' end here without
         * being shown.
         */
        @Override
        protected void onPostExecute(String address) {
        }

        /**
         * Reverse-geocodes the given location, stores the country code, the
         * formatted address and the postcode in the shared preferences.
         *
         * @return The address found, "No address found", or an error message
         * @params params One or more Location objects
         */
        @Override
        protected String doInBackground(Location... params) {
            // Get the current location from the input parameter list
            Location loc = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {

                // Without a context no Geocoder can be made, so the task reports no address and
                // stores nothing.
                if (mContext != null) {
                    Geocoder geocoder =
                            new Geocoder(mContext, Locale.getDefault());
                    // Asks for at most one result; getFromLocation can block on the network, which
                    // is why this runs in doInBackground.
                    addresses = geocoder.getFromLocation(loc.getLatitude(),
                            loc.getLongitude(), 1);
                } else {
                    return "No address found";
                }
            } catch (IOException e1) {
                Log.e("LocationSampleActivity",
                        "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return ("IO Exception trying to get address");
            } catch (IllegalArgumentException e2) {
                // Error message to post in the log
                String errorString = "Illegal arguments " +
                        Double.toString(loc.getLatitude()) +
                        " , " +
                        Double.toString(loc.getLongitude()) +
                        " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                e2.printStackTrace();
                return errorString;
            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                Address address = addresses.get(0);


                // Build "locality, admin area, country name" from the parts that are available.
                String locality = addresses.get(0).getLocality();
                String adminArea = addresses.get(0).getAdminArea();
                String fullAddress = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String mCountryCode = addresses.get(0).getCountryCode();

                // Each value is committed in its own edit; commit writes synchronously, which is
                // acceptable because this runs on the background thread.
                sharedPreferences.edit().putString("countrycode", mCountryCode).commit();

                // With locality null and admin area present the result is 'admin area, country';
                // with both null only the country name remains.
                if (locality == null) {
                    if (adminArea != null) {
                        fullAddress = adminArea + ", " + fullAddress;

                    }
                } else {
                    if (adminArea == null) {
                        fullAddress = locality + ", " + fullAddress;
                    } else {
                        fullAddress = locality + ", " + adminArea + ", " + fullAddress;
                    }
                }
                sharedPreferences.edit().putString("fulladd", fullAddress).commit();
                sharedPreferences.edit().putString("countrycode", mCountryCode).commit();

                // Only a postcode containing a space is shortened: 'AB1 2CD' becomes 'AB12CD' and
                // then 'AB1'. One without a space is stored unchanged, and putString with a null
                // postcode removes any stored value.
                if (postalCode != null) {
                    // Remove all whitespace and keep the first three characters
                    if (postalCode.contains(" ")) {
                        postalCode = postalCode.replaceAll("\\s+", "").substring(0, 3);
                    }
                }
                sharedPreferences.edit().putString("postcode", postalCode).commit();

                // Returns the Address object's toString, which differs from the fulladd text
                // stored above.
                return address.toString();
            } else {
                return "No address found";
            }
        }


    }


    /**
     * Subtracts 273.15, so 300.0 gives about 26.85, with the usual floating-point error in the
     * last digits; a null argument throws when unboxed.
     */
    public static Double toCelsius(Double kelvin) {
        return kelvin - 273.15;
    }

    /**
     * Splits on single whitespace characters, skips the empty pieces that doubled spaces produce,
     * and upper-cases only the first letter of each word in the default locale. So 'hello  wORLD'
     * gives 'Hello WORLD '. Every word is followed by one space, so the result ends with a space,
     * and empty input gives an empty string.
     */
    public static String makeFirstCharCapitalString(String input) {
        String words[] = input.split("\\s");
        String output = "";
        for (String w : words) {
            if (w.isEmpty()) {
                continue;
            }
            String first = w.substring(0, 1);
            String afterfirst = w.substring(1);
            output = output + first.toUpperCase() + afterfirst + " ";
        }
        return output;
    }

    // A valid password contains at least one upper-case letter and one digit.
    public static boolean isValidPassword(String password) {
        // No length or other character rule applies, so 'A1' passes; a null password throws from
        // the matcher.
        if (!PasswordValidator(".*[A-Z]+.*").matcher(password).matches()) {
            return false;
        }
        if (!PasswordValidator(".*[0-9]+.*").matcher(password).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Compiles the pattern on every call; nothing is cached between calls.
     */
    public static Pattern PasswordValidator(String regex) {
        return Pattern.compile(regex);
    }

    /**
     * Charges a flat 38.0 plus 7.5 per unit when the quantity is positive, so 4 units cost 68.0;
     * zero or negative quantities cost 0.0 rather than the flat amount.
     */
    public static float calculateCommissioningCost(int quantity) {
        if (quantity > 0) {
            return quantity * 7.5f + 38.0f;
        }
        return 0.0f;
    }

    /**
     * Charges 6.0 per unit with no guard on the quantity: 3 gives 18.0, 0 gives 0.0.
     */
    public static float calculateFireBlanketCost(int quantity) {
        return quantity * 6.0f;
    }

    /**
     * Same shape as calculateCommissioningCost at 13.5 per unit: 4 units cost 54.0 plus 38.0, so
     * 92.0; zero or negative quantities give 0.0.
     */
    public static float calculateHangingCommissioningCost(int quantity) {
        if (quantity > 0) {
            return quantity * 13.5f + 38.0f;
        }
        return 0.0f;
    }

    /**
     * Bands the score inclusively: up to 8 is Low (negatives included), 9 to 15 Medium, and 16 and
     * above High.
     */
    public static String getAdditionRating(int rating) {
        if (rating <= 8) {
            return "Low";
        }
        if (rating <= 15) {
            return "Medium";
        }
        return "High";
    }

    /**
     * Background counterpart of DownloadFromUrl, used by downLoadImageServer and
     * downLoadMapImageServer. The URL and target are fixed in the constructor, so arguments passed
     * to execute are ignored, and the result is always null, giving callers no sign of success.
     */
    public static class DownloadMapFromUrl extends AsyncTask<String, Void, String> {
        Context mContext;
        String fileurl = "";
        String filePath = "";

        /**
         * Takes the source URL first and the destination path second; spaces in the URL are
         * escaped only when the task runs.
         */
        public DownloadMapFromUrl(String filepath, String targetFilePath) {
            this.fileurl = filepath;
            this.filePath = targetFilePath;
        }


        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                fileurl = fileurl.replaceAll(" ", "%20");

                URL url = new URL(fileurl);
                // The target file the data will be written to

                File file = new File(filePath);

                URLConnection urlConnection = url.openConnection();
                is = urlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                /*
                 * Read bytes to the Buffer until there is nothing more to read(-1).
                 */
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }

                /* Write the downloaded bytes to the target file. */
                fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.close();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(is);
                closeQuietly(fos);
            }
            return null;
        }

        protected void onPostExecute() {
        }
    }
}
