/*
 * Shows one local image file whose path comes in the "img" argument. It loads the file through the
 * image loader from CommonInstance, using that object's display options.
 */
package com.bp.signage.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.util.CommonInstance;

import java.io.File;

public class FragmentImageView extends BaseFragment {

    private ImageView logo;
    private CommonInstance commonInstance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_preview, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonInstance = new CommonInstance(getActivity());
        this.logo = view.findViewById(R.id.iv_preview_image);
        // Hides the bottom login text, which is part of the image_preview layout but not used on
        // this screen.
        view.findViewById(R.id.tv_btm_login).setVisibility(View.GONE);

        // The arguments must hold a non-null "img" path. A missing bundle or key throws here
        // before anything is shown.
        File imgFile = new File(getArguments().getString("img"));

        String imagestr = Uri.fromFile(imgFile).toString();

        commonInstance.getMyImageLoader().displayImage(imagestr, logo, commonInstance.getOptions());
    }

}
