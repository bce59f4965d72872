/*
 * Key and value pair for product data, with getters and no setters.
 */
package com.bp.signage.store.model;

public class ProductMetaData {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
