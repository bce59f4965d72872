package com.bp.signage.store.util;

/**
 * The store server's endpoints. They all hang off one base URL, which comes from the
 * "store.url" system property or the STORE_URL environment variable; the consumer key and secret
 * sent to the shop's REST API come from settings the same way.
 */
public class StoreUtil {

    public static final String BASE_URL = setting("store.url", "STORE_URL", "http://127.0.0.1:8089/");

    public static final String consumer_key = setting("store.consumer_key", "STORE_CONSUMER_KEY", "ck_signage_local");
    public static final String consumer_secret = setting("store.consumer_secret", "STORE_CONSUMER_SECRET", "cs_signage_local");

    /**
     * The shop's REST API (customers, orders, products) and the query string that authorises it.
     */
    private static final String WC_URL = BASE_URL + "wp-json/wc/v3/";
    private static final String WC_AUTH = "consumer_key=" + consumer_key + "&consumer_secret=" + consumer_secret;

    /**
     * The product service: catalogue, custom signs and product sharing.
     */
    public static final String PRODUCT_BASE_URL = BASE_URL + "product-api/";

    // account
    public static final String LOGIN_RISK_ASSESSOR = BASE_URL + "api/user/generate_auth_cookie/";
    public static final String CUSTOMERDETAILS = WC_URL + "customers/";
    public static final String Register = WC_URL + "customers?" + WC_AUTH;
    public static final String REGISTER = BASE_URL + "wp-json/signage/v1/register_device";
    public static final String ForgotPass = BASE_URL + "wp-json/bdpwr/v1/reset-password";
    public static final String SetPassword = BASE_URL + "wp-json/bdpwr/v1/set-password";
    public static final String GETINTOUCH = BASE_URL + "wp-json/signage/v1/get_in_touch";

    // products
    public static final String CATEGORYLIST = PRODUCT_BASE_URL + "categoryList";
    public static final String PRODUCTLIST = PRODUCT_BASE_URL + "productList";
    public static final String PRODUCTLIST_ZIP = PRODUCT_BASE_URL + "productIconZip";
    public static final String GetVariants = WC_URL + "products/";
    public static final String GetSignageTemplate = WC_URL + "products/categories?" + WC_AUTH;

    // orders and payment
    public static final String GetORDERS = WC_URL + "orders?" + WC_AUTH + "&customer=";
    public static final String CreateOrder = WC_URL + "orders?" + WC_AUTH;
    public static final String UpdateOrder = WC_URL + "orders/";
    public static final String CreateToken = BASE_URL + "wp-json/signage/v1/client_token";
    public static final String PaymentApi = BASE_URL + "wp-json/signage/v1/payment";

    // custom signs
    public static final String CHECK_SAMPLE_PDF = PRODUCT_BASE_URL + "checkSamplePdf";
    public static final String CUSTOM_PRODUCT_PDF = PRODUCT_BASE_URL + "customProductPdf";
    public static final String GetCustomTempaltes = PRODUCT_BASE_URL + "customTemplates";
    public static final String DeleteCustomProduct = PRODUCT_BASE_URL + "deleteCustomProduct";

    // sharing
    public static final String Share = WC_URL + "customers?" + WC_AUTH;
    public static final String SendProductRequest = PRODUCT_BASE_URL + "sendProductRequest";
    public static final String GetSharingRequests = PRODUCT_BASE_URL + "sharingRequests";
    public static final String AcceptSharingRequest = PRODUCT_BASE_URL + "acceptSharingRequest";
    public static final String DeclineProductRequest = PRODUCT_BASE_URL + "declineProductRequest";

    /**
     * A system property wins over the environment variable, which wins over the default.
     */
    private static String setting(String property, String env, String def) {
        String value = System.getProperty(property);
        if (value == null || value.length() == 0) {
            value = System.getenv(env);
        }
        return value == null || value.length() == 0 ? def : value;
    }
}
