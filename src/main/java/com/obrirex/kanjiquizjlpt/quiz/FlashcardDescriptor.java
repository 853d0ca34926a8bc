/*
 * Identifies which flashcard goes with a question: a type, kanji or compound, and an index that
 * QuestionFactory fills with the kanji id or compound id. It is serializable, and BUNDLED_NAME is
 * a string key constant.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import java.io.Serializable;

public class FlashcardDescriptor implements Serializable {

	private static final long serialVersionUID = 6567896918694845281L;

	public enum FlashcardType {
		KANJI, COMPOUND
	}

	public static final String BUNDLED_NAME = "flashcard_descriptor";

	private FlashcardType flashcardType;
	private int index;

	public FlashcardDescriptor(FlashcardType flashcardType, int index) {
		this.flashcardType = flashcardType;
		this.index = index;
	}

	public FlashcardType getFlashcardType() {
		return flashcardType;
	}

	public void setFlashcardType(FlashcardType flashcardType) {
		this.flashcardType = flashcardType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
