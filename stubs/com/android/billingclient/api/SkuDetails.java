// Stand-in for the Play Billing client's product details; this store sends none.
package com.android.billingclient.api;

public class SkuDetails {
    private String price;

    /**
     * Always null here, as nothing sets the price; the library fills it from the store's product
     * data.
     */
    public String getPrice() {
        return price;
    }
}
