/*
 * Settings screen built from the preferences XML, with two click handlers added. One sets the
 * score column to zero for every kanji row. The other starts a premium purchase through
 * BillingService and, on success, opens the main menu. For premium users the upgrade entry is
 * removed instead. Activity results are forwarded to the billing helper so it receives the
 * purchase flow's result.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Toast;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obrirex.kanjiquizjlpt.billing.BillingService;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;

import java.sql.SQLException;

public class Preferences extends PreferenceActivity {
    /**
     * Key of the upgrade preference in the preferences XML.
     */
    public static final String PREMIUM = "premium";

    private BillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        billingService = BillingService.getInstance(this);
        setupResetButton();
        setupUpgradeButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the billing helper; without this forwarding the helper
        // never sees the purchase screen's result.
        BillingService.getInstance(this).getBillingHelper().handleActivityResult(requestCode, resultCode, data);
    }

    private void setupResetButton() {
        Preference resetButton = findPreference("reset_button");
        resetButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                RuntimeExceptionDao<Kanji, Integer> kanjiRuntimeExceptionDao = DbHelper.getInstance(Preferences.this).getKanjiDao();
                try {
                    // The update has no where clause, so every kanji's score becomes 0. A database
                    // error is rethrown unchecked.
                    UpdateBuilder<Kanji, Integer> update = kanjiRuntimeExceptionDao.updateBuilder();
                    update.updateColumnValue("score", 0);
                    update.update();
                    Toast.makeText(Preferences.this, getString(R.string.scores_reset), Toast.LENGTH_SHORT).show();
                    return true;
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void setupUpgradeButton() {
        Preference upgradeButton = findPreference(PREMIUM);
        // Premium users don't see the upgrade entry. It is removed from the "quiz_settings"
        // category, which must be its parent for the removal to take effect.
        if (billingService.isPremium()) {
            PreferenceCategory quizSettings = (PreferenceCategory) findPreference("quiz_settings");
            quizSettings.removePreference(upgradeButton);
        } else {
            upgradeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    billingService.upgradeToPremium(Preferences.this, new BillingService.PurchaseSuccessListener() {
                        @Override
                        public void run() {
                            // After a successful purchase a new main menu is started, and its
                            // loadAds checks premium status again.
                            Intent main = new Intent(Preferences.this, KanjiQuizMenu.class);
                            startActivity(main);
                        }
                    });
                    return true;
                }
            });
        }
    }
}
