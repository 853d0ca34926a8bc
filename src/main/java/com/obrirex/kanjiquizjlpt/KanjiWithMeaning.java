/*
 * Pairs a Kanji with its meanings held as one lowercased string, so the adapter's search can test
 * meanings with a single case-insensitive substring check.
 */
package com.obrirex.kanjiquizjlpt;

import com.obrirex.kanjiquizjlpt.db.Kanji;

class KanjiWithMeaning {
    private Kanji kanji;
    private String meanings;

    public KanjiWithMeaning(Kanji k, String meaning) {
        this.kanji = k;
        // Make lowercase for case insensitive search
        meanings = meaning.toLowerCase();
    }

    public Kanji getKanji() {
        return kanji;
    }

    @Override
    public String toString() {
        return kanji.toString();
    }

    public void addMeaning(String meaning) {
        // Adds the text, lowercased, directly to the end of the stored meanings string.
        meanings += meaning.toLowerCase();
    }

    public boolean hasMeaning(String meaning) {
        return meanings != null && meanings.contains(meaning.toLowerCase());
    }
}
