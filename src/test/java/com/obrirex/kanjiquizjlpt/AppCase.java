/*
 * Gives each Robolectric test a fresh application and helpers that drive it like a user: launch
 * the app, follow started intents, click views and menu items, read text and wait. Each step that
 * can post work ends by idling the main looper, so its effects are visible before the next
 * assertion. Database lookups go through the DbHelper singleton, which is rebuilt for each test.
 */
package com.obrirex.kanjiquizjlpt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obrirex.kanjiquizjlpt.billing.BillingService;
import com.obrirex.kanjiquizjlpt.db.DbHelper;
import com.obrirex.kanjiquizjlpt.db.Kanji;
import com.obrirex.kanjiquizjlpt.romaji.RomajiConverter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: a fresh app (the singletons of the previous test dropped) and the ways a
 * user moves through it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void freshApp() throws Exception {
        // Clears the static singletons, by reflection where the field is private, so no test sees
        // a database, converter or billing state built against an earlier test's application.
        Field dbInstance = DbHelper.class.getDeclaredField("instance");
        dbInstance.setAccessible(true);
        dbInstance.set(null, null);
        RomajiConverter.instance = null;
        BillingService.instance = null;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected DbHelper db() {
        return DbHelper.getInstance(app);
    }

    protected Kanji kanji(String character) {
        // Finds the row by its character column; get(0) throws if no kanji matches.
        return db().getKanjiDao().queryForFieldValuesArgs(Collections.singletonMap("character", character)).get(0);
    }

    /** Starts the app as the launcher does, through the package's launch intent. */
    protected Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen that the given one asked for last. */
    protected static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) {
        try {
            // Resolves the target class from the intent's component name, so any screen can be
            // built the way the system would build it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the create, start and resume steps before the activity is returned.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void option(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work done off the main thread, such as a list filter, to be published. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps, about two seconds in all, idling each time so
        // that results posted back to the main thread land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
