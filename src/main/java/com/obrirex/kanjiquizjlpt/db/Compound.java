/*
 * Maps a row of the compounds table, a vocabulary word with its reading and meaning, through
 * ORMLite; the getters expose the columns and toString builds the vocabulary list's row.
 */
package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "compounds")
public class Compound {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private String compound;

    @DatabaseField
    private String reading;

    @DatabaseField
    private String meaning;

    public int getId() {
        return id;
    }

    public String getCompound() {
        return compound;
    }

    public String getReading() {
        return reading;
    }

    public String getMeaning() {
        return meaning;
    }

    /**
     * Upper-cases only the first character, so "student" becomes "Student"; an empty meaning comes
     * back unchanged.
     */
    public String getMeaningCaps() {
        return meaning.isEmpty() ? meaning : meaning.substring(0, 1).toUpperCase() + meaning.substring(1);
    }

    /**
     * The vocabulary list's row.
     */
    @Override
    public String toString() {
        return compound + "  " + reading + "  -  " + meaning;
    }
}
