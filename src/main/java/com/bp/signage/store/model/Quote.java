/*
 * Holds a quote or order as one Serializable bean: ids, flags, costs, counts, codes, paths,
 * addresses, creator, images and products. Getters for invoiceNo, item and images never return
 * null, because each replaces a null field with an empty value and keeps it; all other getters
 * return fields as set. No method derives one value from another, so totals, counts and flags stay
 * as callers set them. Java serialization of a Quote needs every non-null referenced object, such
 * as the User, CustomerDetails, QuoteImage and Product values, to be serializable.
 */
package com.bp.signage.store.model;

import com.bp.signage.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class Quote implements Serializable {

	/**
	 * Int ids and counts default to 0 until set, so a new Quote reports quoteId, cloudId and
	 * companyId of 0.
	 */
	private int quoteId, deliveryAddressId, billingAddressId, companyId;
	/**
	 * Accessors for these drop the is prefix (isOrder/setOrder, isPartDelivery/setPartDelivery,
	 * isWallHanging/setWallHanging), so bean tools see properties named order, partDelivery and
	 * wallHanging.
	 */
	private boolean isOrder, isPartDelivery, isWallHanging;
	/**
	 * Stored as set: setting netCost, shipCharges or vat leaves totalCost unchanged, and no cost
	 * is computed from a count.
	 */
	private float netCost, shipCharges, vat, totalCost, commissioningCost, wallHangCost;
	private String name, status,payment_transaction_id;
	private int cloudId, noOfCommissioning, noOfWallhang;
	/**
	 * Only invoiceNo gets a value in the constructor; the other Strings start null.
	 */
	private String invoiceNo, deliveryDate, customerOrderCode, orderCode, companyName, pdfPath, gridImagePath;
	private float fireblanketCommissioningCost;
	private int noOfFireblanketCommission;
	/**
	 * Independent of noOfCommissioning and commissioningCost: setting the count leaves this flag
	 * false unless it is set too.
	 */
	private boolean commissioning;
	private User createdBy;
	/**
	 * checked is not transient, so it is written along with the rest when a Quote is serialized.
	 */
	private boolean checked;

	private int imagePosition;
	private String createdOn;

	//Items in quote
	private int noOffItems;
	/**
	 * images and item are filled lazily by their getters; see getImages and getItem.
	 */
	private ArrayList<QuoteImage> images;
	/**
	 * These objects are held apart from deliveryAddressId and billingAddressId; setting one leaves
	 * the matching id as it was.
	 */
	private CustomerDetails deliveryAddress, billingAddress;
	private ArrayList<Product> item;

	/**
	 * Unlike item and images, this list has no lazy default, so getSelectedProducts returns null
	 * until set.
	 */
	private ArrayList<Integer> selectedProducts;

	/**
	 * Starting invoiceNo at an empty String means a fresh quote's getInvoiceNo returns it without
	 * taking the null branch.
	 */
	public Quote() {
		this.invoiceNo = "";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayment_transaction_id() {
		return payment_transaction_id;
	}

	public void setPayment_transaction_id(String payment_transaction_id) {
		this.payment_transaction_id = payment_transaction_id;
	}

	public ArrayList<Integer> getSelectedProducts() {
		return selectedProducts;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes to it appear in this quote.
	 */
	public void setSelectedProducts(ArrayList<Integer> selectedProducts) {
		this.selectedProducts = selectedProducts;
	}

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public float getWallHangCost() {
		return wallHangCost;
	}

	public void setWallHangCost(float wallHangCost) {
		this.wallHangCost = wallHangCost;
	}

	public float getFireblanketCommissioningCost() {
		return fireblanketCommissioningCost;
	}

	public void setFireblanketCommissioningCost(float fireblanketCommissioningCost) {
		this.fireblanketCommissioningCost = fireblanketCommissioningCost;
	}

	public int getNoOfFireblanketCommission() {
		return noOfFireblanketCommission;
	}

	public int getNoOfWallhang() {
		return noOfWallhang;
	}

	public void setNoOfWallhang(int noOfWallhang) {
		this.noOfWallhang = noOfWallhang;
	}

	public void setNoOfFireblanketCommission(int noOfFireblanketCommission) {
		this.noOfFireblanketCommission = noOfFireblanketCommission;
	}


	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}



	public boolean isCommissioning() {
		return commissioning;
	}

	public void setCommissioning(boolean commissioning) {
		this.commissioning = commissioning;
	}

	public boolean isPartDelivery() {
		return isPartDelivery;
	}

	public void setPartDelivery(boolean isPartDelivery) {
		this.isPartDelivery = isPartDelivery;
	}

	public int getNoOfCommissioning() {
		return noOfCommissioning;
	}

	public void setNoOfCommissioning(int noOfCommissioning) {
		this.noOfCommissioning = noOfCommissioning;
	}

	/**
	 * This flag does not follow noOfWallhang or wallHangCost; each is set separately.
	 */
	public boolean isWallHanging() {
		return isWallHanging;
	}

	public void setWallHanging(boolean isWallHanging) {
		this.isWallHanging = isWallHanging;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getCustomerOrderCode() {
		return customerOrderCode;
	}

	public void setCustomerOrderCode(String customerOrderCode) {
		this.customerOrderCode = customerOrderCode;
	}

	public float getCommissioningCost() {
		return commissioningCost;
	}

	public void setCommissioningCost(float commissioningCost) {
		this.commissioningCost = commissioningCost;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

    public CustomerDetails getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(CustomerDetails deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }


    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getInvoiceNo() {
		// Replaces a null number with an empty String and stores it, so after setInvoiceNo(null)
		// this returns the empty String and later calls skip the branch.
		if (invoiceNo == null) {
			invoiceNo = "";
		}
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	/**
	 * @return the imagePosition
	 */
	public int getImagePosition() {
		return imagePosition;
	}

	/**
	 * @param imagePosition
	 *            the imagePosition to set
	 */
	public void setImagePosition(int imagePosition) {
		this.imagePosition = imagePosition;
	}

	/**
	 * @return the billingAddress
	 */
	public CustomerDetails getBillingAddress() {
		return billingAddress;
	}

	/**
	 * @param billingAddress
	 *            the billingAddress to set
	 */
	public void setBillingAddress(CustomerDetails billingAddress) {
		this.billingAddress = billingAddress;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @param pdfPath
	 *            the pdfPath to set
	 */
	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	/**
	 * @return the item
	 */
	public ArrayList<Product> getItem() {
		// On the first call with a null list this creates and keeps an empty one, so adding to the
		// returned list adds to the quote; after setItem(null) the next call makes a fresh empty
		// list.
		if (item == null) {
			item = new ArrayList<Product>();
		}
		return item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setItem(ArrayList<Product> item) {
		this.item = item;
	}

	/**
	 * @return the gridImagePath
	 */
	public String getGridImagePath() {
		return gridImagePath;
	}

	/**
	 * @param gridImagePath
	 *            the gridImagePath to set
	 */
	public void setGridImagePath(String gridImagePath) {
		this.gridImagePath = gridImagePath;
	}

	public ArrayList<QuoteImage> getImages() {
		// Same lazy default as getItem: a null images list is replaced by a stored empty list, so
		// callers can add to it directly.
		if (images == null) {
			images = new ArrayList<QuoteImage>();
		}
		return images;
	}

	public void setImages(ArrayList<QuoteImage> images) {
		this.images = images;
	}

	/**
	 * @return the createdBy
	 */
	public User getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy
	 *            the createdBy to set
	 */
	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @return the createdOn
	 */
	public String getCreatedOn() {
		return createdOn;
	}

	/**
	 * @param createdOn
	 *            the createdOn to set
	 */
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	/**
	 * noOffItems is a separate count; setItem and adding to getItem's list leave it unchanged, so
	 * it can differ from getItem().size().
	 */
	public int getNoOffItems() {
		return noOffItems;
	}

	public void setNoOffItems(int noOffItems) {
		this.noOffItems = noOffItems;
	}

	/**
	 * @return the quoteId
	 */
	public int getQuoteId() {
		return quoteId;
	}

	/**
	 * @param quoteId
	 *            the quoteId to set
	 */
	public void setQuoteId(int quoteId) {
		this.quoteId = quoteId;
	}

	/**
	 * @return the isOrder
	 */
	public boolean isOrder() {
		return isOrder;
	}

	/**
	 * @param isOrder
	 *            the isOrder to set
	 */
	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	/**
	 * @return the netCost
	 */
	public float getNetCost() {
		return netCost;
	}

	/**
	 * @param netCost
	 *            the netCost to set
	 */
	public void setNetCost(float netCost) {
		this.netCost = netCost;
	}

	/**
	 * @return the shipCharges
	 */
	public float getShipCharges() {
		return shipCharges;
	}

	/**
	 * @param shipCharges
	 *            the shipCharges to set
	 */
	public void setShipCharges(float shipCharges) {
		this.shipCharges = shipCharges;
	}

	/**
	 * @return the vat
	 */
	public float getVat() {
		return vat;
	}

	/**
	 * @param vat
	 *            the vat to set
	 */
	public void setVat(float vat) {
		this.vat = vat;
	}

	/**
	 * @return the totalCost
	 */
	public float getTotalCost() {
		return totalCost;
	}

	/**
	 * @param totalCost
	 *            the totalCost to set
	 */
	public void setTotalCost(float totalCost) {
		this.totalCost = totalCost;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the deliveryAddressId
	 */
	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}

	/**
	 * @param deliveryAddressId
	 *            the deliveryAddressId to set
	 */
	public void setDeliveryAddressId(int deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}

	/**
	 * @return the billingAddressId
	 */
	public int getBillingAddressId() {
		return billingAddressId;
	}

	/**
	 * @param billingAddressId
	 *            the billingAddressId to set
	 */
	public void setBillingAddressId(int billingAddressId) {
		this.billingAddressId = billingAddressId;
	}

	/**
	 * @return the pdfPath
	 */
	public String getPdfPath() {
		// pdfPath has no default, so this returns null until setPdfPath runs.
		return pdfPath;
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		// checked starts false and changes only through setChecked.
		return checked;
	}
}
