/*
 * Loads kana and romaji pairs from the comma-separated romaji.txt asset into two maps, one per
 * direction, held by a single shared instance. kana() checks the "romaji" preference and, when it
 * is set, runs toRomaji. That method scans left to right, prefers two-kana matches and doubles the
 * first letter after a small tsu. toKana works the other way, matching romaji chunks of three
 * letters or fewer, longest first.
 */
package com.obrirex.kanjiquizjlpt.romaji;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Converter that converts Kana <-> Romaji
 *
 */
public class RomajiConverter {
	
	private SharedPreferences preferences;
	/**
	 * Keyed by the second field of each asset line; if a key repeats, the later line wins.
	 */
	private Map<String, String> romanisation = new HashMap<String, String> ();
	private Map<String, String> kanafication = new HashMap<String, String>();
	
	public static RomajiConverter instance;
	
	
	private static final char KAT_SOKUON='\u30C3';
	private static final char SOKUON='\u3063';
	
	/**
	 * Only the first call builds the instance, so the context passed on later calls is ignored.
	 */
	public static RomajiConverter getInstance(Context context) {
		if (instance == null) {
			instance = new RomajiConverter(context);
		}
		return instance;
	}
	
	private RomajiConverter(Context context) {

		// Read preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		String line = null;
		String kana = null;
		String romaji = null;
		String[] data = null;
		
		// Read all romaji from file
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open("romaji.txt"), "UTF-8"));
			while (((line = reader.readLine()) != null)) {
				// A line without a comma leaves data[1] out of range and throws.
				data = line.split(",");
				romaji = data[0];
				kana = data[1];
				romanisation.put(kana, romaji);
				kanafication.put(romaji, kana);
			}
			reader.close();
		} catch (IOException e) {
			// Any read failure aborts construction as an unchecked exception.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Convert kana to romaji (if user has set it in preferences). Leave unchanged otherwise
	 * @param word	kana word
	 * @return the romaji or the unchanged word
	 */
	public String kana(String word) {
		// An unset preference counts as false, so the word is returned unchanged.
		if (preferences.getBoolean("romaji", false) == true) {
			return toRomaji(word);
		} else {
			return word;
		}
	}
	
	/**
	 * Convert Kana to Romaji
	 * @param word
	 * @return
	 */
	private String toRomaji(String word) {
		String romaji = null;
		int i = 0;
		int end = 0;
		char chars[] = null;
		StringBuilder result = new StringBuilder();
		if (word == null) {
			return null;
		}
		while (i < word.length()) {
			boolean sokuon = false;
			// Extract unparsed portion
			// Convert to char
			chars = word.toCharArray();
			// A small tsu adds no output of its own but marks the next kana; one at the very end
			// is dropped.
			if (isSokuon(chars[i])) {
				sokuon = true;
				i++;
				if (i == word.length()) {
					break;
				}
			}
			// A two-kana key in the map wins over single kana, and i then advances by two.
			end = i + 2;
			end = end <= word.length() ? end : i + 1;
			romaji = null;
			if (end > i + 1) {
				romaji = romanisation.get(word.substring(i, end));
			}
			if (romaji != null) {
				i++;
			} else {
				romaji = romanisation.get(word.substring(i, i + 1));
			}
			if (romaji != null) {
				if (sokuon) {
					// For example, a small tsu before a kana mapped to "ka" gives "kka".
					result.append(romaji.charAt(0));
				}
				result.append(romaji);
			} else {
				// Kana with no mapping are copied through as they are.
				result.append(chars[i]);
			}
			i++;
		}
		return result.toString();
	}
	
	/**
	 * Convert Romaji to Kana
	 * @param word
	 * @return
	 */
	private String toKana(String word) {
		int i = 0;
		if (word == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		String part = null;
		while (i < word.length()) {
			// Is sokuon?
			int end = i + 3;
			if (end > word.length()) {
				end = word.length();
			}
			// For example, "kka" emits a small tsu and advances one letter, so "ka" is matched
			// next.
			if (i < end - 1 && word.charAt(i) == word.charAt(i + 1)) {
				// Yes - double consonants
				result.append(SOKUON);
				i++;
				continue;
			}

			// Extract unparsed portion
			for (; end > i; end--) {
				part = word.substring(i, end);
				String kanaPart = kanafication.get(part);
				if (kanaPart != null) {
					result.append(kanaPart);
					break;
				}
			}
			// When nothing matched, end equals i, so one letter is skipped with no output.
			if (end > i) {
				i = end;
			} else {
				i++;
			}
		}
		
		return result.toString();
	}	
	
	private boolean isSokuon(char c) {
		return c == SOKUON || c == KAT_SOKUON;
	}
	
}
