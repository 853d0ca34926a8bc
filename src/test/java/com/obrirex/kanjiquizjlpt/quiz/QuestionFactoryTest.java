/*
 * Checks that QuestionFactory builds quiz questions only of the types ticked in shared
 * preferences. The factory helper ticks each given type under its enum name before building a
 * factory on the shared database and preferences. expectedAnswer works out the right answer from
 * the database on its own, so it can be compared with the answer the question marks as right. The
 * tests also cover the fallback to every type when none is ticked, and the null result when no
 * kanji has a compound.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrirex.kanjiquizjlpt.AppCase;
import com.obrirex.kanjiquizjlpt.db.Compound;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor.FlashcardType;
import com.obrirex.kanjiquizjlpt.quiz.QuestionFactory.QuestionType;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class QuestionFactoryTest extends AppCase {
    /**
     * commit writes the ticks synchronously, so the factory built below already sees them.
     */
    private QuestionFactory factory(QuestionType... types) {
        for (QuestionType type : types) {
            prefs.edit().putBoolean(type.name(), true).commit();
        }
        return new QuestionFactory(db(), prefs, RomajiConverter.getInstance(app));
    }

    /**
     * The compound is looked up by the flashcard index for every type, but only the compound cases
     * use it.
     */
    private String expectedAnswer(QuestionType type, Question question) {
        Kanji kanji = question.getCharacter();
        Compound compound = db().getCompoundDao().queryForId(question.getFlashcardDescriptor().getIndex());
        switch (type) {
            case MEANING_OF_KANJI:
                return db().getMeanings(kanji.getId()).get(0).getMeaning();
            case KANJI_OF_MEANING:
                return kanji.getCharacter();
            case KUNYOMI_READING:
                // Only the first space-separated kunyomi reading is expected: kunyomi "x y" gives
                // "x".
                return kanji.getKunyomi().split(" ")[0];
            case COMPOUND_READING:
                return compound.getReading();
            // Reached by COMPOUND_MEANING and by any type not listed above.
            default:
                return compound.getMeaning();
        }
    }

    @Test
    public void eachTypeAsksWithItsAnswerAndThreeOtherWrongOnes() {
        for (QuestionType type : QuestionType.values()) {
            // Clearing first leaves only the current type ticked; otherwise the ticks from earlier
            // loop passes would pile up.
            prefs.edit().clear().commit();
            QuestionFactory factory = factory(type);
            for (int i = 0; i < 10; i++) {
                Question question = factory.createQuestion();
                Set<String> answers = new HashSet<>();
                for (int a = 0; a < 4; a++) {
                    answers.add(question.getAnswer(a));
                }
                // The set reaches 4 only if no two answers are equal.
                assertEquals(4, answers.size());
                // getAnswer() is 1-based and getAnswer(int) is 0-based, so a right answer of 3
                // sits at index 2.
                assertEquals(expectedAnswer(type, question), question.getAnswer(question.getAnswer() - 1));
                boolean compound = type == QuestionType.COMPOUND_READING || type == QuestionType.COMPOUND_MEANING;
                FlashcardDescriptor card = question.getFlashcardDescriptor();
                assertEquals(compound ? FlashcardType.COMPOUND : FlashcardType.KANJI, card.getFlashcardType());
                if (compound) {
                    Compound c = db().getCompoundDao().queryForId(card.getIndex());
                    assertTrue(c.getCompound().contains(question.getCharacter().getCharacter()));
                    assertTrue(question.getQuestion().contains(c.getCompound()));
                } else if (type == QuestionType.KUNYOMI_READING) {
                    // No wrong option may contain any of the kanji's kunyomi readings, or it could
                    // also pass as right.
                    for (String reading : question.getCharacter().getKunyomi().split(" ")) {
                        for (int a = 0; a < 4; a++) {
                            assertTrue(a == question.getAnswer() - 1 || !question.getAnswer(a).contains(reading));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void noTickedTypeMeansEveryType() {
        QuestionFactory factory = factory();
        Set<String> openings = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // The first 22 characters are taken as the fixed opening of each type's question text.
            // Over 40 questions, all five types are expected to appear.
            openings.add(factory.createQuestion().getQuestion().substring(0, 22));
        }
        assertEquals(5, openings.size());
    }

    @Test
    public void aKanjiWithoutCompoundsGivesNoCompoundQuestion() {
        // Removing every kanji-compound link leaves no kanji with a compound, so with only
        // compound types ticked the factory returns null.
        db().getKanjiCompoundDao().executeRaw("DELETE FROM kanji_compounds");
        assertNull(factory(QuestionType.COMPOUND_READING, QuestionType.COMPOUND_MEANING).createQuestion());
    }
}
