/*
 * Serializable holder for one image source string, written only through setSrc.
 */
package com.bp.signage.store.model;

import java.io.Serializable;

public class Image implements Serializable {

	private String src;

	public void setSrc(String src) {
		this.src = src;
	}
}
