/*
 * Drives the kanji and vocabulary list screens from the main menu, typing searches into their
 * boxes and waiting for the filtered rows, then tapping a row to check the flashcard it would
 * open. Two tests build the adapters directly. One checks that an exact character match is ranked
 * first. The other runs the filter on real worker threads through the ThreadedFilter shadow, to
 * check that a slow, superseded search does not overwrite a later one.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Adapter;

import com.obrirex.kanjiquizjlpt.db.Compound;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor.FlashcardType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListTest extends AppCase {
    /**
     * Reads each item's toString through the adapter, which is what the expected lists below are
     * compared with.
     */
    private static List<String> rows(Activity list) {
        Adapter adapter = ((AdapterView<?>) list.findViewById(android.R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    /**
     * Checks the unfiltered row count on opening: 27 kanji or 26 compounds in the bundled data.
     */
    private Activity openList(int button, int count) {
        Activity menu = launch();
        click(menu, button);
        Activity list = next(menu);
        assertEquals(count, rows(list).size());
        return list;
    }

    /**
     * Filtering finishes asynchronously, so the search passes only once the rows equal the
     * expected list within await's time limit.
     */
    private static void search(Activity list, int box, String text, List<String> expected) throws InterruptedException {
        ((EditText) list.findViewById(box)).setText(text);
        await(() -> rows(list).equals(expected));
    }

    private static FlashcardDescriptor tap(Activity list, int position) {
        AdapterView<?> view = list.findViewById(android.R.id.list);
        // The row view is passed as null; the position stands for both the position and the id.
        view.performItemClick(null, position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(FlashcardController.class.getName(), intent.getComponent().getClassName());
        return (FlashcardDescriptor) intent.getSerializableExtra(FlashcardDescriptor.BUNDLED_NAME);
    }

    @Test
    public void kanjiListSearchesAndOpensCards() throws Exception {
        Activity list = openList(R.id.menu_button_kanji, 27);
        List<String> all = rows(list);

        // Searches by kana reading, katakana onyomi, upper-case English meaning and the character
        // itself; each search is expected to narrow to these rows, and an empty search restores
        // the full list.
        search(list, R.id.kanji_search, "たべ", List.of("食"));
        search(list, R.id.kanji_search, "セン", List.of("川", "先"));
        search(list, R.id.kanji_search, "WOOD", List.of("木"));
        search(list, R.id.kanji_search, "", all);
        search(list, R.id.kanji_search, "見", List.of("見"));

        // After the last search the only row is 見, so position 0 opens its card.
        FlashcardDescriptor card = tap(list, 0);
        assertEquals(FlashcardType.KANJI, card.getFlashcardType());
        assertEquals(kanji("見").getId(), card.getIndex());
    }

    @Test
    public void kanjiFilterPutsTheExactCharacterFirst() throws Exception {
        // Listed as 水, み, 火; filtering for み matches み itself and 水, whose kunyomi みず holds み, and
        // the exact match is expected to move ahead of 水.
        List<KanjiWithMeaning> items = new ArrayList<>();
        items.add(new KanjiWithMeaning(new Kanji(1, "水", "スイ", "みず", 1, 5), "water"));
        items.add(new KanjiWithMeaning(new Kanji(2, "み", null, null, 1, 5), "mi"));
        items.add(new KanjiWithMeaning(new Kanji(3, "火", "カ", "ひ", 1, 5), "fire"));
        KanjiAdapter adapter = new KanjiAdapter(app, R.layout.kanji_list_item, R.id.kanji_list_item_text, items);
        adapter.getFilter().filter("み");
        await(() -> adapter.getCount() == 2);
        assertEquals("み", adapter.getItem(0).toString());
        assertEquals("水", adapter.getItem(1).toString());
    }

    @Test
    public void vocabularyListSearchesExactFirstAndOpensCards() throws Exception {
        Activity list = openList(R.id.menu_button_vocab, 26);
        List<String> all = rows(list);

        // Vocabulary searches are expected to match the English meaning whatever its case, as well
        // as the compound's characters and its kana reading.
        search(list, R.id.vocab_search, "Japan", List.of("日本  にほん  -  japan", "国語  こくご  -  japanese language"));
        search(list, R.id.vocab_search, "学", List.of("学生  がくせい  -  student", "見学  けんがく  -  field trip",
                "語学  ごがく  -  language study"));
        search(list, R.id.vocab_search, "ちゅう", List.of("中国  ちゅうごく  -  china", "日中  にっちゅう  -  daytime",
                "水中  すいちゅう  -  underwater"));
        search(list, R.id.vocab_search, "", all);
        search(list, R.id.vocab_search, "でんしゃ", List.of("電車  でんしゃ  -  train"));

        FlashcardDescriptor card = tap(list, 0);
        assertEquals(FlashcardType.COMPOUND, card.getFlashcardType());
        assertEquals("電車", db().getCompoundDao().queryForId(card.getIndex()).getCompound());
    }

    /** Runs a filter on its own worker thread, as a device does, not on the caller's as Robolectric does. */
    @Implements(Filter.class)
    public static class ThreadedFilter {
        @RealObject private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // @Direct calls Filter's real filter method in place of Robolectric's replacement, so
            // the work runs on the filter's own background thread.
            reflector(FilterReflector.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    @Test
    @Config(shadows = ThreadedFilter.class)
    public void vocabularyFilterShowsTheLastSearchTyped() throws Exception {
        List<Compound> compounds = db().getCompoundDao().queryForAll();
        // A long list, so that the search for 学 is still running when the box is cleared.
        List<Compound> items = new ArrayList<>();
        // The list holds every compound 20000 times, and the final count must equal that full
        // size, not the 学 subset.
        for (int i = 0; i < 20000; i++) {
            items.addAll(compounds);
        }
        VocabularyAdapter adapter = new VocabularyAdapter(app, R.layout.vocab_list_item, R.id.vocab_list_item_text, items);
        AtomicBoolean cleared = new AtomicBoolean();
        adapter.getFilter().filter("学");
        // The listener fires once the empty search has published, which is what await waits for.
        adapter.getFilter().filter("", count -> cleared.set(true));
        await(cleared::get);
        // Give an earlier search time to publish after the later one, as it must not.
        Thread.sleep(1000);
        idle();
        assertEquals(items.size(), adapter.getCount());
    }
}
