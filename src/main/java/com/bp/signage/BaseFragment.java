/*
 * Helpers for fragments hosted by BaseActivity. Each navigation call casts getActivity() to
 * ActivityInterface or BaseActivity and forwards the call, so the host must implement the cast
 * type and the fragment must be attached when it is called.
 */
package com.bp.signage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.util.CommonUtil;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public View getSubView(View v, int viewId) {
        return v.findViewById(viewId);
    }

    public void changeTitle(String title) {
        ((ActivityInterface) getActivity()).changeTitle(title);
    }

    @Override
    public void onClick(View view) {
        // Fragments register their own views with this listener. The back button goes through the
        // activity's onBackPressed, so the one-entry rule there applies, and a tap on the nav area
        // closes the keyboard.
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.ll_nav:
                CommonUtil.hideSoftKeyboard(getActivity());
                break;
        }
    }

    public void hideActionBar() {
        ((BaseActivity) getActivity()).hideAtionBar();
    }

    public void changeActionColor() {
        ((BaseActivity) getActivity()).hideAtionBar();
    }

    public void showActionBar() {
        ((BaseActivity) getActivity()).showAtionBar();
    }


    public void changeFragmentWithBackStack(Fragment fragment, boolean isAnimation) {
        ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(fragment, isAnimation);
    }

    public void changeMainFragment(Fragment fragment, boolean isAnimation) {
        ((ActivityInterface) getActivity()).changeMainFragment(fragment, isAnimation);
    }

    public void changeMainWithBackStackTagFragment(Fragment fragment, String tag, boolean isAnimation) {
        ((ActivityInterface) getActivity()).changeMainWithBackStackTagFragment(fragment, tag, isAnimation);
    }

    public void changeMainWithClearBackStackFragment(Fragment fragment, boolean isAnimation) {
        ((ActivityInterface) getActivity()).changeMainWithClearBackStackFragment(fragment, isAnimation);
    }
}
