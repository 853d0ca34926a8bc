/*
 * Shows all kanji in a grid with a search box. On creation it runs one raw join of kanji and
 * meanings, folds the rows into one KanjiWithMeaning per kanji, and hands that list to
 * KanjiAdapter. Each text change re-runs the adapter's filter, and tapping a cell opens a KANJI
 * flashcard for that kanji's id.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KanjiListController extends BaseActivity {
    private DbHelper dbHelper;
    private KanjiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanji_list);
        dbHelper = DbHelper.getInstance(this);
        EditText editText = findViewById(R.id.kanji_search);
        GridView list = findViewById(android.R.id.list);
        // The adapter field is assigned here, before the text watcher is added, because the
        // watcher's callback reads it.
        list.setAdapter(adapter = getKanjiAdapter());
        list.setOnItemClickListener(getOnItemClickListener());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters after every edit, using the whole current text as the query.
                adapter.getFilter().filter(editable.toString());
            }
        });

        loadAds();
    }

    private KanjiAdapter getKanjiAdapter() {
        // Keyed by kanji id and filled by the mapper as a side effect. The map's values, not the
        // mapper's return values, become the adapter's list, so HashMap iteration decides the grid
        // order.
        final Map<Integer, KanjiWithMeaning> kanjiWithMeanings = new HashMap<>();
        // One row per meaning; rows of the same kanji are merged into a single entry
        RawRowMapper<KanjiWithMeaning> rowMapper = new RawRowMapper<KanjiWithMeaning>() {
            @Override
            public KanjiWithMeaning mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                // These indexes assume k.* expands to id, character, onyomi, kunyomi, grade, jlpt
                // and score in that order, with m.meaning appended at index 7. Changing the kanji
                // table's columns shifts them.
                int id = Integer.parseInt(resultColumns[0]);
                String meaning = resultColumns[7];
                // A repeated id means another meaning for a kanji already seen. For example, rows
                // (5, …, "water") and (5, …, "liquid") produce one entry holding both strings.
                if (kanjiWithMeanings.containsKey(id)) {
                    KanjiWithMeaning kanjiWithMeaning = kanjiWithMeanings.get(id);
                    kanjiWithMeaning.addMeaning(meaning);
                    return kanjiWithMeaning;
                }

                String character = resultColumns[1];
                String onyomi = resultColumns[2];
                String kunyomi = resultColumns[3];
                int grade = Integer.parseInt(resultColumns[4]);
                int jlpt = Integer.parseInt(resultColumns[5]);
                Kanji kanji = new Kanji(id, character, onyomi, kunyomi, grade, jlpt);
                KanjiWithMeaning kanjiWithMeaning = new KanjiWithMeaning(kanji, meaning);
                kanjiWithMeanings.put(id, kanjiWithMeaning);
                return kanjiWithMeaning;
            }
        };

        // An inner join, so kanji without any meaning row are left out of the list.
        String statement = "SELECT k.*, m.meaning FROM kanji k JOIN meanings m ON m.kanji_id=k.id";

        RuntimeExceptionDao<Kanji, Integer> kanjiDao = dbHelper.getKanjiDao();
        GenericRawResults<KanjiWithMeaning> results = kanjiDao.queryRaw(statement, rowMapper);
        try {
            // getResults is called only to run the mapper over every row; its returned list is
            // discarded.
            results.getResults();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return new KanjiAdapter(this, R.layout.kanji_list_item, R.id.kanji_list_item_text, new ArrayList<>(kanjiWithMeanings.values()));
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Takes the item from the adapter at the clicked position, so it matches the
                // filtered view.
                KanjiWithMeaning itemAtPosition = (KanjiWithMeaning) parent.getItemAtPosition(i);
                Intent intent = new Intent(KanjiListController.this, FlashcardController.class);
                intent.putExtra(FlashcardDescriptor.BUNDLED_NAME,
                        new FlashcardDescriptor(FlashcardDescriptor.FlashcardType.KANJI,
                                itemAtPosition.getKanji().getId()));
                startActivity(intent);
            }
        };
    }
}
