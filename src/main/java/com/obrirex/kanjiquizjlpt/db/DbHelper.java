/*
 * Provides the app's ORMLite database by copying a prebuilt SQLite file from the assets into the
 * app's database path instead of building a schema. The constructor compares the version stored in
 * any existing file with DATABASE_VERSION. It copies the asset when the file is missing or the
 * versions differ, which is why the onCreate and onUpgrade hooks are empty. Lazily cached DAOs
 * back the query methods. These resolve kanji–component and kanji–compound links through IN
 * subqueries on the link tables and fetch meanings by kanji id, rethrowing SQL errors unchecked.
 */
package com.obrirex.kanjiquizjlpt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

public class DbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DbHelper.class.getSimpleName();

    // name of the database file for your application
    private static final String DATABASE_NAME = "kanjiQuiz.db";

    /**
     * Raise this when shipping a new asset database: any installed file with a different stored
     * version is overwritten on the next start, discarding its contents.
     */
    private static final int DATABASE_VERSION = 3;

    private RuntimeExceptionDao<Kanji, Integer> kanjiDao = null;
    private RuntimeExceptionDao<Component, Integer> componentDao = null;
    private RuntimeExceptionDao<KanjiComponent, Integer> kanjiComponentDao = null;
    private RuntimeExceptionDao<Meaning, Integer> meaningDao = null;
    private RuntimeExceptionDao<Compound,Integer> compoundDao = null;
    private RuntimeExceptionDao<KanjiCompound,Integer> kanjiCompoundDao = null;
    private Context context;
    private File databasePath;
    /**
     * Only set through getInstance(), since the constructor is private.
     */
    private static DbHelper instance = null;

    /**
     * Not synchronized; the first caller's context is kept for asset and path access.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        databasePath = context.getDatabasePath(DATABASE_NAME);
        // Runs in the constructor, before any DAO can be requested, so queries hit the copied file
        // rather than an empty schema.
        createOrUpgradeDatabase();
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    private void createOrUpgradeDatabase() {
        SQLiteDatabase existingDb = existingDatabase();
        if (existingDb != null) {
            // Example: a stored version of 2 against DATABASE_VERSION 3 triggers a copy, while a
            // stored version of 3 leaves the file alone.
            int v = existingDb.getVersion();
            // Closed before copying so the read-only handle is not left open on the file that gets
            // replaced.
            existingDb.close();
            Log.d(TAG, "Database already exists. Version: " + v);
            if (v != DATABASE_VERSION) {
                copyDatabase();
            }
        } else {
            Log.d(TAG, "Database does not exist, creating");
            // Opening through the helper creates the database file and its directory first, so the
            // FileOutputStream in copyDatabase() has a path to write to.
            getWritableDatabase().close();
            copyDatabase();
            // Stamps the copied file with DATABASE_VERSION so the next start's version check finds
            // a match and skips the copy.
            getWritableDatabase().setVersion(DATABASE_VERSION);
        }
    }

    private SQLiteDatabase existingDatabase() {
        // open the existing database read-only, or return null if it can't be opened
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does not exist or can't be opened
        }
        // Any non-null result is an open handle that the caller must close, as
        // createOrUpgradeDatabase() does.
        return db;
    }

    /**
     * Overwrites the database file byte for byte with the asset of the same name.
     */
    private void copyDatabase() {
        Log.d(TAG, "Copying default database");
        try {
            // open the bundled database asset
            InputStream inputStream = context.getAssets().open(DATABASE_NAME);

            // get the path to the database file based on the database name
            String outFileName = databasePath.getAbsolutePath();

            // create the out put stream to the database file
            OutputStream outputStream = new FileOutputStream(outFileName);

            // read from the input stream and write it to the output stream
            byte[] buffer = new byte[1024];
            int length;
            // read() returns -1 at end of stream, which ends the loop. The last chunk may be
            // shorter than 1024 bytes, which is why only length bytes are written each time.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // clean up
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            Log.d(TAG, "Successfully copied database");
        } catch (IOException e) {
            Log.e(TAG, "Error copying database", e);
            // Rethrown unchecked, so a failed copy makes the constructor, and with it
            // getInstance(), throw.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each DAO getter creates its DAO on first use and returns the cached one afterwards.
     */
    public RuntimeExceptionDao<Kanji, Integer> getKanjiDao() {
        if (kanjiDao == null) {
            kanjiDao = getRuntimeExceptionDao(Kanji.class);
        }
        return kanjiDao;
    }

    public RuntimeExceptionDao<Component, Integer> getComponentDao() {
        if (componentDao == null) {
            componentDao = getRuntimeExceptionDao(Component.class);
        }
        return componentDao;
    }

    public RuntimeExceptionDao<KanjiComponent, Integer> getKanjiComponentDao() {
        if (kanjiComponentDao == null) {
            kanjiComponentDao = getRuntimeExceptionDao(KanjiComponent.class);
        }
        return kanjiComponentDao;
    }

    public RuntimeExceptionDao<Meaning, Integer> getMeaningDao() {
        if (meaningDao == null) {
            meaningDao = getRuntimeExceptionDao(Meaning.class);
        }
        return meaningDao;
    }

    public RuntimeExceptionDao<Compound, Integer> getCompoundDao() {
        if (compoundDao == null) {
            compoundDao = getRuntimeExceptionDao(Compound.class);
        }
        return compoundDao;
    }

    public RuntimeExceptionDao<KanjiCompound, Integer> getKanjiCompoundDao() {
        if (kanjiCompoundDao == null) {
            kanjiCompoundDao = getRuntimeExceptionDao(KanjiCompound.class);
        }
        return kanjiCompoundDao;
    }

    /**
     * Gets all kanji that are used in this compound
     */
    public List<Kanji> getCompoundKanji(Compound compound) {
        List<Kanji> list;
        try {
            // The subquery picks the kanji ids from link rows for this compound, and the outer
            // query loads those kanji. Example: compound 7 linked to kanji 3 and 12 yields both
            // kanji, each once even if linked twice, in no specified order.
            QueryBuilder<KanjiCompound, Integer> kanjiCompoundBuilder = getKanjiCompoundDao().queryBuilder();
            kanjiCompoundBuilder.selectColumns(KanjiCompound.KANJI);
            kanjiCompoundBuilder.where().eq(KanjiCompound.COMPOUND, compound.getId());

            RuntimeExceptionDao<Kanji, Integer> dao = getKanjiDao();
            QueryBuilder<Kanji, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().in("id", kanjiCompoundBuilder);
            list = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            // Wrapped as IllegalStateException, while the other query methods use
            // RuntimeException.
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Get all components that make up this kanji
     */
    public List<Component> getComponents(int kanjiId) {
        List<Component> list;
        try {
            QueryBuilder<KanjiComponent, Integer> matchBuilder = getKanjiComponentDao().queryBuilder();
            // These literal column names must match KanjiComponent's link-table columns, just as
            // KanjiCompound's constants do for the compound queries.
            matchBuilder.selectColumns("component_id");
            matchBuilder.where().eq("kanji_id", kanjiId);

            RuntimeExceptionDao<Component, Integer> dao = getComponentDao();
            QueryBuilder<Component, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().in("id", matchBuilder);

            list = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Mirrors getCompoundKanji(): compound ids linked to this kanji select the compounds, and a
     * kanji with no links gives an empty list.
     */
    public List<Compound> getCompounds(int kanjiId) {
        List<Compound> compounds;
        try {
            QueryBuilder<KanjiCompound, Integer> kanjiCompoundBuilder = getKanjiCompoundDao().queryBuilder();
            kanjiCompoundBuilder.selectColumns(KanjiCompound.COMPOUND);
            kanjiCompoundBuilder.where().eq(KanjiCompound.KANJI, kanjiId);

            RuntimeExceptionDao<Compound, Integer> dao = getCompoundDao();
            QueryBuilder<Compound, Integer> qb = dao.queryBuilder();
            qb.where().in("id", kanjiCompoundBuilder);
            compounds = dao.query(qb.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return compounds;
    }

    /**
     * Delegates by id, so only the kanji's id matters here.
     */
    public List<Compound> getCompounds(Kanji kanji) {
        return getCompounds(kanji.getId());
    }

    public List<Meaning> getMeanings(int kanjiId) {
        List<Meaning> meanings;
        try {
            RuntimeExceptionDao<Meaning, Integer> dao = getMeaningDao();
            QueryBuilder<Meaning, Integer> qb = dao.queryBuilder();
            qb.where().eq("kanji_id", kanjiId);

            // Ascending order, so the lowest priority number comes first in the list.
            qb.orderBy(Meaning.PRIORITY, true);
            meanings = dao.query(qb.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return meanings;
    }
}
