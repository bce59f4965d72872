package com.bp.signage.store.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteImage implements Serializable {

	private int id;
	/**
	 * The photo of the wall the products are placed on.
	 */
	private String imagePath;
	/**
	 * The grid with its products, captured for the quote PDF.
	 */
	private String screenShotPath;
	private String imageName;
	/**
	 * The products placed on this photo, one entry per grid cell.
	 */
	private ArrayList<Product> items;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getScreenShotPath() {
		return screenShotPath;
	}

	public void setScreenShotPath(String screenShotPath) {
		this.screenShotPath = screenShotPath;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ArrayList<Product> getItems() {
		if (items == null) {
			items = new ArrayList<Product>();
		}
		return items;
	}
}
