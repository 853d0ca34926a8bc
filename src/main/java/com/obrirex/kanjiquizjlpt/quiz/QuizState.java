/*
 * Holds one quiz session's progress; Quiz reads and writes these fields directly, and the class is
 * serializable for saving and restoring.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import java.io.Serializable;

public class QuizState implements Serializable {

	private static final long serialVersionUID = 4913640084164940419L;

	Question currentQuestion;
	int maxQuestions = 5;
	int rightAnswers = 0;
	int position = 0;
	boolean questionAnswered = false;
	boolean flashcardViewed = false;


}
