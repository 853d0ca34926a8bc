/*
 * Tests that the database helper copies the shipped database on first start and, on a later start,
 * keeps the file when its stored version matches and replaces it when it differs.
 * scoreAfterRestart rewrites the version number in the file itself, then starts the app again and
 * reads back kanji 1's score.
 */
package com.obrirex.kanjiquizjlpt.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.obrirex.kanjiquizjlpt.AppCase;

import org.junit.Test;

public class DbHelperTest extends AppCase {
    /**
     * The helper's connection is closed before the raw open, so the version is changed with no
     * other handle on the file. The score read after freshApp shows whether the edited copy
     * survived.
     */
    private int scoreAfterRestart(int fileVersion) throws Exception {
        db().close();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("kanjiQuiz.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        file.setVersion(fileVersion);
        file.close();
        freshApp();
        return db().getKanjiDao().queryForId(1).getScore();
    }

    @Test
    public void firstStartCopiesTheShippedDatabase() {
        assertEquals(27, db().getKanjiDao().countOf());
        assertEquals(3, db().getReadableDatabase().getVersion());
    }

    @Test
    public void aDatabaseOfTheSameVersionIsKeptAndAnotherIsReplaced() throws Exception {
        Kanji kanji = db().getKanjiDao().queryForId(1);
        kanji.setScore(7);
        db().getKanjiDao().update(kanji);
        // Version 3 matches the version the shipped copy reports, so the saved score 7 survives.
        // Version 2 differs, so the file is copied over again: the score is back to 0 and all 27
        // kanji are still there.
        assertEquals(7, scoreAfterRestart(3));
        assertEquals(0, scoreAfterRestart(2));
        assertEquals(27, db().getKanjiDao().countOf());
    }
}
