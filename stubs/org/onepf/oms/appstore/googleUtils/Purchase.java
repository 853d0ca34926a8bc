/*
 * Stand-in for the OpenIAB billing library's Purchase: an owned item and the payload given when
 * it was bought.
 */
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
