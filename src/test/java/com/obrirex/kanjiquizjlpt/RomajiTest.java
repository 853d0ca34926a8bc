/*
 * Turns the romaji preference on and off to check that the menu heading, flashcard readings and
 * quiz answers switch between kana and romaji, and tests the converter on small-kana cases.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor.FlashcardType;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import org.junit.Test;

public class RomajiTest extends AppCase {
    @Test
    public void romajiSettingShowsReadingsInRomaji() {
        prefs.edit().putBoolean("romaji", true).commit();
        assertEquals("kanji kuizu", text(launch(), R.id.main_menu_heading));
        Activity card = start(new Intent(app, FlashcardController.class).putExtra(FlashcardDescriptor.BUNDLED_NAME,
                new FlashcardDescriptor(FlashcardType.KANJI, kanji("食").getId())));
        assertEquals("shoku   jiki", text(card, R.id.kanji_onyomi));
        assertEquals("ku.u   ta.beru", text(card, R.id.kanji_kunyomi));

        // With kunyomi reading questions on, every answer button must hold only lowercase letters
        // and dots.
        prefs.edit().putBoolean("KUNYOMI_READING", true).commit();
        Activity quiz = start(new Intent(app, QuizController.class));
        for (int button : new int[] {R.id.quiz_button1, R.id.quiz_button2, R.id.quiz_button3, R.id.quiz_button4}) {
            assertTrue(text(quiz, button).matches("[a-z.]+"));
        }

        prefs.edit().putBoolean("romaji", false).commit();
        assertEquals("かんじ クイズ", text(launch(), R.id.main_menu_heading));
    }

    @Test
    public void converterReadsSmallKanaWithTheKanaBeforeOrAfter() {
        prefs.edit().putBoolean("romaji", true).commit();
        RomajiConverter converter = RomajiConverter.getInstance(app);
        // A small っ doubles the next consonant, giving cc before ch, and a small ゅ or ょ joins the
        // kana before it.
        assertEquals("nicchuu", converter.kana("にっちゅう"));
        assertEquals("gakkou", converter.kana("がっこう"));
        assertEquals("kyou", converter.kana("きょう"));
        assertEquals("chuugoku", converter.kana("チュウゴク"));
        // A trailing small っ with nothing after it is dropped.
        assertEquals("a", converter.kana("あっ"));
        // Dots and spaces pass through and kanji are left as they are; null input gives null.
        assertEquals("ta.beru 日", converter.kana("た.べる 日"));
        assertNull(converter.kana(null));
    }
}
