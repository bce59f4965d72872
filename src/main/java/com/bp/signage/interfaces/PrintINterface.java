package com.bp.signage.interfaces;

/**
 * Three callbacks with no arguments around a print run: perform, complete and cancel.
 */
public interface PrintINterface {
	
	void printComplete();
	
	void performPrinting();
	
	void printCancel();
}
