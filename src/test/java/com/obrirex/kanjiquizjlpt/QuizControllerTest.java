/*
 * Plays the quiz screen as a user would: answering right and wrong, moving on, finishing with the
 * play-again dialog, confirming before leaving, surviving recreation and opening a question's
 * flashcard. The current Question is read from the controller's private quiz field so that the
 * tests know the right answer. Each answer's effect on the kanji's stored score is checked through
 * the database.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.quiz.Question;
import com.obrirex.kanjiquizjlpt.quiz.Quiz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class QuizControllerTest extends AppCase {
    /**
     * Indexed 0 to 3, while a Question's answer number runs 1 to 4, hence the minus one at each
     * use.
     */
    private static final int[] BUTTONS = {R.id.quiz_button1, R.id.quiz_button2, R.id.quiz_button3, R.id.quiz_button4};

    private Activity openQuiz() {
        Activity menu = launch();
        click(menu, R.id.menu_button_quiz);
        return next(menu);
    }

    private static Question question(Activity quiz) throws Exception {
        Field field = QuizController.class.getDeclaredField("quiz");
        field.setAccessible(true);
        // Reads the controller's private quiz field by reflection; renaming that field breaks
        // every test here.
        return ((Quiz) field.get(quiz)).getCurrentQuestion();
    }

    private static int drawable(Activity quiz, int button) {
        // Returns the resource id that the button's background was created from, which tells the
        // correct and dark states apart.
        return shadowOf(quiz.findViewById(BUTTONS[button - 1]).getBackground()).getCreatedFromResId();
    }

    @Test
    public void twoQuestionQuizScoresAndOffersToPlayAgain() throws Exception {
        // Stored as a string, matching the EditTextPreference that holds this setting.
        prefs.edit().putString("num_questions", "2").commit();
        Activity quiz = openQuiz();
        assertEquals("Question 1", text(quiz, R.id.question_heading));
        // Next stays invisible until the question is answered.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.quiz_next).getVisibility());

        Question first = question(quiz);
        String right = first.getAnswer(first.getAnswer() - 1);
        click(quiz, BUTTONS[first.getAnswer() - 1]);
        for (int i = 1; i <= 4; i++) {
            // After a right first answer only that button keeps its text; the other three are
            // expected to be blank.
            assertEquals(i == first.getAnswer() ? right : "", text(quiz, BUTTONS[i - 1]));
        }
        assertEquals(R.drawable.shape_button_correct, drawable(quiz, first.getAnswer()));
        // A kanji answered right at the first try is expected to score 1.
        assertEquals(1, kanji(first.getCharacter().getCharacter()).getScore());
        click(quiz, R.id.quiz_next);

        assertEquals("Question 2", text(quiz, R.id.question_heading));
        Question second = question(quiz);
        // Picks the wrong button after the right one, wrapping round: answer 4 gives 1, answer 2
        // gives 3.
        int wrong = second.getAnswer() % 4 + 1;
        click(quiz, BUTTONS[wrong - 1]);
        click(quiz, BUTTONS[second.getAnswer() - 1]);
        for (int i = 1; i <= 4; i++) {
            // After one wrong try and then the right one, exactly those two buttons keep their
            // text.
            assertEquals(i == wrong || i == second.getAnswer(), text(quiz, BUTTONS[i - 1]).length() > 0);
        }
        assertEquals(R.drawable.shape_button_dark, drawable(quiz, wrong));
        assertEquals(R.drawable.shape_button_correct, drawable(quiz, second.getAnswer()));
        // A wrong try before the right answer leaves the kanji at -1.
        assertEquals(-1, kanji(second.getCharacter().getCharacter()).getScore());
        click(quiz, R.id.quiz_next);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One right out of two questions gives 1/2.
        assertEquals("You scored 1/2. Play again?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
        Activity again = next(quiz);
        assertEquals("Question 1", text(again, R.id.question_heading));
    }

    @Test
    public void backAsksBeforeLeaving() {
        Activity quiz = openQuiz();
        quiz.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.quiz_confirm_exit), shadowOf(dialog).getMessage().toString());
        // Declining keeps the quiz open; only the positive button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quiz.isFinishing());
        quiz.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void recreatedQuizResumesItsQuestion() throws Exception {
        Activity menu = launch();
        click(menu, R.id.menu_button_quiz);
        ActivityController<QuizController> controller =
                Robolectric.buildActivity(QuizController.class, shadowOf(menu).getNextStartedActivity()).setup();
        // Answers question 1 and moves on, then answers question 2 before recreating, so the state
        // being restored is an answered question.
        click(controller.get(), BUTTONS[question(controller.get()).getAnswer() - 1]);
        click(controller.get(), R.id.quiz_next);
        Question before = question(controller.get());
        click(controller.get(), BUTTONS[before.getAnswer() - 1]);
        controller.recreate();
        Activity quiz = controller.get();
        assertEquals(before.getQuestion(), text(quiz, R.id.quiz_question));
        assertEquals("Question 2", text(quiz, R.id.question_heading));
        // The restored screen must show the same question text, the same heading and the visible
        // Next button.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_next).getVisibility());
    }

    @Test
    public void flashcardButtonOpensTheQuestionsCardAndRevealsTheAnswer() throws Exception {
        Activity quiz = openQuiz();
        Question question = question(quiz);
        click(quiz, R.id.quiz_flashcard);
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(FlashcardController.class.getName(), intent.getComponent().getClassName());
        FlashcardDescriptor card = (FlashcardDescriptor) intent.getSerializableExtra(FlashcardDescriptor.BUNDLED_NAME);
        assertEquals(question.getFlashcardDescriptor().getIndex(), card.getIndex());
        assertEquals(question.getFlashcardDescriptor().getFlashcardType(), card.getFlashcardType());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_next).getVisibility());

        click(quiz, BUTTONS[question.getAnswer() - 1]);
        // Opening the flashcard before answering is expected to leave the score at 0, even when
        // the right answer follows.
        assertEquals(0, kanji(question.getCharacter().getCharacter()).getScore());
        // Opens the card from the recorded intent; it must show the question's kanji.
        assertTrue(text(start(intent), R.id.characterText1).contains(question.getCharacter().getCharacter()));
    }
}
