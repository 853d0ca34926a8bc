/*
 * Maps one row of the kanji_compounds link table, joining a kanji to a compound; DbHelper queries
 * this table in both directions through the KANJI and COMPOUND column names.
 */
package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "kanji_compounds")
public class KanjiCompound {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Both foreign fields are non-null, so a row needs a kanji and a compound before it can be
     * stored; the row keeps only their ids.
     */
    @DatabaseField(foreign = true, canBeNull = false)
    private Kanji kanji;

    @DatabaseField(foreign = true, canBeNull = false)
    private Compound compound;

    /**
     * Column names ORMLite derives for the foreign fields (field name plus "_id"), used by
     * DbHelper's subqueries.
     */
    public static final String KANJI = "kanji_id";
    public static final String COMPOUND = "compound_id";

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

    public Compound getCompound() {
        return compound;
    }

    public void setCompound(Compound compound) {
        this.compound = compound;
    }

    /**
     * No-argument constructor for ORMLite to instantiate rows.
     */
    public KanjiCompound() {
    }

    public KanjiCompound(Kanji kanji, Compound compound) {
        this.kanji = kanji;
        this.compound = compound;
    }
}
