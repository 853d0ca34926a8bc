/*
 * Runs one multiple-choice quiz screen. onCreate builds a Quiz from the question-count preference,
 * or from the QuizState that onSaveInstanceState stored, and wires four answer buttons, a
 * flashcard button and a next button to onClick. Answer presses pass a 1-based button number to
 * the Quiz, which reports whether it was right. The activity then blanks the other options and
 * highlights the correct one. displayCurrentQuestion redraws everything from the Quiz's current
 * question. When nextQuestion returns null, a dialog shows the score and either restarts the
 * activity or closes it.
 */
package com.obrirex.kanjiquizjlpt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.quiz.QuestionFactory;
import com.obrirex.kanjiquizjlpt.quiz.Quiz;
import com.obrirex.kanjiquizjlpt.quiz.QuizState;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

public class QuizController extends BaseActivity implements View.OnClickListener {
	static final String TAG = QuizController.class.getName();

	private DbHelper	dbHelper;
	private Quiz		quiz;

	// UI elements.
	private TextView questionHeading, questionView;
	private Button[] buttons = new Button[4];
	private Button flashcardButton, nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = DbHelper.getInstance(this);

		// Setup quiz.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string, so it is parsed here; a non-numeric value would
		// make parseInt throw NumberFormatException.
		int numberOfQuestions = Integer.parseInt(prefs.getString("num_questions", "10"));
		QuestionFactory questionFactory = new QuestionFactory(dbHelper, prefs, RomajiConverter.getInstance(this));
		// A non-null bundle means the activity is being recreated, so the quiz resumes from the
		// state written by onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			quiz = new Quiz(dbHelper, numberOfQuestions, questionFactory,
			        (QuizState) savedInstanceState.getSerializable("quiz_state"));
		} else {
			quiz = new Quiz(dbHelper, numberOfQuestions, questionFactory);
		}

		// Setup layout.
		setContentView(R.layout.quiz_main);
		questionHeading = findViewById(R.id.question_heading);
		questionView = findViewById(R.id.quiz_question);
		buttons[0] = findViewById(R.id.quiz_button1);
		buttons[1] = findViewById(R.id.quiz_button2);
		buttons[2] = findViewById(R.id.quiz_button3);
		buttons[3] = findViewById(R.id.quiz_button4);
		flashcardButton = findViewById(R.id.quiz_flashcard);
		nextButton = findViewById(R.id.quiz_next);

		// Setup OnClickListeners.
		for (Button button : buttons) {
			button.setOnClickListener(this);
		}
		flashcardButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// This has to come after the views are looked up because it writes to them; on a restored
		// quiz it also re-reveals an already answered question.
		displayCurrentQuestion();
		loadAds();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The state is stored under the same "quiz_state" key that onCreate reads back.
		outState.putSerializable("quiz_state", quiz.getQuizState());
		super.onSaveInstanceState(outState);
	}

	private AlertDialog.Builder getPlayAgainDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// For example, 7 right out of 10 answered gives "You scored 7/10. Play again?".
		String message = "You scored " + quiz.getRightAnswers() + "/" + quiz.getQuestionsAnswered() + ". Play again?";
		// The dialog is not cancelable, so the user has to choose. Yes finishes and relaunches the
		// same intent, which builds a fresh Quiz because no saved state is passed.
		builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		return builder;
	}

	/**
	 * buttonNumber is 1 to 4, matching the 1-based getAnswer(). Presses after the question is
	 * answered are ignored, so a second press cannot be scored again.
	 */
	private void handleAnswerButtonPress(int buttonNumber) {
		if (!quiz.isQuestionAnswered()) {
			if (quiz.answerQuestion(buttonNumber)) {
				displayAsAnsweredCorrectly();

			} else {
				handleIncorrectAnswer(buttonNumber);
			}
		}
	}

	private void handleIncorrectAnswer(int buttonNumber) {
		// Highlight error.
		buttons[buttonNumber - 1].setBackgroundResource(R.drawable.shape_button_dark);
		// Leave buttonNumber and correct answer untouched, remove others.
		for (int i = 0; i < buttons.length; ++i) {
			// For example, pressing button 2 when the answer is 4 keeps indices 1 and 3 and clears
			// 0 and 2.
			if (!(i == buttonNumber - 1 || i == quiz.getCurrentQuestion().getAnswer() - 1)) {
				buttons[i].setText(null);
			}
		}
		revealAnswer();
	}

	private void displayAsAnsweredCorrectly() {
		// Leave only correct answer.
		for (int i = 0; i < buttons.length; ++i) {
			if (!(i == quiz.getCurrentQuestion().getAnswer() - 1)) {
				buttons[i].setText(null);
			}
		}
		revealAnswer();
	}

	private void revealAnswer() {
		// Shared by the correct, incorrect, flashcard and restored paths. It only styles the
		// correct button and lets the user move on with Next.
		buttons[quiz.getCurrentQuestion().getAnswer() - 1].setBackgroundResource(R.drawable.shape_button_correct);
		buttons[quiz.getCurrentQuestion().getAnswer() - 1].setTextColor(getResources().getColor(R.color.white));
		nextButton.setEnabled(true);
		nextButton.setVisibility(View.VISIBLE);
	}
	
	private void handleNextButtonPress() {
		// A null from nextQuestion means there are no more questions, so the score dialog is shown
		// instead.
		if (quiz.nextQuestion() != null) {
			displayCurrentQuestion();
		} else {
			getPlayAgainDialog().show();
		}
	}
	
	private void displayCurrentQuestion() {
		// Next stays hidden and disabled until revealAnswer runs, so it cannot be pressed before
		// the answer is shown.
		nextButton.setEnabled(false);
		nextButton.setVisibility(View.INVISIBLE);
		// Set question.
		questionHeading.setText(getString(R.string.quiz_question_prefix) + " " + quiz.getCurrentQuestionNumber());
		questionView.setText(quiz.getCurrentQuestion().getQuestion());
		// Reset answer buttons.
		for (int i = 0; i < buttons.length; ++i) {
			// Each button is reset because it still carries the styling from the previous
			// question's reveal.
			buttons[i].setBackgroundResource(R.drawable.shape_button);
			buttons[i].setTextColor(getResources().getColor(R.color.white));
			buttons[i].setText(quiz.getCurrentQuestion().getAnswer(i));
		}
		// If the question has already been answered, reveal the answer.
		if (quiz.isQuestionAnswered()) {
			revealAnswer();
		}
	}
	
	private void displayFlashcard() {
		Intent intent = new Intent(this, FlashcardController.class);
		intent.putExtra(FlashcardDescriptor.BUNDLED_NAME, quiz.getCurrentQuestion().getFlashcardDescriptor());
		startActivityForResult(intent, 100);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quiz_button1) {
			handleAnswerButtonPress(1);

		} else if (v.getId() == R.id.quiz_button2) {
			handleAnswerButtonPress(2);

		} else if (v.getId() == R.id.quiz_button3) {
			handleAnswerButtonPress(3);

		} else if (v.getId() == R.id.quiz_button4) {
			handleAnswerButtonPress(4);

		} else if (v.getId() == R.id.quiz_flashcard) {
			displayFlashcard();
			// Viewing the flashcard marks it as viewed and reveals the answer.
			if (!quiz.isFlashcardViewed()) {
				quiz.setFlashcardViewed();
				// The options are cleared down to the correct one without calling answerQuestion,
				// so this reveal does not go through the quiz's answer check.
				displayAsAnsweredCorrectly();
			}

		} else if (v.getId() == R.id.quiz_next) {
			handleNextButtonPress();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.quiz_confirm_exit);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}
}
