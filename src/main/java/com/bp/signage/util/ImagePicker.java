/*
 * Lets a user attach an image from the camera, the gallery or any file, and turns the result into
 * a local file path for the caller. Each pick method builds a fresh dialog whose buttons use this
 * object as their click listener. onClick checks runtime permissions and starts the camera,
 * gallery or file chooser from the fragment when one was given, or else from the activity. The
 * host must pass its own onActivityResult call through to this class, which resolves the returned
 * URI to a path and, for camera and gallery, shrinks, rotates and saves a copy into app storage.
 * The assessment dialog also toggles GPS and weather on the assessmentDTO field, using location
 * values from shared preferences.
 */
package com.bp.signage.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.model.AssessmentDTO;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePicker implements View.OnClickListener {

    /**
     * Request code for the any-type file chooser. Its resolved path is returned as is, without
     * going through saveFile.
     */
    private static final int PICKFILE_REQUEST_CODE = 3;
    /**
     * onActivityResult tells results apart by comparing against these codes, so all three request
     * codes must stay distinct.
     */
    public final int SELECT_PHOTO = 2;
    public final int CAPTURE_IMAGE = 1;
    ImageView imageView;
    String picturePath;
    Context context;
    Dialog dialog;
    Button btn_choosegallary, btn_takephoto, btn_gps, btn_weather;
    /**
     * maxlogoSige is passed to the shrink step as both the width and height bound. flag_gps and
     * flag_weather are 0 or 1 and track whether the GPS and weather buttons are shown as on.
     */
    private int maxlogoSige = 500, flag_gps = 0,flag_weather=0;
    AssessmentDTO assessmentDTO=null;
    /**
     * Static, so it is shared by every picker. pickAssessmentImage assigns it, and the GPS branch
     * of onClick reads it, so that dialog must have been shown before GPS is toggled.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Receives the assessment record when a camera or gallery click is deferred by the weather
     * option.
     */
    private Bundle bundle = new Bundle();
    /**
     * When set, activities are launched through this fragment, so the fragment's onActivityResult
     * receives their results.
     */
    Fragment parent;
    private static final int IMAGE_MAX_SIZE = 1024;
    CommonInstance commonInstance;
    private int isRef;

    public int getMaxlogoSige() {
        return maxlogoSige;
    }

    public void setMaxlogoSige(int maxlogoSige) {
        this.maxlogoSige = maxlogoSige;
    }

    public int getIsRef() {
        return isRef;
    }

    public void setIsRef(int isRef) {
        this.isRef = isRef;
    }

    /**
     * Reads the whole file into memory and encodes it with Base64.DEFAULT, which wraps lines and
     * ends with a newline. For example, a 3-byte file encodes to 4 characters plus the line break.
     */
    public static String fileToBase64(String filePath) throws IOException {

        byte[] fileV1 = fileToByteArray(filePath);
        return Base64.encodeToString(fileV1, Base64.DEFAULT);
    }


    /**
     * Sizes the array from file.length() cast to int and fills it with a single read call. A
     * zero-length file yields an empty array.
     */
    public static byte[] fileToByteArray(String filePath) throws IOException {
        File file = new File(filePath);
        byte[] bytesArray = new byte[(int) file.length()];

        FileInputStream fis = new FileInputStream(file);
        fis.read(bytesArray); //read file into bytes[]
        fis.close();
        return bytesArray;
    }

    /**
     * Leaves parent null, so every launch goes through the activity itself.
     */
    public ImagePicker(Activity context, ImageView imageView) {
        this.imageView = imageView;
        this.context = context;
        commonInstance = new CommonInstance(context);
    }

    /**
     * The context is still cast to Activity in onActivityResult and to BaseActivity for permission
     * requests, so it must be such an activity even when a fragment is given.
     */
    public ImagePicker(Context context, ImageView imageView, Fragment parent) {
        this.imageView = imageView;
        this.context = context;
        this.parent = parent;
        commonInstance = new CommonInstance(context);

    }

    /**
     * Each pick method replaces the dialog field, which the click cases cancel. In this plain
     * variant the skip button is hidden, and tapping the outer layout dismisses the dialog.
     */
    public void pickImage() {
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_pick_image);
        dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        dialog.findViewById(R.id.btn_choose_gallery).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_skip).setVisibility(View.GONE);
        dialog.findViewById(R.id.ll_main).setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }

    /**
     * Same dialog, with the extra select button shown. It opens a chooser for any file type.
     */
    public void pickTaskImage() {
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_pick_image);
        dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        dialog.findViewById(R.id.btn_choose_gallery).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_select).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btn_select).setOnClickListener(this);
        dialog.findViewById(R.id.ll_main).setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }
    /**
     * Adds GPS, weather and skip buttons to the chooser, and relabels the photo buttons for
     * assessments.
     */
    public void pickAssessmentImage() {
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_pick_image);
        dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        dialog.findViewById(R.id.btn_choose_gallery).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_gps).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_weather).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_skip).setOnClickListener(this);
        dialog.findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.ll_main).setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // These references are kept in fields because the GPS and weather cases in onClick restyle
        // the buttons.
        btn_takephoto=(Button)dialog.findViewById(R.id.btn_take_photo);
        btn_choosegallary=(Button)dialog.findViewById(R.id.btn_choose_gallery);
        btn_takephoto.setText(context.getResources().getString(R.string.proceed_with_photo));
        btn_choosegallary.setText(context.getResources().getString(R.string.choose_photo_gallery));


        btn_gps=(Button)dialog.findViewById(R.id.btn_add_gps);
        btn_weather=(Button)dialog.findViewById(R.id.btn_add_weather);
        // Weather is made visible only when GPS is on, either below or in the GPS toggle of
        // onClick.
        btn_gps.setVisibility(View.VISIBLE);

        dialog.show();

        // Loaded here so the GPS case of onClick can read the stored location keys.
        sharedPreferences = CommonUtil.getSharedPreference(context);
        // Restores the on state from the record, so reopening the dialog for a configured
        // assessment shows GPS as on. A null Boolean counts as off.
        if(assessmentDTO!=null && assessmentDTO.getGps_location()!=null && assessmentDTO.getGps_location()==true){
            flag_gps=1;
            btn_gps.setBackgroundResource(R.drawable.green_btn_next);
            btn_gps.setTextColor(context.getResources().getColor(R.color.white));
            btn_weather.setVisibility(View.VISIBLE);

        }if(assessmentDTO!=null && assessmentDTO.getWeather_forecast()!=null && assessmentDTO.getWeather_forecast()==true){
            // Checked separately from GPS. This sets the flag and colours but does not change the
            // weather button's visibility.
            flag_weather=1;
            btn_weather.setBackgroundResource(R.drawable.green_btn_next);
            btn_weather.setTextColor(context.getResources().getColor(R.color.white));

        }
    }


    /**
     * Must be called from the host's onActivityResult with the same arguments. It returns the new
     * path, or null when saving fails. When the result is not OK or the code is unrecognised, it
     * returns whatever picturePath already held.
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {


        context.getApplicationContext().getFilesDir().getAbsolutePath();
        Activity act = (Activity) context;

        if (resultCode == Activity.RESULT_OK) {
            // For a media URI, the DATA column gives a filesystem path. With no cursor, the URI's
            // own path is used.
            if(requestCode == SELECT_PHOTO && data!=null){
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if(selectedImage!=null)
                {
                    Cursor cursor = context.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if(cursor==null)
                        picturePath=selectedImage.getPath();
                    else {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // Replaces picturePath with the path of the resized copy in app storage, or
                    // with null on failure.
                    saveFile();

                }
            } else if (requestCode == CAPTURE_IMAGE) {
                // This is the file the camera intent was told to write in onClick. Both places
                // must use the same directory and name.
                File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                try {
                    picturePath = file.getAbsolutePath();
                    saveFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(requestCode == PICKFILE_REQUEST_CODE){
                // File chooser results resolve a path the same way but skip saveFile, so the
                // returned path is that of the chosen file itself, of any type.
                String FilePath = data.getData().getPath();
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if(uri!=null)
                {
                    Cursor cursor = context.getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    if(cursor!=null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    else
                        picturePath = FilePath;

                }
            }

        }

        return picturePath;
    }


    /**
     * Reads the EXIF orientation from the original file and rotates the shrunk bitmap to match.
     * For example, ROTATE_90 turns a 500x300 bitmap into 300x500. Other orientations use the
     * identity matrix, and any exception returns the input bitmap unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) {

        try {
            ExifInterface ei = new ExifInterface(selectedImage);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        }catch (Exception e){}

        return img;
    }



    /**
     * Shrinks the image via CommonInstance.ShrinkBitmap with maxlogoSige as both bounds, fixes its
     * rotation and shows it at once. It then writes the bitmap to a new file in the app's private
     * files directory and reloads the preview from that file through the image loader.
     */
    private void saveFile() {

        Bitmap bitmap = rotateImageIfRequired(CommonInstance.ShrinkBitmap(picturePath, maxlogoSige, maxlogoSige), picturePath);
        if(imageView != null)
            imageView.setImageBitmap(bitmap);

        // Every save creates a new file named from CommonUtil.getUniqueId() and the current
        // millisecond. Earlier copies are not removed here.
        File file = new File(context.getFilesDir(), CommonUtil.getUniqueId()+"_"+System.currentTimeMillis()+".jpg");
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failed close also counts as a failed save, because the written data may be
                // incomplete.
                saved = false;
                e.printStackTrace();
            }
        }

        // On failure the partial file is deleted, and the caller of onActivityResult receives
        // null.
        if (!saved) {
            file.delete();
            picturePath = null;
            return;
        }
        picturePath = file.getAbsolutePath();
        if(imageView != null){
            try {
                // Reloading from the saved file makes the preview show what was actually written.
                // The listener swaps the bitmap only once loading completes.
                commonInstance.getMyImageLoader().loadImage("file://" + picturePath, commonInstance.getOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageView.setImageBitmap(loadedImage);

                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies src to dst in 1024-byte chunks, stopping when read returns -1. Opening dst with
     * FileOutputStream creates it or truncates an existing file.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    @Override
    public void onClick(View view) {
        // API levels above 22 grant dangerous permissions at run time, so only those levels check
        // the camera and gallery permissions.
        int currentapiVersion = Build.VERSION.SDK_INT;
        switch (view.getId()) {
            case R.id.btn_take_photo:
                dialog.cancel();
                // With weather forecast on, the click only records the camera choice in the DTO
                // and the bundle and starts nothing. The bundle is created with the picker.
                if(this.assessmentDTO != null && this.assessmentDTO.getWeather_forecast() != null && this.assessmentDTO.getWeather_forecast()) {
                    this.assessmentDTO.setImg_pick(true);
                    this.assessmentDTO.setImg_gallry(false);
                    bundle.putSerializable("assessment", this.assessmentDTO);
                }else {
                    // The camera needs CAMERA on API 23 and above, and write storage on every
                    // level. If either is missing, both are requested with code 4 and nothing is
                    // launched, so the user must tap again after granting.
                    if ((currentapiVersion > 22 && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions((BaseActivity) context,
                                new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                4);
                    }else{
                        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The camera writes its full-size image to this shared external file
                        // through a URI from CommonUtil.getUriFromFile. onActivityResult later
                        // reads it for CAPTURE_IMAGE.
                        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtil.getUriFromFile(context, file));
                        // Launching from the fragment routes the result to the fragment's
                        // onActivityResult rather than the activity's.
                        if(parent != null)
                            parent.startActivityForResult(intent_camera, CAPTURE_IMAGE);
                        else
                            ((Activity)context).startActivityForResult(intent_camera, CAPTURE_IMAGE);
                    }
                }
                break;
            case R.id.btn_choose_gallery:
                dialog.cancel();
                // Same deferral as the camera case, but this one marks the gallery as the choice.
                if(this.assessmentDTO != null && this.assessmentDTO.getWeather_forecast() != null && this.assessmentDTO.getWeather_forecast()) {
                    this.assessmentDTO.setImg_gallry(true);
                    this.assessmentDTO.setImg_pick(false);
                    bundle.putSerializable("assessment", this.assessmentDTO);
                }
                else{
                    // Below API 23, storage access is granted at install, so the picker starts
                    // directly. Otherwise a missing read permission is requested with code 5, and
                    // the user has to tap again.
                    if (currentapiVersion > 22) {
                        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions((BaseActivity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    5);
                        }else{
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            if(parent != null)
                                parent.startActivityForResult(pickPhoto, SELECT_PHOTO);
                            else
                                ((Activity)context).startActivityForResult(pickPhoto, SELECT_PHOTO);
                        }
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if(parent != null)
                            parent.startActivityForResult(pickPhoto, SELECT_PHOTO);
                        else
                            ((Activity)context).startActivityForResult(pickPhoto, SELECT_PHOTO);
                    }
                }

                break;
            case R.id.btn_cancel:
                dialog.cancel();
                break;
            case R.id.btn_select:
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                if(parent != null)
                    parent.startActivityForResult(intent, PICKFILE_REQUEST_CODE);
                else
                    ((Activity)context).startActivityForResult(intent, PICKFILE_REQUEST_CODE);
                break;
            case R.id.btn_add_gps:
                // Turning GPS on highlights the button, reveals weather and copies location from
                // shared preferences, with missing keys becoming empty strings. The zip code joins
                // postcode and country code with a comma, so postcode 1000 and code BE give
                // "1000,BE", and two missing keys give ",". The record must not be null.
                if(flag_gps==0) {
                    flag_gps = 1;
                    btn_gps.setBackgroundResource(R.drawable.green_btn_next);
                    btn_gps.setTextColor(context.getResources().getColor(R.color.white));
                    btn_weather.setVisibility(View.VISIBLE);

                    assessmentDTO.setGps_location(true);
                    assessmentDTO.setLatitude(sharedPreferences.getString("Lat",""));
                    assessmentDTO.setLongitude(sharedPreferences.getString("Lng",""));
                    assessmentDTO.setZip_code(sharedPreferences.getString("postcode","")+","+sharedPreferences.getString("countrycode",""));
                    assessmentDTO.setGoogle_location(sharedPreferences.getString("fulladd",""));


                }else{
                    // Turning GPS off also turns weather off and hides it, so weather is never
                    // left on without GPS. The coordinates, zip code and map image are blanked.
                    flag_gps=0;
                    btn_gps.setBackgroundResource(R.drawable.light_gray_btn_back);
                    btn_gps.setTextColor(context.getResources().getColor(R.color.black));
                    btn_weather.setVisibility(View.GONE);
                    flag_weather=0;
                    btn_weather.setBackgroundResource(R.drawable.light_gray_btn_back);
                    btn_weather.setTextColor(context.getResources().getColor(R.color.black));

                    assessmentDTO.setGps_location(false);
                    assessmentDTO.setWeather_forecast(false);

                    assessmentDTO.setLatitude("");
                    assessmentDTO.setLongitude("");
                    assessmentDTO.setZip_code("");
                    assessmentDTO.setMapimage("");
                }
                break;
            case R.id.btn_add_weather:
                // Changes only the weather flag on the record and the button style. The location
                // fields are left to the GPS toggle.
                if(flag_weather==0){
                    flag_weather=1;
                    btn_weather.setBackgroundResource(R.drawable.green_btn_next);
                    btn_weather.setTextColor(context.getResources().getColor(R.color.white));
                    assessmentDTO.setWeather_forecast(true);
                }else{
                    flag_weather=0;
                    btn_weather.setBackgroundResource(R.drawable.light_gray_btn_back);
                    btn_weather.setTextColor(context.getResources().getColor(R.color.black));
                    assessmentDTO.setWeather_forecast(false);
                }
                break;
            // The outer layout acts as a tap-outside area that dismisses the dialog.
            case R.id.ll_main:
                dialog.cancel();
                break;
        }
    }

    /**
     * Creates an empty file in the app's external Pictures directory. Its name is the JPEG_
     * prefix, a yyyyMMdd_HHmmss timestamp and a random part added by File.createTempFile, so two
     * calls within the same second still get distinct names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        image.getAbsolutePath();
        return image;
    }
}
