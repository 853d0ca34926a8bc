/*
 * Stand-in for the OpenIAB billing library's OpenIabHelper. No app store can be reached here, so
 * it answers unpaid: setup succeeds, the inventory holds no purchase, and every purchase flow ends
 * in failure.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabException;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class OpenIabHelper {
    private boolean setupDone;

    /**
     * Context and options are ignored here, while the library uses them to find and bind an app
     * store.
     */
    public OpenIabHelper(Context context, Options options) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    public boolean setupSuccessful() {
        return setupDone;
    }

    /**
     * Reports before returning, on the caller's thread. The library's queryInventoryAsync works in
     * the background and reports later.
     */
    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(
                new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed"), new Inventory());
    }

    public void consume(Purchase purchase) throws IabException {
        throw new IabException("Item not owned: " + purchase.getSku());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "No app store to buy " + sku + " from"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Options {
        private Options() {
        }

        public static class Builder {
            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                return this;
            }

            public Builder addAvailableStoreNames(String... storeNames) {
                return this;
            }

            public Builder addStoreKey(String storeName, String publicKey) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
