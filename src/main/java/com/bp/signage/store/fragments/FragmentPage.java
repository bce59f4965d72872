/*
 * Shows one of seven fixed pages, chosen by the integer argument "position". Each case sets the
 * phone image and four texts from a matching group of resources. A position outside 0 to 6 leaves
 * the views as the layout defines them.
 */
package com.bp.signage.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;

public class FragmentPage extends BaseFragment {

    /**
     * Filled once in onViewCreated and only set there, from the case chosen by position.
     */
    private TextView title, tag, bottomTitle, bottomTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied;
        // attachToRoot false leaves attaching to the fragment framework.
        return inflater.inflate(R.layout.fragment_page, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.tv_title);
        tag = view.findViewById(R.id.tv_tag);
        bottomTitle = view.findViewById(R.id.tv_bottom_title);
        bottomTag = view.findViewById(R.id.tv_bottom_tag);
        ImageView mob = view.findViewById(R.id.iv_mob);
        // Needs non-null arguments. Bundle.getInt returns 0 for a missing key, so without
        // "position" the first page is shown.
        switch (getArguments().getInt("position")) {
            // Positions are zero-based while the resource names count from one; for example,
            // position 3 shows mobile_screen4 with the "four" strings.
            case 0:
                mob.setImageResource(R.drawable.mobile_screen1);
                title.setText(getResources().getString(R.string.title_one));
                tag.setText(getResources().getString(R.string.tag_one));
                bottomTitle.setText(getResources().getString(R.string.btl_one));
                bottomTag.setText(getResources().getString(R.string.btld_one));
                break;

            case 1:
                mob.setImageResource(R.drawable.mobile_screen2);
                title.setText(getResources().getString(R.string.title_two));
                tag.setText(getResources().getString(R.string.tag_two));
                bottomTitle.setText(getResources().getString(R.string.btl_two));
                bottomTag.setText(getResources().getString(R.string.btld_two));
                break;

            case 2:
                mob.setImageResource(R.drawable.mobile_screen3);
                title.setText(getResources().getString(R.string.title_three));
                tag.setText(getResources().getString(R.string.tag_three));
                bottomTitle.setText(getResources().getString(R.string.btl_three));
                bottomTag.setText(getResources().getString(R.string.btld_three));
                break;

            case 3:
                mob.setImageResource(R.drawable.mobile_screen4);
                title.setText(getResources().getString(R.string.title_four));
                tag.setText(getResources().getString(R.string.tag_four));
                bottomTitle.setText(getResources().getString(R.string.btl_four));
                bottomTag.setText(getResources().getString(R.string.btld_four));
                break;

            case 4:
                mob.setImageResource(R.drawable.mobile_screen5);
                title.setText(getResources().getString(R.string.title_five));
                tag.setText(getResources().getString(R.string.tag_five));
                bottomTitle.setText(getResources().getString(R.string.btl_five));
                bottomTag.setText(getResources().getString(R.string.btld_five));
                break;

            case 5:
                mob.setImageResource(R.drawable.mobile_screen6);
                title.setText(getResources().getString(R.string.title_six));
                tag.setText(getResources().getString(R.string.tag_six));
                bottomTitle.setText(getResources().getString(R.string.btl_six));
                bottomTag.setText(getResources().getString(R.string.btld_six));
                break;

            // This is the last case handled; any higher position matches nothing and no resources
            // are set.
            case 6:
                mob.setImageResource(R.drawable.mobile_screen7);
                title.setText(getResources().getString(R.string.title_seven));
                tag.setText(getResources().getString(R.string.tag_seven));
                bottomTitle.setText(getResources().getString(R.string.btl_seven));
                bottomTag.setText(getResources().getString(R.string.btld_seven));
                break;
        }
    }
}
