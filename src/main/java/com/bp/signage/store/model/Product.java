package com.bp.signage.store.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * A store product, as the product list sends it and as a quote holds it. Lists sort by
 * title, ignoring case.
 */
public class Product implements Serializable, Cloneable, Comparable<Product> {

	/**
	 * The server id. Local lists copy it into cloudId, which is what the database and
	 * the quote rows key on.
	 */
	private int id;
	private int cloudId;
	private int woocommerce_id;
	/**
	 * The cloud id of the parent product, 0 for a top-level product.
	 */
	@SerializedName("parent_id")
	private int parentId;
	private String title;
	private String description;
	private String reference;
	private String code;
	private float price;
	private String stock;
	private String currency;
	/**
	 * The thumbnail address, replaced by the local file path once it is downloaded.
	 */
	private String thumbnail;
	@SerializedName("thumb_url")
	private String thumbnailUrl;
	private String image;
	private String pdf_url;
	/**
	 * True for a custom sign made from a template; its artwork is pdf_url.
	 */
	private boolean is_custom;
	private boolean commissioning;
	private boolean wall_hang;
	private boolean blanket_install;
	private String created_at;
	private String updated_at;
	/**
	 * The category ids joined with commas, e.g. "4,9".
	 */
	private String category_id;
	private ArrayList<Category> categories;
	private ArrayList<Attribute> attributes;
	private ArrayList<Attribute> default_attributes;
	@SerializedName("variations")
	private ArrayList<ProductVariant> productVariants;
	private ArrayList<Product> related_products;
	/**
	 * The variant chosen for the quote, null when the product has none.
	 */
	private ProductVariant productVariant;
	private int variantid;
	/**
	 * Units of this row: one for a product placed on the grid or picked from the list.
	 */
	private int quantity = 1;
	/**
	 * Quantity of further rows of the same product merged into this one.
	 */
	private int additionalCount;
	/**
	 * The grid cell the product was dropped on, null for products from the list.
	 */
	private String cellPosition;
	private int itemNo;
	/**
	 * Row id of the quote image the product is placed on, -1 for none.
	 */
	private int imageId;
	/**
	 * Name of the quote image the product is placed on.
	 */
	private String imageRefrence;
	private boolean stared;
	private boolean checked;
	/**
	 * Set only on the placeholder row a list shows while the next page loads.
	 */
	private String loadtype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public int getWoocommerce_id() {
		return woocommerce_id;
	}

	public void setWoocommerce_id(int woocommerce_id) {
		this.woocommerce_id = woocommerce_id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPdf_url() {
		return pdf_url;
	}

	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}

	public boolean isIs_custom() {
		return is_custom;
	}

	public void setIs_custom(boolean is_custom) {
		this.is_custom = is_custom;
	}

	public boolean isCommissioning() {
		return commissioning;
	}

	public void setCommissioning(boolean commissioning) {
		this.commissioning = commissioning;
	}

	public boolean isWall_hang() {
		return wall_hang;
	}

	public void setWall_hang(boolean wall_hang) {
		this.wall_hang = wall_hang;
	}

	public boolean isBlanket_install() {
		return blanket_install;
	}

	public void setBlanket_install(boolean blanket_install) {
		this.blanket_install = blanket_install;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayList<Attribute> attributes) {
		this.attributes = attributes;
	}

	public ArrayList<Attribute> getDefault_attributes() {
		return default_attributes;
	}

	public ArrayList<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public void setProductVariants(ArrayList<ProductVariant> productVariants) {
		this.productVariants = productVariants;
	}

	public ArrayList<Product> getRelated_products() {
		return related_products;
	}

	public void setRelated_products(ArrayList<Product> related_products) {
		this.related_products = related_products;
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public void setProductVariant(ProductVariant productVariant) {
		this.productVariant = productVariant;
	}

	public int getVariantid() {
		return variantid;
	}

	public void setVariantid(int variantid) {
		this.variantid = variantid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getAdditionalCount() {
		return additionalCount;
	}

	public void setAdditionalCount(int additionalCount) {
		this.additionalCount = additionalCount;
	}

	public String getCellPosition() {
		return cellPosition;
	}

	public void setCellPosition(String cellPosition) {
		this.cellPosition = cellPosition;
	}

	public int getItemNo() {
		return itemNo;
	}

	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageRefrence() {
		return imageRefrence;
	}

	public void setImageRefrence(String imageRefrence) {
		this.imageRefrence = imageRefrence;
	}

	public boolean isStared() {
		return stared;
	}

	public void setStared(boolean stared) {
		this.stared = stared;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getLoadtype() {
		return loadtype;
	}

	public void setLoadtype(String loadtype) {
		this.loadtype = loadtype;
	}

	/**
	 * The price with two decimals, e.g. 12.5 gives "12.50".
	 */
	public String getStringPrice() {
		return String.format(Locale.UK, "%.2f", price);
	}

	/**
	 * A shallow copy: the copy takes its own cell position, while the variant and the lists
	 * stay shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int compareTo(Product o) {
		return title.compareToIgnoreCase(o.title);
	}

	/**
	 * The same product in the same grid cell and quote image, so a product read again from the
	 * database matches the one picked; variants count only when both have one.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Product)) return false;
		Product p = (Product) o;
		return cloudId == p.cloudId && Objects.equals(cellPosition, p.cellPosition) && Objects.equals(imageRefrence, p.imageRefrence)
				&& (productVariant == null || p.productVariant == null || productVariant.getId() == p.productVariant.getId());
	}

	@Override
	public int hashCode() {
		return cloudId;
	}
}
