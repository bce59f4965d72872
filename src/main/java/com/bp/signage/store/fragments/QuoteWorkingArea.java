/*
 * Lets the user attach one work-area photo to the current quote, taken with the camera or picked
 * from the gallery, give it a name, and move on to QuoteGrid. onViewCreated chooses which
 * QuoteImage is being edited, using the quote held by StoreActivity and the fragment arguments,
 * then shows its picture and a saved or default name. onClick asks for the needed runtime
 * permissions and starts the camera or gallery. onActivityResult then stores the returned path on
 * that same QuoteImage. The next button proceeds only once both a name and an image path exist,
 * and passes the quote and image on as serializable arguments.
 */
package com.bp.signage.store.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.ImagePicker;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class QuoteWorkingArea extends BaseFragment{
    private CommonInstance commonInstance;
    private ImageView imageView,close;
    /**
     * Created lazily by the first browse, gallery or result callback, because it needs the
     * activity and imageView.
     */
    private ImagePicker imagePicker;
    private Button next,btn_browse;
    private Quote quote;
    /**
     * The image being edited. The field outlives the view, so when the view is created again the
     * earlier choice is kept instead of being made anew.
     */
    private QuoteImage quoteImage;
    private EditText et_imageName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_working_area, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity)getActivity()).showAtionBar();
        changeTitle(getString(R.string.workarea));

        et_imageName=view.findViewById(R.id.et_imageName);
        commonInstance=new CommonInstance(getActivity());
        next=view.findViewById(R.id.btn_next);
        btn_browse=view.findViewById(R.id.btn_browse);
        btn_browse.setOnClickListener(this);
        CommonUtil.setDefaultOricentation(getActivity());
        view.findViewById(R.id.btn_gallery).setOnClickListener(this);
        close=view.findViewById(R.id.iv_delete);
        imageView=view.findViewById(R.id.iv_pic);
        next.setOnClickListener(this);
        close.setOnClickListener(this);
        btn_browse.setText(getString(R.string.take_again));
        quote=((StoreActivity)getActivity()).getQuote();
        // quoteImage is null only the first time a view is created for this instance. On later
        // creations the kept image is reused.
        if (quoteImage==null){
            // A quote with a non-zero id uses its stored imagePosition and starts a new image when
            // that position is at or past the end. For example, 2 images with position 2 gives a
            // new QuoteImage.
            if (quote.getQuoteId()!=0){
                if (quote.getImages().size()>quote.getImagePosition()){
                    quoteImage=quote.getImages().get(quote.getImagePosition());
                    showImage();
                }else {
                    quoteImage=new QuoteImage();
                }
            }
            else {
                // For a quote with id 0 the position comes from the "imagePosition" argument
                // instead. Without that argument a new image is started.
                if (getArguments().containsKey("imagePosition")){
                    int imagePosition=getArguments().getInt("imagePosition");
                    quoteImage=quote.getImages().get(imagePosition);
                    showImage();
                }else {
                    quoteImage=new QuoteImage();
                }
            }
        }else {
            // Re-syncs the quote's position to the kept image. indexOf yields -1 when the image is
            // not in the list, such as a new one not yet added.
            quote.setImagePosition(quote.getImages().indexOf(quoteImage));
            showImage();
        }
        // A path handed in as "image_path" is applied only once. Removing it from the arguments
        // stops a later view creation from putting this path back over a newer photo.
        if (getArguments()!=null&&getArguments().containsKey("image_path")){
            final String path=getArguments().getString("image_path");
            getArguments().remove("image_path");
            try {
                File file=new File(path);
                commonInstance.getMyImageLoader().loadImage("file://" + path, commonInstance.getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                        quoteImage.setImagePath(path);
                        close.setTag(0);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // A blank saved name is replaced by the quote name plus the next image number. A quote
        // named "Front" with 2 images gives "Front - 3".
        if (quoteImage.getImageName()==null||quoteImage.getImageName().length()==0){
            et_imageName.setText(quote.getName()+" - "+(quote.getImages().size()+1));
        }else {
            et_imageName.setText(quoteImage.getImageName());
        }

        CommonUtil.setDefaultOricentation(getActivity());
    }
    /**
     * Loads the stored path asynchronously; the bitmap reaches imageView only in the loader's
     * completion callback.
     */
    private void showImage() {
        try {
            commonInstance.getMyImageLoader().loadImage("file://" + quoteImage.getImagePath(), commonInstance.getOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    close.setTag(0);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_next:
                // The name is checked after trimming, but the untrimmed text is what gets saved
                // below.
                if (et_imageName.getText().toString().trim().length()==0){
                    CommonUtil.showOkDialog(getActivity(),getResources().getString(R.string.warning),getString(R.string.enter_image_name));
                    return;
                }
                // A path is required before continuing. It is set by a camera or gallery result or
                // by an "image_path" argument.
                if (quoteImage.getImagePath()!=null){
                    quoteImage.setImageName(et_imageName.getText().toString());
                    Fragment fragment=new QuoteGrid();
                    Bundle bundle1=new Bundle();
                    bundle1.putSerializable("quote",quote);
                    bundle1.putSerializable("quote_image",quoteImage);
                    fragment.setArguments(bundle1);
                    // Added with back stack, so going back returns here and onViewCreated reuses
                    // the kept quoteImage.
                    changeFragmentWithBackStack(fragment,true);

                }else {
                    CommonUtil.showOkDialog(getActivity(),getResources().getString(R.string.warning),getString(R.string.please_take_a_photo_of_worjk_area));
                }
                break;
            case R.id.btn_browse:
                if (imagePicker==null){
                    imagePicker=new ImagePicker(getActivity(),imageView,this);
                }
                // By Java precedence the && binds first. Request 4 is made when CAMERA is missing
                // on API levels above 22, or whenever WRITE_EXTERNAL_STORAGE is missing, at any
                // level.
                if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its output to temp.jpg on external storage. getUriForFile
                    // fails unless a FileProvider is declared with the authority made of the
                    // package name plus ".provider".
                    File file = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext()
                                    .getPackageName() + ".provider" , file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                    // The result returns to onActivityResult with imagePicker.CAPTURE_IMAGE as its
                    // request code.
                    startActivityForResult(intent, imagePicker.CAPTURE_IMAGE);
                }


                break;

            case R.id.btn_gallery:
                if (imagePicker==null){
                    imagePicker=new ImagePicker(getActivity(),imageView,this);
                }
                // Read permission (request 5) is checked only above API 22; on lower levels the
                // gallery opens directly.
                if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        !=PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            5);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, imagePicker.SELECT_PHOTO);
                }
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity=getActivity();
        // Cancelled or failed picks are ignored, leaving the current path untouched.
        if (resultCode==Activity.RESULT_OK){
            if (imagePicker==null){
                imagePicker=new ImagePicker(getActivity(),imageView,this);
            }
            // ImagePicker turns the request code and returned intent into a file path, which the
            // next button then requires.
            String path = imagePicker.onActivityResult(requestCode, resultCode, data);
            quoteImage.setImagePath(path);
            btn_browse.setText(R.string.take_again);
        }

    }





}
