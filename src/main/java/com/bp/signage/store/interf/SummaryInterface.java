package com.bp.signage.store.interf;

/**
 * SummaryInterface to interact with grid activity. This interface will be
 * implemented by fragments in order to interact with Grid Activity
 * 
 */
public interface SummaryInterface {
	
	/**
	 * calculate cost based on products on grid
	 */
	public void calculateCost();

	/**
	 * work to be done when new product is added to grid
	 */
	public void addItem();

	/**
	 * work to be done when product is removed for grid
	 */
	public void removeItem();
}
