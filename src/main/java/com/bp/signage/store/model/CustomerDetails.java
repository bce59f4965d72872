/*
 * Serializable bean for one quote address, so it can travel in a Bundle between screens. It has no
 * logic: every field is written one by one through its own setter, which stores the value as
 * given, with no check, trimming or link to any other field.
 */
package com.bp.signage.store.model;

import java.io.Serializable;

/**
 * A billing or delivery address of a quote.
 */
public class CustomerDetails implements Serializable {

	/**
	 * Row id in store_customer_details (or CompanyDetail for a company address).
	 */
	private int companyID;
	/**
	 * Starts at 0, like every int field here, until its setter runs.
	 */
	private int cloudCompanyId;
	private int isCloud;
	private String uniqueKey;
	/**
	 * The company name as printed on the quote.
	 */
	private String name;
	/**
	 * The contact person.
	 */
	private String customerName;
	/**
	 * Kept apart from name and customerName; each setter writes only its own field, so the three
	 * can differ.
	 */
	private String companyName;
	private String address1;
	private String address2;
	private String address3;
	private String county;
	/**
	 * The country id as text, e.g. "44".
	 */
	private String country;
	/**
	 * The country name shown for the country id.
	 */
	private String countryValue;
	/**
	 * Postcode, phone and e-mail are plain strings with no format check.
	 */
	private String zipCode;
	private String phoneNo;
	private String email;
	/**
	 * True for a billing address, false for a delivery address.
	 */
	private boolean billingAddress;
	/**
	 * A selection flag with its own getter and setter, unrelated to billingAddress.
	 */
	private boolean selected;

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getCloudCompanyId() {
		return cloudCompanyId;
	}

	public void setCloudCompanyId(int cloudCompanyId) {
		this.cloudCompanyId = cloudCompanyId;
	}

	/**
	 * The flag is taken as an int, not a boolean.
	 */
	public void setIsCloud(int isCloud) {
		this.isCloud = isCloud;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	/**
	 * Returns the country id text; getCountryValue gives the shown name, and setting one does not
	 * update the other.
	 */
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryValue() {
		return countryValue;
	}

	public void setCountryValue(String countryValue) {
		this.countryValue = countryValue;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A new instance starts as false, a delivery address, until setBillingAddress(true) is called.
	 */
	public boolean isBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(boolean billingAddress) {
		this.billingAddress = billingAddress;
	}
}
