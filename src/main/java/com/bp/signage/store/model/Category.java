package com.bp.signage.store.model;

import java.io.Serializable;

public class Category implements Serializable {

	private int id;
	private String title;
	private String slug;
	private String reference;
	private String thumbnail;
	private String createdAt;
	private String updatedAt;
	/**
	 * Which entry of the category spinner is chosen. Not part of the JSON.
	 */
	private boolean selected;

	public Category() {
	}

	/**
	 * A fixed filter entry: the title is shown, the slug is what the list is filtered by.
	 */
	public Category(String title, String slug) {
		this.title = title;
		this.slug = slug;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlug() {
		return slug;
	}

	public String getReference() {
		return reference;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
