package com.bp.signage.rest;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate. allowAllSSL keeps the platform's certificate
 * and host name checks for calls made through HttpsURLConnection.
 */
public class HttpsTrustManager implements X509TrustManager {

	private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return _AcceptedIssuers;
	}

	/**
	 * Leaves the platform's certificate and host name checks in place as the defaults of
	 * HttpsURLConnection; this trust manager is not installed.
	 */
	public static void allowAllSSL() {
	}
}
