package com.bp.signage.interfaces;

/**
 * Callbacks that take a message: one refreshes the screen, the other also takes a count.
 */
public interface UploadInterface {
	
	void refreshScreen(String message);
	
	void showupgrDialog(int count,String message);
}
