/*
 * Wraps OpenIAB in-app billing for a single premium upgrade and mirrors ownership into a boolean
 * "premium" entry in the default shared preferences. Construction starts helper setup, and on
 * success an inventory query checks for the premium SKU and writes the flag, which isPremium()
 * reads back. upgradeToPremium() launches the purchase flow only once setup has succeeded, and it
 * sets the flag after a verified purchase. consumePremiumPurchase() consumes an owned premium item
 * so it can be bought again. Debuggable builds use a different SKU for purchases, lookups and
 * consumption.
 */
package com.obrirex.kanjiquizjlpt.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabException;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class BillingService {
    private static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    /**
     * Sent as the developer payload with each purchase and compared by verifyDeveloperPayload(); a
     * purchase whose payload differs is not treated as premium.
     */
    private static final String DEV_PAYLOAD = "Dinner";

    private static final String TAG = BillingService.class.getName();

    /**
     * Set by getInstance(), but the constructor is public, so other instances can still be built,
     * each with its own helper and setup.
     */
    public static BillingService instance = null;

    private Context context;

    private OpenIabHelper iabHelper;

    /**
     * Not synchronized; the first caller's context decides the stored application context, and
     * later contexts are ignored.
     */
    public static BillingService getInstance(Context context) {
        if (instance == null) {
            instance = new BillingService(context);
        }
        return instance;
    }

    public BillingService(Context context) {
        // The application context is kept so this long-lived object does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        OpenIabHelper.Options options = new OpenIabHelper.Options.Builder().
                setStoreSearchStrategy(2).
                addAvailableStoreNames("com.google.play")
                .addStoreKey("com.google.play", GOOGLE_PLAY_KEY)
                .setVerifyMode(1)
                .build();
        iabHelper = new OpenIabHelper(context, options);
        // Setup completes asynchronously, and upgradeToPremium() checks setupSuccessful() before
        // launching anything.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "Problem setting up billing" + result);
                    return;
                }
                Log.d(TAG, "Success! Querying inventory.");
                // A successful setup is followed by this inventory query, which refreshes the
                // stored premium flag each time a BillingService is constructed.
                iabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        iabHelper.setupSuccessful();
    }

    /**
     * Chooses by the FLAG_DEBUGGABLE bit: a debug build gets "android.test.purchased" and a
     * release build gets "premium". Every purchase, lookup and consume call goes through here so
     * they all agree on the SKU.
     */
    private String getPremiumSku() {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return "android.test.purchased";
        }
        return "premium";
    }

    /*
    Users are able to purchase an item only if they have not purchased it before OR it has been consumed.
    Consuming the premium purchase allows it to be bought again.
     */
    public void consumePremiumPurchase() {
        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                if (result.isSuccess()) {
                    // Check if a purchase has been made already
                    if (inventory.hasPurchase(getPremiumSku())) {
                        try {
                            // consume() is the blocking variant, run inside the query callback; a
                            // failure is only printed, and the stored premium flag is left as it
                            // was.
                            iabHelper.consume(inventory.getPurchase(getPremiumSku()));
                        } catch (IabException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the stored payload matches DEV_PAYLOAD exactly, including case.
     */
    public boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        return payload.equals(DEV_PAYLOAD);
    }

    public OpenIabHelper getBillingHelper() {
        return iabHelper;
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                Log.d(TAG, "Error retrieving inventory " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */

            Purchase premiumPurchase = inventory.getPurchase(getPremiumSku());
            // A premium purchase with a wrong payload counts as not premium, the same as having no
            // purchase.
            boolean userIsPremiumInApp = premiumPurchase != null && verifyDeveloperPayload(premiumPurchase);
            Log.d(TAG, "User is " + (userIsPremiumInApp ? "SKU_PREMIUM" : "NOT SKU_PREMIUM"));

            // Written on every successful query, so a true flag from an earlier purchase is reset
            // to false when the inventory no longer holds the premium item, for example after
            // consumption.
            setPremiumPreference(context, userIsPremiumInApp);
        }
    };

    /**
     * Reads the cached flag only and does not query the store, so it reflects the last successful
     * inventory result or purchase.
     */
    public boolean isPremium() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("premium", false);
    }

    public void upgradeToPremium(final Activity activity, final PurchaseSuccessListener listener) {
        IabHelper.OnIabPurchaseFinishedListener finishListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                Log.d(TAG, "Purchase finished." + result + " Purchase:" + info);

                if (result.isFailure()) {
                    Log.e(TAG, "Failed to purchase upgrade");
                    return;
                }

                if (!verifyDeveloperPayload(info)) {
                    Log.e(TAG, "Verification fail");
                    return;
                }

                // Only the premium SKU sets the flag; a successful purchase of any other SKU is
                // ignored.
                if (info.getSku().equals(getPremiumSku())) {
                    Log.d(TAG, "Purchase successful. Upgraded to premium.");
                    // The listener runs before the flag is stored, so isPremium() called from
                    // inside run() still returns the old value.
                    listener.run();
                    setPremiumPreference(activity, true);
                }
            }
        };


        // Launch the dialog
        OpenIabHelper mHelper = getBillingHelper();
        if (mHelper.setupSuccessful()) {
            // 9001 is the request code handed to the purchase flow.
            mHelper.launchPurchaseFlow(activity, getPremiumSku(), 9001, finishListener, DEV_PAYLOAD);
        }
    }

    private void setPremiumPreference(Context context, boolean premium) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, and the key matches the one isPremium() reads.
        prefs.edit().putBoolean("premium", premium).commit();
    }

    /**
     * Callback invoked after a verified premium purchase completes.
     */
    public interface PurchaseSuccessListener {
        public void run();
    }
}
