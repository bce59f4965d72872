package com.bp.signage.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sharing requests for custom signs. request_status is "0" while a request is pending and
 * "1" once it is accepted.
 */
public class SharingModel {

	/**
	 * One sharing request in the "data" list of GetSharingRequests.
	 */
	public static class DataBean {

		private String id;
		@SerializedName("product_id")
		private String productId;
		@SerializedName("product_name")
		private String productName;
		@SerializedName("sender_name")
		private String senderName;
		private String image;
		@SerializedName("request_status")
		private String requestStatus;
		private String request_date;

		public String getId() {
			return id;
		}

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getSenderName() {
			return senderName;
		}

		public String getImage() {
			return image;
		}

		public String getRequestStatus() {
			return requestStatus;
		}

		public String getRequest_date() {
			return request_date;
		}
	}
}
