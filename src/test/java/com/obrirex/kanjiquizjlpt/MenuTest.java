/*
 * Checks the main menu reached through the package's launch intent: its heading, where each button
 * and option leads, ads shown or hidden by the premium preference, the credits links, and that
 * debuggable credits leave an unpaid user without premium.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obrirex.kanjiquizjlpt.billing.BillingService;

import org.junit.Test;

public class MenuTest extends AppCase {
    @Test
    public void startOpensTheMainMenuWhoseButtonsLeadToEachScreen() {
        Activity menu = launch();
        assertTrue(menu instanceof KanjiQuizMenu);
        assertEquals("かんじ クイズ", text(menu, R.id.main_menu_heading));
        // Buttons and screens are parallel arrays; entry i of one must start entry i of the other.
        int[] buttons = {R.id.menu_button_quiz, R.id.menu_button_kanji, R.id.menu_button_settings, R.id.menu_button_vocab};
        Class<?>[] screens = {QuizController.class, KanjiListController.class, Preferences.class, VocabListController.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            // Each click only records a started intent, so the menu stays the current activity for
            // the next button.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        option(menu, R.id.action_settings);
        assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensItsUrl() {
        Activity menu = launch();
        option(menu, R.id.action_privacy);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), intent.getDataString());
    }

    @Test
    public void adsShowUnlessPremium() {
        AdView ad = launch().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());

        // commit writes synchronously, so the second launch reads premium as set.
        prefs.edit().putBoolean(Preferences.PREMIUM, true).commit();
        ad = launch().findViewById(R.id.adView);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void creditsShowTappableLinks() {
        Activity menu = launch();
        option(menu, R.id.action_about);
        Activity credits = next(menu);
        TextView text = credits.findViewById(R.id.credits_text);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        // Two URL spans are expected in the credits text, and LinkMovementMethod makes them
        // respond to taps.
        assertEquals(2, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
    }

    @Test
    public void debuggableCreditsConsumeNothingWhenNothingWasBought() {
        // Marks the app debuggable before launch, so the credits screen opens with that flag set.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity menu = launch();
        option(menu, R.id.action_about);
        next(menu);
        // With no purchase recorded, premium must still be off afterwards.
        assertTrue(!BillingService.getInstance(app).isPremium());
    }
}
