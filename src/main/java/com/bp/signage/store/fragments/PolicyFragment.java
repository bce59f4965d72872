/*
 * Declares an empty fragment that adds nothing to BaseFragment.
 */
package com.bp.signage.store.fragments;

import com.bp.signage.BaseFragment;

public class PolicyFragment extends BaseFragment {
}
