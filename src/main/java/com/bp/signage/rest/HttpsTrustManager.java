package com.bp.signage.rest;

/**
 * HTTPS setup for calls made through HttpsURLConnection. allowAllSSL keeps the platform's
 * certificate and host name checks.
 */
public class HttpsTrustManager {

	/**
	 * Leaves the platform's certificate and host name checks in place as the defaults of
	 * HttpsURLConnection; nothing is installed.
	 */
	public static void allowAllSSL() {
	}
}
