/*
 * Checks that SeriesChannelNameSchema.runUpdateAsync fills zero app ids across the schema's
 * tables, keeps non-zero ones, logs a failure, and closes the database either way. Each test
 * starts from a file database that the helper's schema classes build. setUp seeds rows and
 * registers the helper with DatabaseManager. RxJava hooks make the io scheduler run work on the
 * test thread and record when a Completable completes, so the assertions can follow the call
 * directly.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import database.DatabaseManager;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppIdUpdateTest {

    /** The app's part: its helper creates the fresh tables through the schema classes. */
    private static class Helper extends SQLiteOpenHelper {
        /**
         * Set by onOpen to the connection most recently opened, so a test can check after the run
         * that the connection the run used was closed.
         */
        SQLiteDatabase opened;

        Helper() {
            super(RuntimeEnvironment.getApplication(), "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ChannelSchema.createAll(db);
            SeriesSchema.createTable(db);
            CategorySchema.createTableWithCompany(db);
            CategoryChildSchema.createTableWithAppId(db);
            WebUrlSeriesSchema.createTableWithAppId(db);
            SeriesChannelNameSchema.createTable(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            opened = db;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Helper helper = new Helper();
    private final AtomicBoolean completed = new AtomicBoolean();

    @Before
    public void setUp() {
        // Work sent to Schedulers.io() runs at once on the calling thread, so runUpdateAsync has
        // finished by the time it returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Wraps the observer of every Completable subscribed during the test. Only onComplete sets
        // the flag, so completed stays false if the chain ends in onError.
        RxJavaPlugins.setOnCompletableSubscribe((completable, observer) -> new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                completed.set(true);
                observer.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
        SQLiteDatabase db = helper.getWritableDatabase();
        // Row 1 holds app id 0 and must change, while row 2 holds 5 and must keep it.
        db.execSQL("INSERT INTO series(series_id, series_app_id) VALUES (1, 0), (2, 5)");
        db.execSQL("INSERT INTO channel(channel_id) VALUES (1)");
        db.execSQL("INSERT INTO category_new(category_id) VALUES (1)");
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (1)");
        // app_id is given as 0 here because this table's column defaults to 1452244101, as
        // SchemaTest shows. The other seeded tables default to 0.
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id, app_id) VALUES (1, 0)");
        db.execSQL("INSERT INTO series_channel_name(page_id) VALUES (1)");
        // Registered last, so the manager hands this helper's database to the code under test.
        DatabaseManager.initializeInstance(helper);
    }

    @After
    public void tearDown() {
        // Removes both hooks so later tests see the normal schedulers.
        RxJavaPlugins.reset();
        helper.close();
    }

    private String appIds(String table, String column) {
        // Joins a column's values in rowid order. For example, series gives row 1 then row 2 as
        // 1452244101,5.
        return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT group_concat(" + column + ") FROM (SELECT " + column + " FROM " + table + " ORDER BY rowid)",
                null);
    }

    @Test
    public void runUpdateAsyncSetsTheDefaultAppIdAndClosesTheDatabase() {
        // Closes the setUp connection, so the run must open its own through DatabaseManager and
        // helper.opened then points at that one.
        helper.close();
        SeriesChannelNameSchema.runUpdateAsync();

        assertFalse(helper.opened.isOpen());
        assertTrue(completed.get());
        assertEquals("1452244101,5", appIds("series", "series_app_id"));
        assertEquals("1452244101", appIds("channel", "channel_app_id"));
        assertEquals("1452244101", appIds("category_new", "category_app_id"));
        assertEquals("1452244101", appIds("category_child_new", "category_child_app_id"));
        assertEquals("1452244101", appIds("rel_web_url_series", "app_id"));
        // series_channel_name is expected to keep its default of 0.
        assertEquals("0", appIds("series_channel_name", "target_app_id"));
    }

    @Test
    public void runUpdateAsyncLogsAFailureAndStillClosesTheDatabase() {
        // Dropping the table makes one of the app id updates fail with SQLiteException.
        helper.getWritableDatabase().execSQL("DROP TABLE category_child_new");
        helper.close();
        SeriesChannelNameSchema.runUpdateAsync();

        assertFalse(helper.opened.isOpen());
        // The test expects the failure to end in onComplete rather than onError, with exactly one
        // entry under the ErrorLogger tag.
        assertTrue(completed.get());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ErrorLogger");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).throwable instanceof SQLiteException);
    }
}
