package com.bp.signage.interfaces;

/**
 * A single callback with no arguments, named selectHazardCompany.
 */
public interface SelectCompany {
	
	void selectHazardCompany();
}
