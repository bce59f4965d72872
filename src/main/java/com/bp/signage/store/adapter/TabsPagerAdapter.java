/*
 * Supplies a pager with two pages, the quote list first and purchase history second, with titles
 * taken from TAB_TITLES.
 */
package com.bp.signage.store.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bp.signage.R;
import com.bp.signage.store.fragments.FragmentPurchaseHistory;
import com.bp.signage.store.fragments.FragmentQuoteList;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match getItem, so index 0 titles the quote list and index 1 titles the
     * purchase history.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.your_quotes, R.string.your_purchase_history};
    private final Context mContext;


    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;

    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                return FragmentQuoteList.newInstance();
            case 1:
                return FragmentPurchaseHistory.newInstance();

        }
        // Positions other than 0 and 1 return null, and a getCount of 2 keeps the pager from
        // asking for them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position of 2 or more would throw ArrayIndexOutOfBoundsException from this lookup.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
