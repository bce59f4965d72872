/*
 * Collects a purchase's product id, product space and user count, all as strings. It has setters
 * only, so nothing in this class reads the values back.
 */
package com.bp.signage.model;

/**
 * The in-app purchase stored in Android_Purchase.
 */
public class PurchaseModel {

    private String productId;
    private String productSpace;
    private String userCount;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductSpace(String productSpace) {
        this.productSpace = productSpace;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }
}
