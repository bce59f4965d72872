/*
 * Serializable name and value pair, written through its two setters and exposing no getters.
 */
package com.bp.signage.store.model;

import java.io.Serializable;

public class TechnicalData implements Serializable {

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
