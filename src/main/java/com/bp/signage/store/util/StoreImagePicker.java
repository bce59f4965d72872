/*
 * Lets a screen get a picture from the gallery or the camera, then shrinks it, turns it upright
 * and shows it in an optional ImageView. It also saves a copy in the app's files directory and
 * hands back that copy's path. pickImage or pickAssessmentImage opens a dialog, and onClick sends
 * the choice to selectPhoto or takePhoto. Those launch an activity for result through the parent
 * fragment if one was given, otherwise through the activity. The host must pass its own
 * onActivityResult call on to this object's onActivityResult, which finds the file and runs
 * saveFile. picturePath is shared state: it holds the source path while saveFile works and then
 * the saved copy's path.
 */
package com.bp.signage.store.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.fragments.SelectProductList;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CustomTypefaceSpan;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreImagePicker implements View.OnClickListener {
	private static final int IMAGE_MAX_SIZE = 1024;
	Context context;
	/**
	 * Read by saveFile as its source. On success it is replaced by the saved copy's path, and on a
	 * failed save it is set to null.
	 */
	String picturePath;
	ImageView imageView;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final int SELECT_PHOTO = 2, CAPTURE_IMAGE = 1;
	CommonInstance common;
	Fragment parent;
	Dialog dialog;
	/**
	 * Used as both the width and the height bound given to ShrinkBitmap.
	 */
	private int maxlogoSige = 500;
	
	/**
	 * Arguments handed to SelectProductList when Skip is pressed; it stays null unless
	 * pickAssessmentImage(Bundle) was used.
	 */
	private Bundle bundle;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int isRef;

	/**
	 * With no parent fragment, results go to this activity, which must forward them to
	 * onActivityResult.
	 */
	public StoreImagePicker(Activity context, ImageView imageView) {
		this.imageView = imageView;
		this.context = context;
		common = new CommonInstance(context);
	}
	
	/**
	 * Results are delivered to parent. context is still cast to Activity in onActivityResult and
	 * takePhoto, and to BaseActivity for permission requests, so it must really be one.
	 */
	public StoreImagePicker(Context context,
			ImageView imageView, Fragment parent) {
		this.imageView = imageView;
		this.context = context;
		this.parent = parent;
		common = new CommonInstance(context);
	}


	public int getIsRef() {
		return isRef;
	}

	public void setIsRef(int isRef) {
		this.isRef = isRef;
	}
	
	/**
	 * Base64.DEFAULT wraps the output with line breaks.
	 */
	public static String fileToBase64(String path)
			throws IOException {
		byte[] data = fileToByteArray(path);
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] fileToByteArray(String path)
			throws IOException {
		File file = new File(path);
		// The buffer is sized to the file's length so that one read can fill it.
		byte[] byteArray = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		fis.read(byteArray);
		fis.close();
		return byteArray;
	}
	/**
	 * Skip is hidden, and no listener is set on img_back in this variant.
	 */
	public void pickImage() {

		dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.store_image_picker);
		dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		dialog.findViewById(R.id.btn_choose_gallery).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.btn_skip).setVisibility(View.GONE);
		dialog.findViewById(R.id.ll_main).setOnClickListener(this);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
	}
	/**
	 * Variant with a visible Skip button and a back icon.
	 */
	public void pickAssessmentImage() {

		dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.store_image_picker);
		dialog.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		dialog.findViewById(R.id.btn_choose_gallery).setOnClickListener(this);
		dialog.findViewById(R.id.img_back).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.btn_skip).setOnClickListener(this);
		dialog.findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.ll_main).setOnClickListener(this);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		// The span ranges are fixed character offsets into popup_upload_txt1. If that string or a
		// translation of it changes, the ranges must still fit, or setSpan throws
		// IndexOutOfBoundsException.
		TextView textvw = dialog.findViewById(R.id.textvw);
		Typeface poppinsSemiBold = Typeface.createFromAsset(context.getAssets(), "POPPINS-SEMIBOLD.ttf");
		SpannableStringBuilder sb;

	    sb = new SpannableStringBuilder(context.getResources().getString(R.string.popup_upload_txt1));
	    sb.setSpan(new CustomTypefaceSpan("", poppinsSemiBold), 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    sb.setSpan(new CustomTypefaceSpan("", poppinsSemiBold), 21, 30, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    sb.setSpan(new CustomTypefaceSpan("", poppinsSemiBold), 35, 42, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	    textvw.setText(sb);

	}

	
	/**
	 * Returns the saved copy's path on success. It returns null if the gallery row gave no path or
	 * the save failed. If resultCode is not RESULT_OK, the request code is unknown, or the gallery
	 * result carries no data or URI, the previous picturePath is returned unchanged.
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		context.getApplicationContext().getFilesDir()
				.getAbsolutePath();
	

		// This cast runs even when results come through a fragment, so context must be an
		// Activity.
		Activity act = (Activity) context;
		if (resultCode == act.RESULT_OK) {
			if (requestCode == SELECT_PHOTO) {

				if (data != null) {
					Uri selectedImage = data.getData();
					// The DATA column gives a filesystem path. A provider without that column
					// yields index -1, which the check below handles.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					if (selectedImage != null) {
						Cursor cursor = context.getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);
						String path = null;
						if (cursor != null) {
							try {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (cursor.moveToFirst() && columnIndex >= 0) {
									path = cursor.getString(columnIndex);
								}
							} finally {
								cursor.close();
							}
						}

						// This is set before saveFile because saveFile reads picturePath as its
						// input.
						picturePath = path;
						if (path != null) {
							saveFile();
						}
					
					}
				}

			} else if (requestCode == CAPTURE_IMAGE) {
			
				// Must name the same temp.jpg that takePhoto passes as EXTRA_OUTPUT.
				File file = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				try {
					// If saveFile throws before it finishes, picturePath keeps the temp.jpg path
					// and that is what gets returned.
					picturePath = file.getAbsolutePath();
					saveFile();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return picturePath;

	}

	/**
	 * Reads the EXIF orientation from the file and rotates only for 90, 180 and 270; any other tag
	 * leaves the matrix as identity. For example, a 400x300 bitmap tagged ROTATE_90 comes back as
	 * 300x400. If EXIF cannot be read or anything else throws, the input bitmap is returned as it
	 * is.
	 */
	private Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) {
		try {
			ExifInterface ei = new ExifInterface(selectedImage);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Bitmap rotatedBitmap = null;
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);

			}
			rotatedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), matrix, true);
			return rotatedBitmap;

		} catch (Exception e) {
			return img;
		}

	}

	/**
	 * Steps run in this order: shrink, rotate, show at once, write a new file, then reload it
	 * through the image loader.
	 */
	private void saveFile() {
		Bitmap bitmap = CommonInstance.ShrinkBitmap(picturePath,
				maxlogoSige, maxlogoSige);
		bitmap = rotateImageIfRequired(bitmap, picturePath);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		// A millisecond timestamp gives each save a new name, and older copies are not removed
		// here.
		File temp = new File(context.getFilesDir(),
				System.currentTimeMillis() + ".jpg");

		FileOutputStream out = null;
		boolean saved = false;

		try {
			out = new FileOutputStream(temp);
			// compress returns false on failure. PNG is lossless, so the quality value 90 is
			// ignored.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed close also counts as a failed save.
				saved = false;
			}
		}
		// The partial file is deleted and the caller gets null from onActivityResult.
		if (!saved) {
			temp.delete();
			picturePath = null;
			return;
		}
		picturePath = temp.getAbsolutePath();
		
		if (imageView != null) {
			try {
				// The preview shown earlier is swapped for the loader's bitmap once loading
				// completes. Loader errors are only logged.
				common.getMyImageLoader().loadImage("file://" + picturePath,
						common.getOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								imageView.setImageBitmap(loadedImage);
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 (or 0), overwriting dst.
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
	public void onClick(View v) {
		// Each handled button cancels the dialog first. ll_main is registered but has no case
		// here, so its clicks do nothing.
		switch (v.getId()) {
		case R.id.btn_skip:
			new FireBaseEventClass(context, "a_Skip_Photo_btn");
			dialog.cancel();
			// Needs context to be a BaseActivity. The fragment gets the bundle saved by
			// pickAssessmentImage(Bundle), or null.
			Fragment	fragment = new SelectProductList();
			fragment.setArguments(bundle);
			((BaseActivity)context).changeMainWithBackStackFragment(fragment, true);

			break;

		case R.id.btn_choose_gallery:
			new FireBaseEventClass(context, "a_Upload_Photo");
			dialog.cancel();
			selectPhoto();
			break;
		case R.id.btn_take_photo:
			dialog.cancel();
			takePhoto();
			break;
		case R.id.btn_cancel:
		case R.id.img_back:
			dialog.cancel();
			break;		
		}

		
	}

	
	public void selectPhoto() {
		// Runtime permissions exist from API 23 on. If permission is missing, the request is made
		// with code 5 and no picker opens. This class does not handle the permission result, so
		// the caller must call again.
		if (Build.VERSION.SDK_INT > 22) {
			if (ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((BaseActivity) context,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						5);
				return;
			}
		}
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Going through the fragment makes the result arrive in that fragment's onActivityResult.
		if (parent != null) {
			parent.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		} else {
			((Activity) context).startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		}
	}
	
	public void takePhoto() {
		if (Build.VERSION.SDK_INT > 22
				&& (ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				|| ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Asks with request code 4 and returns without opening the camera.
			ActivityCompat.requestPermissions((BaseActivity) context,
					new String[]{Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					4);
			return;
		}
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to temp.jpg in external storage, and onActivityResult reads the same
		// file back.
		File file = new File(Environment.getExternalStorageDirectory(),
				"temp.jpg");
		cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// getUriForFile needs a FileProvider declared with the authority packageName + ".provider"
		// whose paths cover this file, or it throws.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(context,
						((Activity) context).getApplicationContext()
								.getPackageName()
								+ ".provider", file));
		if (parent != null) {
			parent.startActivityForResult(cameraIntent, CAPTURE_IMAGE);
		} else {
			((Activity) context).startActivityForResult(cameraIntent, CAPTURE_IMAGE);
		}
	}


	public void pickAssessmentImage(Bundle bundle) {
		// The bundle is stored before the dialog opens so Skip can pass it on.
		this.bundle = bundle;
		pickAssessmentImage();
	
		
	}
}
