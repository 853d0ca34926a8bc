/*
 * Opens the preferences screen from the main menu to check the quiz options and their defaults,
 * the score reset, and how the upgrade entry reacts to premium state held by BillingService and
 * the PREMIUM preference.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.obrirex.kanjiquizjlpt.billing.BillingService;
import com.obrirex.kanjiquizjlpt.db.Kanji;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppCase {
    private PreferenceActivity openSettings() {
        Activity menu = launch();
        click(menu, R.id.menu_button_settings);
        return (PreferenceActivity) next(menu);
    }

    /**
     * Calls the preference's click listener directly, so this fails if no listener is set, then
     * idles to run any posted work.
     */
    private static void tap(PreferenceActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    @Test
    public void settingsHoldEveryQuizOptionInQuizSettings() {
        PreferenceActivity settings = openSettings();
        Preference category = settings.findPreference("quiz_settings");
        // Defaults to ten questions, with every check box off and all the options grouped under
        // quiz_settings.
        assertEquals("10", ((EditTextPreference) settings.findPreference("num_questions")).getText());
        for (String key : new String[] {"MEANING_OF_KANJI", "KANJI_OF_MEANING", "KUNYOMI_READING",
                "COMPOUND_READING", "COMPOUND_MEANING", "romaji"}) {
            assertFalse(((CheckBoxPreference) settings.findPreference(key)).isChecked());
            assertSame(category, settings.findPreference(key).getParent());
        }
        assertSame(category, settings.findPreference("reset_button").getParent());
        assertSame(category, settings.findPreference(Preferences.PREMIUM).getParent());
    }

    @Test
    public void resetSetsEveryScoreToZero() {
        Kanji kanji = kanji("山");
        // Gives one kanji a non-zero score first, so the reset has something to clear.
        kanji.setScore(4);
        db().getKanjiDao().update(kanji);
        tap(openSettings(), "reset_button");
        for (Kanji each : db().getKanjiDao().queryForAll()) {
            assertEquals(0, each.getScore());
        }
        assertEquals(app.getString(R.string.scores_reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeUnpaidUnlocksNothing() {
        PreferenceActivity settings = openSettings();
        tap(settings, Preferences.PREMIUM);
        assertFalse(BillingService.getInstance(app).isPremium());
        // Tapping upgrade with no purchase must open no other screen, keep the ads on and leave
        // the entry in place.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(View.VISIBLE, launch().findViewById(R.id.adView).getVisibility());
        assertNotNull(openSettings().findPreference(Preferences.PREMIUM));
    }

    @Test
    public void premiumRemovesTheUpgradeEntry() {
        // Creates the billing singleton before premium is set; created afterwards, it clears the
        // flag, as the last test expects.
        BillingService.getInstance(app);
        prefs.edit().putBoolean(Preferences.PREMIUM, true).commit();
        assertNull(openSettings().findPreference(Preferences.PREMIUM));
    }

    @Test
    public void inventoryWithoutPurchaseClearsPremium() {
        // A BillingService created with no purchase recorded is expected to report no premium and
        // clear the stored flag.
        prefs.edit().putBoolean(Preferences.PREMIUM, true).commit();
        assertFalse(BillingService.getInstance(app).isPremium());
    }
}
