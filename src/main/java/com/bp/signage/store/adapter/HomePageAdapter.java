package com.bp.signage.store.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bp.signage.store.fragments.FragmentPage;

/**
 * Pages of the intro pager on the quote list. Pages 0 to 6 are the seven dotted intro pages; page 7
 * is the one past the last dot, and selecting it closes the pager.
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    public HomePageAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPage picks its screenshot and texts from "position"; 7 keeps the layout's default
        // content.
        Fragment fragment = new FragmentPage();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Seven dotted pages plus the closing page.
        return 8;
    }
}
