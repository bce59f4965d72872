/*
 * Contract a host activity offers fragments for swapping fragments, setting the title and removing
 * fragments.
 */
package com.bp.signage.interfaces;

import androidx.fragment.app.Fragment;

public interface ActivityInterface {
	
	void changeMainFragment(Fragment fragment, boolean isBack);
	
	void changeMainWithBackStackTagFragment(Fragment fragment, String tag, boolean isBack);
	
	void changeMainWithBackStackFragment(Fragment fragment, boolean isBack);
	
	void changeMainWithClearBackStackFragment(Fragment fragment, boolean isBack);
	
	void changeTitle(String title);
	
	void removeFragment(Fragment fragment);
}
