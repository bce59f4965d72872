package com.bp.signage.interfaces;

/**
 * Callback with no arguments; CompanyList implements it as an empty method.
 */
public interface CloudLogin {
	
	void loginCompleted();
}
