/*
 * Keeps the full compound list in items and the currently shown subset in filtered; getCount and
 * getItem read only filtered. A search puts exact matches on compound, lowercased meaning or
 * reading ahead of substring matches and drops the rest. An empty query restores the full list.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.obrirex.kanjiquizjlpt.db.Compound;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class VocabularyAdapter extends ArrayAdapter<Compound> {
	List<Compound> items = null;
	List<Compound> filtered = null;
	// One filter for every search, so its worker runs the queries in the order they were typed.
	private Filter filter = null;

	public VocabularyAdapter(Context context, int resource, int textViewResourceId, List<Compound> items) {
		super(context, resource, textViewResourceId, items);
		this.items = items;
		// Everything starts visible, with both fields pointing at the same list object.
		filtered = items;
	}

	@Override
	public int getCount() {
		// Guards against a null list by reporting zero rows instead of throwing.
		return filtered == null ? 0 : filtered.size();
	}

	@Override
	public Compound getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the filtered list, so they change whenever the filter changes.
		return position;
	}

	@Override
	public Filter getFilter() {
		if (filter != null) {
			return filter;
		}
		return filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replaces the visible list, and notifyDataSetChanged makes the ListView redraw
				// with the new count.
				filtered = (List<Compound>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<Compound> filteredResults = null;

				// A null or empty query short-circuits to the full list.
				if (constraint == null || constraint.length() == 0) {
					filteredResults = items;
				} else {
					filteredResults = getFilteredResults(constraint);
				}

				FilterResults results = new FilterResults();
				results.values = filteredResults;
				results.count = filteredResults.size();
				return results;
			}

			private List<Compound> getFilteredResults(CharSequence constraint) {
				LinkedList<Compound> filteredResults = new LinkedList<Compound>();
				for (Compound item : items) {
					// For the query "water", a meaning of "Water" is an exact match and goes to
					// the front, while "waterfall" is a partial match and goes to the back.
					// Because addFirst prepends, exact matches end up in reverse list order.
					if (item.getCompound().equals(constraint) ||
						(item.getMeaning() != null && item.getMeaning().toLowerCase(Locale.ENGLISH).equals(constraint)) ||
						(item.getReading() != null && item.getReading().equals(constraint))) {
						filteredResults.addFirst(item);
					} else if (item.getCompound().contains(constraint) ||
						(item.getMeaning() != null && item.getMeaning().toLowerCase(Locale.ENGLISH).contains(constraint)) ||
						(item.getReading() != null && item.getReading().contains(constraint))) {
						// Items matching neither test are left out of the results.
						filteredResults.addLast(item);
					}
				}
				return filteredResults;
			}
		};
	}
}
