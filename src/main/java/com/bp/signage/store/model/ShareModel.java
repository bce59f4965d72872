package com.bp.signage.store.model;

/**
 * A user found by the e-mail a custom sign is shared with.
 */
public class ShareModel {

	private int id;

	public int getId() {
		return id;
	}
}
