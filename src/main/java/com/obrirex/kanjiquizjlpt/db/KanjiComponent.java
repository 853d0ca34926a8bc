/*
 * Maps the kanji_components join table: each row pairs one kanji with one component, and neither
 * foreign key may be null.
 */
package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "kanji_components")
public class KanjiComponent {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, canBeNull = false)
    private Kanji kanji;

    @DatabaseField(foreign = true, canBeNull = false)
    private Component component;
}
