package com.bp.signage.store.interf;

/**
 * Layout interface interface to interact with grid activity fragments
 * 
 */
public interface TemplateInterface {

	/**
	 * The color is passed as a String, and its format is left to the implementer.
	 */
	public void changeTemplateColor(String color);

}
