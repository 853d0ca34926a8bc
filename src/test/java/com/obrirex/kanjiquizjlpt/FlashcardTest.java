/*
 * Checks the flashcard screen for kanji and compound cards against the bundled database: the
 * characters, meanings, readings and linked rows it shows, where tapping a linked row leads, and
 * the copy and up menu actions. Cards are opened directly with an intent carrying a
 * FlashcardDescriptor. Links are checked through the next started intent rather than by opening
 * the new screen.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor.FlashcardType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FlashcardTest extends AppCase {
    /**
     * The id is a database id: a kanji id for KANJI cards and a compound id for COMPOUND cards.
     */
    private Activity card(FlashcardType type, int id) {
        return start(new Intent(app, FlashcardController.class)
                .putExtra(FlashcardDescriptor.BUNDLED_NAME, new FlashcardDescriptor(type, id)));
    }

    /**
     * Reads the texts of the layout's children in order, so every child must be a TextView.
     */
    private static List<String> rows(Activity card, int list) {
        List<String> rows = new ArrayList<>();
        LinearLayout layout = card.findViewById(list);
        for (int i = 0; i < layout.getChildCount(); i++) {
            rows.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Returns only the descriptor that the tap would open, without starting that screen.
     */
    private static FlashcardDescriptor tapRow(Activity card, int list, int row) {
        ((LinearLayout) card.findViewById(list)).getChildAt(row).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        return (FlashcardDescriptor) intent.getSerializableExtra(FlashcardDescriptor.BUNDLED_NAME);
    }

    @Test
    public void kanjiCardShowsCompoundsMeaningsAndReadings() {
        Activity card = card(FlashcardType.KANJI, kanji("日").getId());
        assertEquals("日", text(card, R.id.characterText1));
        // Compound rows are expected in this order; the third row, index 2, is 日本 and is tapped
        // below.
        assertEquals(List.of("月日  -  months and days", "日中  -  daytime", "日本  -  japan"), rows(card, R.id.kanji_compound_list));
        assertEquals("Day, Sun, Japan", text(card, R.id.meaning_list));
        assertEquals("ニチ   ジツ", text(card, R.id.kanji_onyomi));
        assertEquals("ひ   か", text(card, R.id.kanji_kunyomi));

        FlashcardDescriptor compound = tapRow(card, R.id.kanji_compound_list, 2);
        assertEquals(FlashcardType.COMPOUND, compound.getFlashcardType());
        assertEquals("日本", db().getCompoundDao().queryForId(compound.getIndex()).getCompound());

        // 右's card is expected to hide the examples section, while 日's keeps it visible.
        Activity lone = card(FlashcardType.KANJI, kanji("右").getId());
        assertEquals(View.GONE, lone.findViewById(R.id.flashcard_examples_section).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.flashcard_examples_section).getVisibility());
    }

    @Test
    public void compoundCardShowsMeaningReadingAndMemberKanji() {
        // Takes the first compound listed for 学, which is expected to be 学生.
        int id = db().getCompounds(kanji("学")).get(0).getId();
        Activity card = card(FlashcardType.COMPOUND, id);
        assertEquals("学生", text(card, R.id.characterText1));
        assertEquals("Student", text(card, R.id.meaning_list));
        assertEquals("がくせい", text(card, R.id.compound_readings));
        assertEquals(List.of("学  -  study", "生  -  life"), rows(card, R.id.compound_kanji_list));

        // Row 1 of the member list is 生, so the card's id must equal 生's kanji id.
        FlashcardDescriptor kanji = tapRow(card, R.id.compound_kanji_list, 1);
        assertEquals(FlashcardType.KANJI, kanji.getFlashcardType());
        assertEquals(kanji("生").getId(), kanji.getIndex());
    }

    @Test
    public void copyPutsTheCharactersOnTheClipboardAndUpGoesBack() {
        Activity card = card(FlashcardType.KANJI, kanji("食").getId());
        option(card, R.id.menu_item_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("食", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        ActionBar bar = ((AppCompatActivity) card).getSupportActionBar();
        // The bitwise test checks that the up arrow is among the action bar's display options
        // before up is pressed.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        option(card, android.R.id.home);
        assertTrue(card.isFinishing());
    }
}
