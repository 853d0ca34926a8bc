/*
 * Maps one row of the meanings table: a meaning string for a kanji, with a priority that
 * DbHelper.getMeanings() sorts on ascending. toString() returns the text with its first letter
 * upper-cased.
 */
package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "meanings")
public class Meaning {
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Nullable foreign key, unlike those in KanjiCompound, so a meaning row may exist without a
     * kanji.
     */
    @DatabaseField(foreign = true)
    private Kanji kanji;

    @DatabaseField(canBeNull = false)
    private int priority;

    @DatabaseField(canBeNull = false)
    private String meaning;

    /**
     * Column-name constants; PRIORITY is the column DbHelper orders meanings by.
     */
    public static final String ID = "id";
    public static final String KANJI = "kanji_id";
    public static final String PRIORITY = "priority";
    public static final String MEANING = "meaning";

    public Meaning() {}

    /**
     * Leaves kanji unset; set it before storing if the meaning belongs to a kanji.
     */
    public Meaning(int priority, String meaning) {
        this.priority = priority;
        this.meaning = meaning;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Kanji getKanji() {
        return kanji;
    }

    public void setKanji(Kanji kanji) {
        this.kanji = kanji;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getMeaningCaps() {
        String capitalised;
        try {
            // Example: "water" becomes "Water". For an empty string, substring(0, 1) throws, and
            // the catch returns the string unchanged.
            capitalised = meaning.substring(0, 1).toUpperCase() + meaning.substring(1);
        } catch (IndexOutOfBoundsException e) {
            capitalised = meaning;
        }

        return capitalised;
    }

    @Override
    public String toString() {
        // Returns the capitalised text, so anything that prints a Meaning shows that form.
        return getMeaningCaps();
    }

}
