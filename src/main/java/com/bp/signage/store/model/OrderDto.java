/*
 * Holds one order's ids, status, currency, dates, amounts, billing and shipping details, metadata
 * and line items. Only id and the two address ids have setters; every other field has just a
 * getter, so no method lets outside code assign it. Getters return fields as they are, with no
 * defaults, so list and object fields read null until filled.
 */
package com.bp.signage.store.model;

import java.util.ArrayList;

public class OrderDto {

	private int deliveryAddressId;
	private int billingAddressId;
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(int deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}

	public int getBillingAddressId() {
		return billingAddressId;
	}

	public void setBillingAddressId(int billingAddressId) {
		this.billingAddressId = billingAddressId;
	}

	private int number;
	private String order_key;
	private String status;
	private String currency;
	private String date_created;
	private String date_modified;
	private float shipping_total;
	private float cart_tax;
	private float total;
	private float customer_id;
	private float total_tax;

	public float getTotal_tax() {
		return total_tax;
	}

	/**
	 * billing and shipping share the OrderBilling type; see getShipping.
	 */
	private OrderBilling billing;

	/**
	 * Returns the list itself, not a copy, so changes made through it alter this order.
	 */
	public ArrayList<OrderMetadata> getMeta_data() {
		return meta_data;
	}

	private ArrayList<OrderMetadata> meta_data;

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public String getOrder_key() {
		return order_key;
	}

	public String getStatus() {
		return status;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDate_created() {
		return date_created;
	}

	public String getDate_modified() {
		return date_modified;
	}

	public float getShipping_total() {
		return shipping_total;
	}

	public float getCart_tax() {
		return cart_tax;
	}

	public float getTotal() {
		return total;
	}

	public float getCustomer_id() {
		return customer_id;
	}

	public OrderBilling getBilling() {
		return billing;
	}

	public OrderBilling getShipping() {
		return shipping;
	}

	public ArrayList<OrderProduct> getLine_items() {
		return line_items;
	}

	private OrderBilling shipping;
	private ArrayList<OrderProduct> line_items;


}
