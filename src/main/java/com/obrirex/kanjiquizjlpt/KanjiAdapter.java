/*
 * Backs the searchable kanji grid. It holds the full list in items and the visible subset in
 * filtered. The Filter it returns computes a new subset on a worker thread and swaps it in on
 * publish. Items whose character equals the query come first, followed by reading or meaning
 * matches in list order.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.LinkedList;
import java.util.List;

class KanjiAdapter extends ArrayAdapter<KanjiWithMeaning> {
    /**
     * Both fields start as the same list; filtering replaces only filtered.
     */
    List<KanjiWithMeaning> items = null;
    List<KanjiWithMeaning> filtered = null;
    // One filter for every search, so its worker runs the queries in the order they were typed.
    private Filter filter = null;

    public KanjiAdapter(Context context, int resource, int textViewResourceId, List<KanjiWithMeaning> objects) {
        super(context, resource, textViewResourceId, objects);
        items = objects;
        filtered = objects;
    }

    @Override
    public int getCount() {
        // The count and items come from filtered rather than ArrayAdapter's own copy, so the grid
        // reflects the last published filter.
        return filtered == null ? 0 : filtered.size();
    }

    @Override
    public KanjiWithMeaning getItem(int i) {
        return filtered.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the filter changes.
        return i;
    }

    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        return filter = new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filtered = (List<KanjiWithMeaning>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<KanjiWithMeaning> filtered;
                // A null or empty query restores the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    filtered = items;
                } else {
                    filtered = getFilteredResults(charSequence);
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            private List<KanjiWithMeaning> getFilteredResults(CharSequence constraint) {
                LinkedList<KanjiWithMeaning> filtered = new LinkedList<>();
                for (KanjiWithMeaning item : items) {
                    // An exact character match goes to the front. Readings are compared with dots
                    // removed, so "tabe" matches a stored "ta.beru". Meanings are checked through
                    // hasMeaning.
                    if (item.getKanji().getCharacter().equals(constraint)) {
                        filtered.addFirst(item);
                    } else if ((item.getKanji().getKunyomi() != null && item.getKanji().getKunyomi().replace(".", "").contains(constraint)) ||
                            (item.getKanji().getOnyomi() != null && item.getKanji().getOnyomi().replace(".", "").contains(constraint)) ||
                            item.hasMeaning(constraint.toString())) {
                        filtered.addLast(item);
                    }
                }
                return filtered;
            }
        };
    }
}
