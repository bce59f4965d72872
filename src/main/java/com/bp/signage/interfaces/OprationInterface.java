/*
 * Callback with an int operation code; CompanyList uses 1 to flag its first company as selected.
 */
package com.bp.signage.interfaces;

public interface OprationInterface {

	void performOpration(int operationType);
}
