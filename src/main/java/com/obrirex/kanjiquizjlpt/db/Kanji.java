/*
 * Maps a row of the kanji table through ORMLite: the character, its onyomi and kunyomi readings,
 * grade, JLPT level and a quiz score, which is the only column with a setter.
 */
package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A kanji row. Serializable, since it travels inside the saved quiz state.
 */
@DatabaseTable(tableName = "kanji")
public class Kanji implements Serializable {

    /**
     * Kept fixed so that quiz state serialized with a Kanji inside reads back while the class
     * stays compatible.
     */
    private static final long serialVersionUID = 2093745411846627310L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private String character;

    @DatabaseField
    private String onyomi;

    @DatabaseField
    private String kunyomi;

    @DatabaseField
    private int grade;

    @DatabaseField
    private int jlpt;

    @DatabaseField
    private int score;

    /**
     * No-argument constructor, which ORMLite needs to build the rows it reads.
     */
    public Kanji() {
    }

    /**
     * Builds a row in memory with the score left at 0, as the filter test does for its own short
     * list.
     */
    public Kanji(int id, String character, String onyomi, String kunyomi, int grade, int jlpt) {
        this.id = id;
        this.character = character;
        this.onyomi = onyomi;
        this.kunyomi = kunyomi;
        this.grade = grade;
        this.jlpt = jlpt;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }

    public String getOnyomi() {
        return onyomi;
    }

    public String getKunyomi() {
        return kunyomi;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return character;
    }
}
