/*
 * Shows the credits screen with tappable links. On a debuggable build it also consumes the premium
 * purchase through BillingService, and it does this before loadAds checks premium status.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.obrirex.kanjiquizjlpt.billing.BillingService;

public class CreditsController extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits);
        TextView credits = findViewById(R.id.credits_text);
        // LinkMovementMethod makes the links inside the credits text respond to taps.
        credits.setMovementMethod(LinkMovementMethod.getInstance());
        // If debugging, consume premium purchase for testing
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            BillingService.getInstance(this).consumePremiumPurchase();
            Log.d(getClass().getName(), "OM NOM NOM");
        }
        loadAds();
    }
}
