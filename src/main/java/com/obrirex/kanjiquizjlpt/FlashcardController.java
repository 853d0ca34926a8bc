/*
 * Shows one flashcard, for either a single kanji or a compound word, chosen by the
 * FlashcardDescriptor in the launching intent under "flashcard_descriptor". The kanji card lists
 * its compounds, meanings and on/kun readings. The compound card lists its meaning, reading and
 * member kanji. Each listed entry starts a new instance of this same activity with a descriptor of
 * the other type, so users can move from kanji to compound and back while activities stack up. The
 * large characters are kept in heading for the copy menu action.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obrirex.kanjiquizjlpt.db.Component;
import com.obrirex.kanjiquizjlpt.db.Compound;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.db.KanjiComponent;
import com.obrirex.kanjiquizjlpt.db.Meaning;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class FlashcardController extends BaseActivity {
    /**
     * Set once in onCreate from the intent extra; its index is the database id that both setup
     * methods query.
     */
    private FlashcardDescriptor flashcardDescriptor;
    private TextView characterText;
    private DbHelper dbHelper;
    private RomajiConverter romajiConverter;
    /**
     * Written by whichever setup method ran, and read by copyToClipboard.
     */
    private String heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it flashcardDescriptor is null and the type check below
        // throws.
        flashcardDescriptor = (FlashcardDescriptor) getIntent().getSerializableExtra(
                FlashcardDescriptor.BUNDLED_NAME);
        dbHelper = DbHelper.getInstance(this);
        romajiConverter = RomajiConverter.getInstance(this);

        // Any type other than KANJI gets the compound layout. Each setup method calls
        // setContentView itself, so setup must run before loadAds, which looks up the ad view in
        // the current layout.
        if (flashcardDescriptor.getFlashcardType() == FlashcardDescriptor.FlashcardType.KANJI) {
            setupKanjiFlashcard();
        } else {
            setupCompoundFlashcard();
        }

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.flashcard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button in the action bar behaves like the back button and returns to the previous
        // activity.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        // Copies heading, then confirms with a short toast.
        if (id == R.id.menu_item_copy) {
            copyToClipboard();
            Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard() {
        // Before Honeycomb only the text-only android.text.ClipboardManager exists. Later releases
        // use the ClipData API, here with the label "characters".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboardmanager = (ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            clipboardmanager.setText(heading);
        } else {
            android.content.ClipboardManager clipboardmanager = (android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("characters", heading);
            clipboardmanager.setPrimaryClip(clip);
        }
    }

    private void setupKanjiFlashcard() {
        setContentView(R.layout.kanji_flashcard);
        characterText = findViewById(R.id.characterText1);
        // The descriptor index must name an existing kanji row, because the result is used
        // directly on the next lines.
        Kanji kanji = dbHelper.getKanjiDao().queryForId(
                flashcardDescriptor.getIndex());
        characterText.setText(kanji.getCharacter());
        heading = kanji.getCharacter();

        LinearLayout compoundList = findViewById(R.id.kanji_compound_list);

        // With no compounds, the whole examples section is hidden rather than shown empty.
        List<Compound> compounds = dbHelper.getCompounds(kanji);
        if (compounds.size() == 0) {
            findViewById(R.id.flashcard_examples_section).setVisibility(View.GONE);
        } else {
            for (final Compound compound : compounds) {
                // Inflated with a null parent, so the row is built on its own and attached later
                // by addView. Row text has the form "compound  -  meaning".
                TextView compoundListItem = (TextView)
                        LayoutInflater.from(this).inflate(
                                R.layout.compound_flashcard_kanji, null, false);
                compoundListItem.setText(
                        compound.getCompound() + "  -  " + compound.getMeaning());
                // Tapping a compound opens another FlashcardController for that compound's id,
                // stacked on top of this one.
                compoundListItem.findViewById(R.id.compound_flashcard_kanji).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(FlashcardController.this, FlashcardController.class);
                                intent.putExtra(FlashcardDescriptor.BUNDLED_NAME,
                                        new FlashcardDescriptor(FlashcardDescriptor.FlashcardType.COMPOUND,
                                                compound.getId()));
                                startActivity(intent);
                            }
                        });
                compoundList.addView(compoundListItem);
            }
        }
        TextView meanings = findViewById(R.id.meaning_list);
        // getMeanings joins the kanji's meaning rows into one comma-separated line.
        meanings.setText(getMeanings(flashcardDescriptor.getIndex()));

        TextView onyomi = findViewById(R.id.kanji_onyomi);
        TextView kunyomi = findViewById(R.id.kanji_kunyomi);

        // Readings go through the romaji converter before display; the null checks below guard
        // readings that come back null.
        String onyomiStr = kana(kanji.getOnyomi());
        String kunyomiStr = kana(kanji.getKunyomi());
        if (onyomiStr != null) {
            // Single spaces between readings are widened to three so separate readings stand
            // apart, e.g. "a b" becomes "a   b".
            onyomiStr = onyomiStr.replaceAll(" ", "   ");
        }
        if (kunyomiStr != null) {
            kunyomiStr = kunyomiStr.replaceAll(" ", "   ");
        }

        onyomi.setText(onyomiStr);
        kunyomi.setText(kunyomiStr);
    }

    private void setupCompoundFlashcard() {
        setContentView(R.layout.compound_flashcard);
        characterText = findViewById(R.id.characterText1);
        // Same flow as the kanji card, but heading is the compound text and the reading is a
        // single converted string.
        Compound compound = dbHelper.getCompoundDao().queryForId(
                flashcardDescriptor.getIndex());
        characterText.setText(compound.getCompound());
        heading = compound.getCompound();

        TextView meanings = findViewById(R.id.meaning_list);
        meanings.setText(compound.getMeaningCaps());

        TextView reading = findViewById(R.id.compound_readings);
        reading.setText(kana(compound.getReading()));

        LinearLayout kanjiList = findViewById(R.id.compound_kanji_list);
        // If no member kanji come back, the kanji section is hidden.
        List<Kanji> kanjis = dbHelper.getCompoundKanji(compound);
        if (kanjis.size() == 0) {
            findViewById(R.id.compound_kanji_section).setVisibility(View.GONE);
        } else {
            for (final Kanji kanji : kanjis) {
                TextView kanjiListItem = (TextView)
                        LayoutInflater.from(this).inflate(
                                R.layout.compound_flashcard_kanji, null, false);
                // Only the first stored meaning of each member kanji is shown. A kanji with no
                // meanings gets an empty string, so its row ends in "  -  ".
                List<Meaning> kanjiMeaning = dbHelper.getMeanings(kanji.getId());
                String meaning = "";
                if (kanjiMeaning.size() > 0) {
                    meaning = kanjiMeaning.get(0).getMeaning();
                }
                kanjiListItem.setText(kanji.getCharacter() + "  -  " + meaning);
                // Tapping opens a KANJI flashcard for that member kanji.
                kanjiListItem.findViewById(R.id.compound_flashcard_kanji).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(FlashcardController.this, FlashcardController.class);
                                intent.putExtra(FlashcardDescriptor.BUNDLED_NAME,
                                        new FlashcardDescriptor(FlashcardDescriptor.FlashcardType.KANJI,
                                                kanji.getId()));
                                startActivity(intent);
                            }
                        });
                kanjiList.addView(kanjiListItem);
            }
        }
    }

    /**
     * Uses two queries. The inner builder selects component_id from the link rows for this kanji,
     * and the outer one fetches the components whose id is in that subquery. The results are
     * joined with two spaces using each component's toString. An empty result gives "", and a
     * SQLException is rethrown as IllegalStateException.
     */
    private String getComponents(int kanjiId) {
        try {
            QueryBuilder<KanjiComponent, Integer> componentIdQuery = dbHelper.getKanjiComponentDao().queryBuilder();
            componentIdQuery.selectColumns("component_id");
            componentIdQuery.where().eq("kanji_id", kanjiId);

            RuntimeExceptionDao<Component, Integer> componentDao = dbHelper.getComponentDao();
            QueryBuilder<Component, Integer> componentsQuery = componentDao.queryBuilder();
            componentsQuery.where()
                    .in("id", componentIdQuery);
            PreparedQuery<Component> preparedComponentQuery = componentsQuery.prepare();
            List<Component> components = componentDao.query(preparedComponentQuery);
            if (components.size() == 0) {
                return "";
            }
            // The first element seeds the builder so separators appear only between items, e.g. A,
            // B, C gives "A  B  C".
            Iterator<Component> iterator = components.iterator();
            StringBuilder sb = new StringBuilder(iterator.next().toString());
            while (iterator.hasNext()) {
                sb.append("  ").append(iterator.next());
            }
            return sb.toString();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the kanji's meaning rows with ", ", seeding with the first row so no leading separator
     * appears. No rows gives an empty string.
     */
    private String getMeanings(int kanjiId) {
        List<Meaning> meanings = dbHelper.getMeanings(kanjiId);
        if (meanings.size() == 0) {
            return "";
        }
        Iterator<Meaning> iterator = meanings.iterator();
        StringBuilder sb = new StringBuilder(iterator.next().toString());
        while (iterator.hasNext()) {
            sb.append(", ").append(iterator.next().getMeaningCaps());
        }
        return sb.toString();
    }


    private String kana(String reading) {
        return romajiConverter.kana(reading);
    }
}
