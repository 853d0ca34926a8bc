/*
 * Tests Quiz scoring and flow. Only the first answer to a question counts: a right one raises the
 * kanji's stored score by one, and a wrong one lowers it. Viewing the flashcard withholds the
 * raise. A quiz stops after its maximum question count and can be rebuilt from its saved state.
 * The score helper rereads the kanji from the database to see what the quiz saved.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obrirex.kanjiquizjlpt.AppCase;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import org.junit.Test;

public class QuizTest extends AppCase {
    private Quiz quiz(int questions) {
        return new Quiz(db(), questions, new QuestionFactory(db(), prefs, RomajiConverter.getInstance(app)));
    }

    private int score(Question question) {
        return db().getKanjiDao().queryForId(question.getCharacter().getId()).getScore();
    }

    @Test
    public void onlyTheFirstAnswerCounts() {
        Quiz quiz = quiz(5);
        Question question = quiz.getCurrentQuestion();
        assertEquals(0, quiz.getQuestionsAnswered());
        // getAnswer() % 4 + 1 always picks a different option in 1..4: answer 4 gives 1, answer 2
        // gives 3. The later right answer is still acknowledged with true, but it is neither
        // counted nor scored.
        assertFalse(quiz.answerQuestion(question.getAnswer() % 4 + 1));
        assertEquals(true, quiz.answerQuestion(question.getAnswer()));
        assertEquals(0, quiz.getRightAnswers());
        assertEquals(1, quiz.getQuestionsAnswered());
        assertEquals(-1, score(question));
    }

    @Test
    public void aRightAnswerRaisesTheScoreUnlessTheFlashcardWasViewed() {
        Quiz quiz = quiz(5);
        Question question = quiz.getCurrentQuestion();
        quiz.answerQuestion(question.getAnswer());
        assertEquals(1, quiz.getRightAnswers());
        assertEquals(1, score(question));

        question = quiz.nextQuestion();
        // The right answer after viewing is counted as answered, but it neither adds a right
        // answer nor raises the score from 0.
        quiz.setFlashcardViewed();
        quiz.answerQuestion(question.getAnswer());
        assertEquals(1, quiz.getRightAnswers());
        assertEquals(2, quiz.getQuestionsAnswered());
        assertEquals(0, score(question));
    }

    @Test
    public void quizEndsAfterMaxQuestionsAndResumesFromItsState() {
        Quiz quiz = quiz(2);
        // The first question exists from construction, so one nextQuestion reaches number 2. A
        // second nextQuestion would pass the maximum of 2 and gives null.
        assertNotNull(quiz.nextQuestion());
        assertEquals(2, quiz.getCurrentQuestionNumber());
        assertNull(quiz.nextQuestion());

        // The state ends at question 2, and the new maximum of 3 allows exactly one more question.
        Quiz resumed = new Quiz(db(), 3, new QuestionFactory(db(), prefs, RomajiConverter.getInstance(app)),
                quiz.getQuizState());
        assertSame(quiz.getCurrentQuestion(), resumed.getCurrentQuestion());
        assertEquals(2, resumed.getCurrentQuestionNumber());
        assertNotNull(resumed.nextQuestion());
        assertNull(resumed.nextQuestion());
    }
}
