/*
 * Holds one quiz question: its text, four answer strings, the correct answer's number, the kanji
 * it tests and the flashcard to open for it.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import com.obrirex.kanjiquizjlpt.db.Kanji;

import java.io.Serializable;

/**
 * One quiz question with four answers; the answer number is 1-based, the answers' index 0-based.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = -3524069208857513470L;

	private int answer;
	private String question;
	private String[] answers;
	private Kanji character;
	private FlashcardDescriptor flashcardDescriptor;

	public Question(int answer, String question, String answer1, String answer2,
			String answer3, String answer4, Kanji character,
			FlashcardDescriptor flashcardDescriptor) {
		this.answer = answer;
		this.question = question;
		// Fixed at four slots that getAnswer(i) reads by index, so answer 3 is answers[2].
		this.answers = new String[] { answer1, answer2, answer3, answer4 };
		this.character = character;
		this.flashcardDescriptor = flashcardDescriptor;
	}

	public int getAnswer() {
		return answer;
	}

	public String getAnswer(int i) {
		return answers[i];
	}

	public String getQuestion() {
		return question;
	}

	/**
	 * Compares against the 1-based answer number, so a caller holding a button index must add one
	 * first.
	 */
	public boolean checkAnswer(int id) {
		return id == answer;
	}

	public Kanji getCharacter() {
		return character;
	}

	public FlashcardDescriptor getFlashcardDescriptor() {
		return flashcardDescriptor;
	}
}
