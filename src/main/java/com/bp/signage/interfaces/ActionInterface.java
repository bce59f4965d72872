package com.bp.signage.interfaces;

/**
 * Callback that takes a percentage as an int for changeActionColor.
 */
public interface ActionInterface {
	
	void changeActionColor(final int percentage);
}
