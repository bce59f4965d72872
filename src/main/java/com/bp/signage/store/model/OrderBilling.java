package com.bp.signage.store.model;

/**
 * A billing or shipping address as the store server sends it with a customer or an order.
 */
public class OrderBilling {

	private String first_name;
	private String last_name;
	private String company;
	private String address_1;
	private String address_2;
	private String city;
	private String postcode;
	private String country;
	private String email;
	private String phone;
	/**
	 * The store customer the address belongs to. Not part of the JSON; login sets it
	 * from the customer record's id.
	 */
	private int customerId;
	/**
	 * Row id of the address once it is stored in store_customer_details.
	 */
	private int companyId;

	public String getFirst_name() {
		return first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress_1() {
		return address_1;
	}

	public String getAddress_2() {
		return address_2;
	}

	public String getCity() {
		return city;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
