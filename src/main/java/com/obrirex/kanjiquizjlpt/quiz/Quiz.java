/*
 * Runs one quiz session: Quiz takes questions from QuestionFactory, records progress in a
 * QuizState, and writes each kanji's score change back through the kanji DAO. All progress lives
 * in QuizState, so the second constructor can rebuild a session from it. A question changes the
 * score only on its first answer, and viewing its flashcard counts as answering it.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;

public class Quiz {

	private DbHelper dbHelper;

	private QuestionFactory questionFactory;

	private QuizState quizState;

	/**
	 * Starts a fresh session and loads the first question at once, so position begins at 1.
	 */
	public Quiz(DbHelper dbHelper, int maxQuestions,
			QuestionFactory questionFactory) {
		this.dbHelper = dbHelper;
		this.questionFactory = questionFactory;
		quizState = new QuizState();
		quizState.maxQuestions = maxQuestions;
		nextQuestion();
	}

	/**
	 * Resumes a saved state without creating a question; only maxQuestions is replaced.
	 */
	public Quiz(DbHelper dbHelper, int maxQuestions,
			QuestionFactory questionFactory, QuizState quizState) {
		this.dbHelper = dbHelper;
		this.quizState = quizState;
		this.questionFactory = questionFactory;
		this.quizState.maxQuestions = maxQuestions;
	}

	public QuizState getQuizState() {
		return quizState;
	}

	public Question getCurrentQuestion() {
		return quizState.currentQuestion;
	}

	public Question nextQuestion() {
		// With maxQuestions 5, the constructor issues question 1, and the fifth later call returns
		// null.
		if (quizState.position >= quizState.maxQuestions) {
			return null;
		}
		// createQuestion returns null after ten failed attempts, and that null becomes the current
		// question.
		quizState.currentQuestion = questionFactory.createQuestion();
		quizState.position++;
		quizState.questionAnswered = false;
		quizState.flashcardViewed = false;
		return quizState.currentQuestion;
	}

	public int getCurrentQuestionNumber() {
		return quizState.position;
	}

	public int getRightAnswers() {
		return quizState.rightAnswers;
	}

	public boolean answerQuestion(int id) {
		// The answer is checked on every call, but the score and the answered flag change only on
		// the first.
		boolean correct = getCurrentQuestion().checkAnswer(id);
		if (!quizState.questionAnswered) {
			setQuestionAnswered(correct);
			updateScore(correct);
		}
		return correct;
	}

	public boolean isQuestionAnswered() {
		return quizState.questionAnswered;
	}

	private void setQuestionAnswered(boolean correct) {
		quizState.questionAnswered = true;
		if (correct) {
			quizState.rightAnswers++;
		}
	}

	public boolean isFlashcardViewed() {
		return quizState.flashcardViewed;
	}

	public void setFlashcardViewed() {
		quizState.flashcardViewed = true;
		// Marking the question answered means a later answerQuestion call leaves the score
		// unchanged.
		quizState.questionAnswered = true;
	}

	public int getQuestionsAnswered() {
		// Position already counts the current question, so one is subtracted while it is
		// unanswered; e.g. position 3 unanswered gives 2.
		return quizState.position
				- (quizState.questionAnswered ? 0 : 1);
	}

	private void updateScore(boolean correct) {
		Kanji kanji = getCurrentQuestion().getCharacter();
		if (correct) {
			incrementScore(kanji);
		} else {
			decrementScore(kanji);
		}
	}

	private void incrementScore(Kanji kanji) {
		// The score does not rise if the flashcard was viewed.
		kanji.setScore(isFlashcardViewed() ? kanji.getScore() : kanji.getScore() + 1);
		dbHelper.getKanjiDao().update(kanji);
	}

	private void decrementScore(Kanji kanji) {
		kanji.setScore(kanji.getScore() - 1);
		dbHelper.getKanjiDao().update(kanji);
	}
}
