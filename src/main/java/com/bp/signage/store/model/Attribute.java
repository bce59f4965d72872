package com.bp.signage.store.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Attribute implements Serializable {

	private int id;
	private String name;
	private int position;
	private boolean visible;
	private boolean variation;
	/**
	 * The values offered for this attribute, e.g. S, M and L.
	 */
	private ArrayList<String> options;
	/**
	 * The one value a variation or a default attribute holds.
	 */
	private String option;
	/**
	 * The value chosen in the spec spinners. It is not read from the JSON; the
	 * database fills it from the stored option.
	 */
	private String defaultValue;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVariation() {
		return variation;
	}

	public void setVariation(boolean variation) {
		this.variation = variation;
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
