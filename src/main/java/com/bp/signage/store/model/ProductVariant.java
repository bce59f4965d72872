package com.bp.signage.store.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One variant of a product, for example a size and material.
 */
public class ProductVariant implements Serializable {

	private int id;
	private int woocommerce_id;
	/**
	 * Stored in the name column of product_variation.
	 */
	private String sku;
	private String description;
	/**
	 * Prices are text, as the server sends them; callers parse them to float.
	 */
	private String price;
	private String regular_price;
	private String sale_price;
	private Image image;
	/**
	 * The attribute values (name and option) that make up this variant.
	 */
	private ArrayList<Attribute> attributes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWoocommerce_id() {
		return woocommerce_id;
	}

	public void setWoocommerce_id(int woocommerce_id) {
		this.woocommerce_id = woocommerce_id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRegular_price() {
		return regular_price;
	}

	public void setRegular_price(String regular_price) {
		this.regular_price = regular_price;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayList<Attribute> attributes) {
		this.attributes = attributes;
	}
}
