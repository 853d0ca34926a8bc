/*
 * Base class for the app's screens. Subclasses call loadAds after setContentView so the layout's
 * ad view can be found. The ad view is hidden when BillingService reports premium, and otherwise
 * filled with a banner request.
 */
package com.obrirex.kanjiquizjlpt;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.obrirex.kanjiquizjlpt.billing.BillingService;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Starts the ads SDK initialisation without waiting for its callback, then looks up the ad
     * view. A layout that has no R.id.adView is skipped silently.
     */
    protected void loadAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            // If they have purchased premium, hide the ad view
            if (BillingService.getInstance(this).isPremium()) {
                adView.setVisibility(View.GONE);
            } else { // Otherwise load the ad
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
