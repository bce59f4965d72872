/*
 * Hosts a tabbed pager of store pages plus two buttons that open StoreActivity. The pager gets its
 * pages from TabsPagerAdapter, and TabLayout builds its tabs from that adapter. The "isFromOrder"
 * argument makes the second page (index 1) open first. The new-quote button starts StoreActivity
 * with no extras and logs a Firebase event, while the custom-sign button passes "frommenu" set to
 * "customsign" for StoreActivity to read.
 */
package com.bp.signage.store.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.adapter.TabsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class TabFragment extends BaseFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_new).setOnClickListener(this);
        view.findViewById(R.id.btn_custom_sign).setOnClickListener(this);
        // Pages use this fragment's child manager, not the activity's fragment manager.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager());
        ViewPager viewPager = ((ViewPager) view.findViewById(R.id.view_pager));
        viewPager.setAdapter(adapter);
        TabLayout tabs = view.findViewById(R.id.tabs);
        // Must follow setAdapter, because the tabs are built from the adapter's pages and titles.
        tabs.setupWithViewPager(viewPager);
        // The indicator colour and the normal and selected text colours are set after setup, so
        // they apply to the tabs it created.
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#FF000000"));
        tabs.setTabTextColors(Color.parseColor("#A2A2A2"), Color.parseColor("#FCC200"));
        if(getArguments() != null && getArguments().getBoolean("isFromOrder")){
            // Index 1 is the second page; this is done after the adapter is set so that the page
            // exists.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's click handling runs first, before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_new:
                new FireBaseEventClass(getActivity(),"a_New_Quote_btn");
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
            case R.id.btn_custom_sign:
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                intent.putExtra("frommenu","customsign");
                startActivity(intent);
                break;
        }

    }
}
