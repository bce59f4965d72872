package com.bp.signage.util;

/**
 * Addresses of the risk-assessment cloud service. BASE_URL starts from the "cloud.url" system
 * property or the CLOUD_URL environment variable, else from rest_apis/ on the store server
 * ("store.url" / STORE_URL); CloudUtil switches it to the user's own server after login.
 */
public class Constant {

	public static String BASE_URL = setting("cloud.url", "CLOUD_URL",
			setting("store.url", "STORE_URL", "http://127.0.0.1:8089/") + "rest_apis/");
	public static String UPLOAD_FILE_URL = BASE_URL + "uploadAssessmentFile";
	public static String IMAGEPATH_URL = BASE_URL.replace("/rest_apis/", "/uploads/icons/");

	/**
	 * Set when the server says the user's plan can be upgraded.
	 */
	public static boolean Is_Upgrade_Show = false;

	private static Constant instance;

	public static Constant getInstance() {
		if (instance == null) {
			instance = new Constant();
		}
		return instance;
	}

	public String getLoginDetailUrl() {
		return BASE_URL + "login";
	}

	public String getPassword() {
		return BASE_URL + "forgotPassword";
	}

	public String getHazardUrl() {
		return BASE_URL + "getHazards";
	}

	public String getUserData() {
		return BASE_URL + "getUserData";
	}

	public String getDataisLogin() {
		return BASE_URL + "getDataIsLogin";
	}

	public String getChildFolder() {
		return BASE_URL + "getChildFolder";
	}

	private static String setting(String property, String env, String def) {
		String value = System.getProperty(property);
		if (value == null || value.length() == 0) {
			value = System.getenv(env);
		}
		return value == null || value.length() == 0 ? def : value;
	}
}
