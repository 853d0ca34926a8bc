/*
 * Builds four-choice quiz questions from the kanji database. createQuestion picks a low-scoring
 * kanji through getNextKanji, then generateQuestion tries the enabled question types in random
 * order; each builder returns null when the kanji lacks the data it needs. Each builder fetches
 * three random distractors with an ORMLite query that excludes the correct answer, puts the
 * correct answer in a random slot, and tags the Question with a FlashcardDescriptor for the kanji
 * or compound. SQLExceptions are rethrown as RuntimeException.
 */
package com.obrirex.kanjiquizjlpt.quiz;

import android.content.SharedPreferences;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.obrirex.kanjiquizjlpt.db.Component;
import com.obrirex.kanjiquizjlpt.db.Compound;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.db.Meaning;
import com.obrirex.kanjiquizjlpt.quiz.FlashcardDescriptor.FlashcardType;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class QuestionFactory {

	/**
	 * Each constant's name is also the SharedPreferences key that enables it.
	 */
	enum QuestionType {
		MEANING_OF_KANJI, KANJI_OF_MEANING, KUNYOMI_READING, COMPOUND_READING, COMPOUND_MEANING
	}

	private DbHelper dbHelper;

	private RomajiConverter romajiConverter;

	/**
	 * Shuffled in place on every generateQuestion call, so the order carries over between calls;
	 * the Arrays.asList fallback works because shuffle only swaps elements.
	 */
	private List<QuestionType> enabledQuestionTypes = new ArrayList<QuestionType>();

	public QuestionFactory(DbHelper dbHelper,
			SharedPreferences preferences, RomajiConverter romajiConverter) {
		this.dbHelper = dbHelper;
		this.romajiConverter = romajiConverter;
		// A type is enabled only when its preference is true; a missing key reads as false.
		for (QuestionType questionType : QuestionType.values()) {
			if (preferences.getBoolean(questionType.name(),
					false))
				enabledQuestionTypes.add(questionType);
		}
		// With nothing enabled, every type is used, so the quiz always has at least one question
		// type.
		if (enabledQuestionTypes.size() == 0) {
			enabledQuestionTypes = Arrays.asList(QuestionType.values());
		}
	}

	public Question createQuestion() {
		// Each attempt draws a fresh kanji, so a kanji without meanings, kunyomi or short
		// compounds is replaced by another; after ten misses the caller gets null.
		for (int i = 0; i < 10; i++) { // try 10 times
			Kanji kanji = getNextKanji();
			Question question = generateQuestion(kanji);
			if (question != null) {
				return question;
			}
		}
		return null; // failed to generate a question 10 times, give up
	}

	private Question generateQuestion(Kanji kanji) {
		// The type order is random for each kanji; the first type that yields a question wins, and
		// null comes back only if every enabled type returns null.
		Collections.shuffle(enabledQuestionTypes);
		Question question = null;
		for (QuestionType questionType : enabledQuestionTypes) {
			question = getQuestionForType(questionType, kanji);
			if (question != null) {
				return question;
			}
		}
		return question;
	}

	private Question getQuestionForType(QuestionType questionType, Kanji kanji) {
		Question q;
		switch (questionType) {
		case MEANING_OF_KANJI:
			q = createMeaningOfKanjiQuestion(kanji);
			break;
		case KANJI_OF_MEANING:
			q = createKanjiOfMeaningQuestion(kanji);
			break;
		case KUNYOMI_READING:
			q = createKunyomiReadingQuestion(kanji);
			break;
		case COMPOUND_READING:
			q = createCompoundReadingQuestion(kanji);
			break;
		case COMPOUND_MEANING:
			q = createCompoundMeaningQuestion(kanji);
			break;
		default:
			// Reached only if a QuestionType constant has no case above.
			throw new IllegalStateException();
		}
		return q;
	}

	private Question createCompoundReadingQuestion(Kanji kanji) {
		try {
			List<Compound> compounds = dbHelper.getCompounds(kanji.getId());

			// A kanji with no compounds cannot produce this type of question.
			if (compounds.size() == 0) {
				return null;
			}
			Collections.shuffle(compounds);

			// pick compound for question
			Compound compound = null;
			// Keeps the last compound of at most two characters in the shuffled order, so the pick
			// among qualifying compounds is random.
			for (Compound c : compounds) {
				// try to fetch a 1 or 2 kanji compound
				if (c.getCompound().length() <= 2) {
					compound = c;
				}
			}
			if (compound == null) {
				return null;
			}

			// setup query for 3 incorrect compounds
			QueryBuilder<Compound, Integer> qb = dbHelper
					.getCompoundDao().queryBuilder();
			SelectArg readingArg = new SelectArg();
			// Leaving out compounds that share the correct reading keeps every distractor
			// different from the right answer.
			qb.where().ne("reading", readingArg);
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Compound> query = qb.prepare();
			// A SelectArg is read when the query runs, so setting its value after prepare still
			// takes effect.
			readingArg.setValue(compound.getReading());
			Iterator<Compound> iter = dbHelper.getCompoundDao().query(query).iterator();

			// create question
			String question = "Which of these is a reading of "
					+ compound.getCompound() + "?";
			// Random slot 0 to 3; the Question gets it plus one, e.g. nextInt returning 2 puts the
			// answer in the third slot and marks answer 3 as correct.
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct answer
					// The correct reading and the distractor readings both pass through kana()
					// before they are shown.
					answers[i] = kana(compound.getReading());
				} else { // insert incorrect answer
					answers[i] = kana(iter.next().getReading());
				}
			}
			// The descriptor points at the compound row, while the kanji is still passed so the
			// quiz can update that kanji's score.
			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.COMPOUND, compound.getId()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Picks the compound the same way as the reading question, but filters and shows the
	 * distractors by meaning text.
	 */
	private Question createCompoundMeaningQuestion(Kanji kanji) {
		try {
			List<Compound> compounds = dbHelper.getCompounds(kanji.getId());

			if (compounds.size() == 0) {
				return null;
			}
			Collections.shuffle(compounds);

			// pick compound for question
			Compound compound = null;
			for (Compound c : compounds) {
				// try to fetch a 1 or 2 kanji compound
				if (c.getCompound().length() <= 2) {
					compound = c;
				}
			}
			if (compound == null) {
				return null;
			}

			// setup query for 3 incorrect compounds
			QueryBuilder<Compound, Integer> qb = dbHelper
					.getCompoundDao().queryBuilder();
			SelectArg meaningArg = new SelectArg();
			// Compounds with the same meaning string are left out, so no distractor repeats the
			// correct answer.
			qb.where().ne("meaning", meaningArg);
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Compound> query = qb.prepare();
			meaningArg.setValue(compound.getMeaning());
			Iterator<Compound> iter = dbHelper.getCompoundDao().query(query).iterator();

			// create question
			String question = "Which of these is a meaning of "
					+ compound.getCompound() + "?";
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct answer
					answers[i] = compound.getMeaning();
				} else { // insert incorrect answer
					answers[i] = iter.next().getMeaning();
				}
			}
			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.COMPOUND, compound.getId()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Question createKunyomiReadingQuestion(Kanji kanji) {
		String correctKunyomi = kanji.getKunyomi();
		// A null kunyomi, or one of a single character, rules this kanji out for this type.
		if (correctKunyomi == null || correctKunyomi.length() <= 1) {
			return null;
		}
		// Only the text before the first space is shown, e.g. "a b" yields "a".
		String firstKunyomiReading = correctKunyomi.split(" ")[0];
		try {
			// setup query for 3 incorrect kanji
			QueryBuilder<Kanji, Integer> qb = dbHelper
					.getKanjiDao().queryBuilder();
			Where<Kanji, Integer> where = qb.where();
			where.ne("id", kanji.getId());
			where.and();
			where.isNotNull("kunyomi");
			// Each of this kanji's readings adds a NOT LIKE '%reading%' clause joined by AND to
			// the id and not-null conditions, so a distractor's kunyomi never contains any of
			// them.
			for (String reading : correctKunyomi.trim().split(" ")) {
				where.and();
				where.not().like("kunyomi", "%" + reading + "%");
			}
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Kanji> query = qb.prepare();
			Iterator<Kanji> iter = dbHelper.getKanjiDao().query(query).iterator();

			// create question
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct kunyomi reading
					answers[i] = kana(firstKunyomiReading);
				} else { // insert first kunyomi reading of incorrect kanji
					Kanji incorrectKanji = iter.next();
					// A distractor shows only its own first kunyomi, the same way the correct
					// answer is shown.
					String incorrectFirstKunyomi = incorrectKanji.getKunyomi().split(" ")[0];
					answers[i] = kana(incorrectFirstKunyomi);
				}
			}
			String question = "Which of these is a kunyomi reading of "
					+ kanji.getCharacter() + "?";

			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.KANJI, kanji.getId()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Question createMeaningOfKanjiQuestion(Kanji kanji) {
		try {
			// The meaning with the lowest priority value is used as the kanji's main meaning.
			Meaning correctMeaning = getMeaningOfKanji(kanji);
			if (correctMeaning == null) {
				return null;
			}

			// setup query for 3 incorrect meanings
			QueryBuilder<Meaning, Integer> qb = dbHelper
					.getMeaningDao().queryBuilder();
			// Distractor meanings come at random from meanings of any other kanji.
			qb.where().ne("kanji_id", kanji.getId());
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Meaning> query = qb.prepare();
			Iterator<Meaning> iter = dbHelper.getMeaningDao().query(query).iterator();

			// create question
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct meaning
					answers[i] = correctMeaning.getMeaning();
				} else { // insert incorrect meaning
					answers[i] = iter.next().getMeaning();
				}
			}
			String question = "What is the meaning of the character "
					+ kanji.getCharacter() + "?";
			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.KANJI, kanji.getId()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Question createKanjiOfMeaningQuestion(Kanji kanji) {
		try {
			Meaning correctMeaning = getMeaningOfKanji(kanji);
			if (correctMeaning == null) {
				return null;
			}

			// setup query for 3 incorrect kanji
			QueryBuilder<Kanji, Integer> qb = dbHelper
					.getKanjiDao().queryBuilder();
			// Any three other kanji can serve as distractors; only this kanji's id is excluded.
			qb.where().ne("id", kanji.getId());
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Kanji> query = qb.prepare();
			Iterator<Kanji> iter = dbHelper.getKanjiDao().query(query).iterator();

			// create question
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct kanji
					answers[i] = kanji.getCharacter();
				} else { // insert incorrect kanji
					answers[i] = iter.next().getCharacter();
				}
			}
			String question = "Which character means \"" + correctMeaning
					+ "\"?";
			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.KANJI, kanji.getId()));

		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Question createCombineComponentsQuestion(Kanji kanji) {
		try {
			List<Component> components = dbHelper
					.getComponents(kanji.getId());

			// At least two components are needed to describe the character as a combination.
			if (components.size() < 2) {
				return null;
			}

			QueryBuilder<Meaning, Integer> meaningQuery = dbHelper
					.getMeaningDao().queryBuilder();
			meaningQuery.where().eq("kanji_id", kanji.getId());
			meaningQuery.orderBy("priority", true);
			// The meaning with the lowest priority value is the answer, the same choice
			// getMeaningOfKanji makes.
			Meaning mainMeaning = dbHelper.getMeaningDao().query(meaningQuery.prepare()).get(0);

			QueryBuilder<Meaning, Integer> qb = dbHelper
					.getMeaningDao().queryBuilder();
			qb.where().ne("kanji_id", kanji.getId());
			qb.orderByRaw("RANDOM()");
			qb.limit(3l);
			PreparedQuery<Meaning> query = qb.prepare();
			Iterator<Meaning> iter = dbHelper.getMeaningDao().query(query).iterator();

			// create question
			int correctIndex = new Random().nextInt(4);
			String answers[] = new String[4];
			for (int i = 0; i < 4; i++) {
				if (i == correctIndex) { // insert correct meaning
					answers[i] = mainMeaning.getMeaning();
				} else { // insert incorrect meaning
					answers[i] = iter.next().getMeaning();
				}
			}
			StringBuilder sb = new StringBuilder();
			Iterator<Component> cIter = components.iterator();
			// Components are joined with commas, e.g. three components give "A, B, C".
			sb.append(cIter.next().toString());
			while (cIter.hasNext()) {
				sb.append(", ");
				sb.append(cIter.next().toString());
			}
			String question = "What is the meaning of the character made by combining "
					+ sb + "?";
			return new Question(correctIndex + 1, question, answers[0],
					answers[1], answers[2], answers[3], kanji,
					new FlashcardDescriptor(FlashcardType.KANJI, kanji.getId()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sorts this kanji's meanings by ascending priority and returns the first one, or null when
	 * there are none.
	 */
	private Meaning getMeaningOfKanji(Kanji kanji) throws SQLException {
		QueryBuilder<Meaning, Integer> qb = dbHelper.getMeaningDao()
				.queryBuilder();
		qb.where().eq("kanji_id", kanji.getId());
		qb.orderBy("priority", true);
		List<Meaning> meanings = dbHelper.getMeaningDao().query(qb.prepare());
		if (meanings.size() == 0) {
			return null;
		}
		return meanings.get(0);
	}

	private Kanji getNextKanji() {
		try {
			RuntimeExceptionDao<Kanji, Integer> dao = dbHelper.getKanjiDao();
			QueryBuilder<Kanji, Integer> qb = dao.queryBuilder();
			// Takes the five lowest-scoring kanji, with ties broken at random, then picks one of
			// those five; since Quiz lowers a score on a wrong answer, missed kanji come up more
			// often.
			qb.orderByRaw("score, RANDOM()").limit(5l);
			List<Kanji> kanjis = dao.query(qb.prepare());
			return kanjis.get(new Random().nextInt(kanjis.size()));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passes a stored reading through the RomajiConverter to get the text that is shown.
	 */
	private String kana(String reading) {
		return romajiConverter.kana(reading);
	}

}
