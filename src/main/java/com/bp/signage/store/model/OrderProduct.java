/*
 * Holds one order line: product and variation ids, quantity, a double price and a metadata list.
 * Only cloudId and meta_data can be set through methods; the other fields are read-only.
 */
package com.bp.signage.store.model;

import java.util.ArrayList;

public class OrderProduct {

	public ArrayList<ProductMetaData> getMeta_data() {
		return meta_data;
	}

	/**
	 * Stores the caller's list itself, so later edits to it show here.
	 */
	public void setMeta_data(ArrayList<ProductMetaData> meta_data) {
		this.meta_data = meta_data;
	}

	private int cloudId,id;

	private ArrayList<ProductMetaData> meta_data;

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public int getId() {
		return id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public int getVariation_id() {
		return variation_id;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getPrice() {
		return price;
	}

	private int product_id;
	private int variation_id;
	private int quantity;
	private double price;

}
