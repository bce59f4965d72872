package com.bp.signage.store.model;

import java.io.Serializable;

/**
 * A product shared with this user that waits to be accepted. Listed in "pending_products"
 * of the product list response.
 */
public class PendingProduct implements Serializable {

	/**
	 * Id of the sharing request, sent back when it is accepted or declined.
	 */
	private String id;
	private String product_id;
	private String product_name;
	private String image;

	public String getId() {
		return id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getImage() {
		return image;
	}
}
