/*
 * Shows every compound from the database in a ListView and filters it live as the user types.
 * Search text is lowercased with the English locale before it reaches the adapter's filter, and
 * the adapter lowercases meanings the same way. Tapping an item opens FlashcardController for that
 * compound's id.
 */
package com.obrirex.kanjiquizjlpt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrirex.kanjiquizjlpt.db.Compound;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor;

import java.util.List;
import java.util.Locale;

public class VocabListController extends BaseActivity {

	private List<Compound>	compoundList;
	private DbHelper dbHelper;
	private VocabularyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vocab_list);

		dbHelper = DbHelper.getInstance(this);
		// All compounds are loaded once; later searches filter this in-memory list rather than
		// querying again.
		compoundList = dbHelper.getCompoundDao().queryForAll();

		final ListView listView = findViewById(android.R.id.list);
		EditText searchBar = findViewById(R.id.vocab_search);

		adapter = getVocabAdapter();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(getOnItemClickListener());
		searchBar.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Only the query is lowercased here. Compound text and readings are compared as
				// stored, while meanings are lowercased in the adapter.
				adapter.getFilter().filter(s.toString().toLowerCase(Locale.ENGLISH));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		loadAds();
	}

	private VocabularyAdapter getVocabAdapter() {
		return new VocabularyAdapter(this, R.layout.vocab_list_item, R.id.vocab_list_item_text, compoundList);
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				// getItemAtPosition goes through the adapter, so position refers to the filtered
				// list, not to compoundList.
				Compound item = (Compound) parent.getItemAtPosition(position);
				Intent intent = new Intent(VocabListController.this, FlashcardController.class);
				// The descriptor carries the compound's database id, not its list position, so the
				// flashcard screen gets the right entry after filtering.
				intent.putExtra(FlashcardDescriptor.BUNDLED_NAME,
						new FlashcardDescriptor(FlashcardDescriptor.FlashcardType.COMPOUND, item.getId()));
				startActivity(intent);
			}
		};
	}
}
