package com.obrirex.kanjiquizjlpt.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A part that kanji are built from; kanji_components links it to the kanji that hold it.
 */
@DatabaseTable(tableName = "components")
public class Component {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private String component;

    @Override
    public String toString() {
        return component;
    }
}
