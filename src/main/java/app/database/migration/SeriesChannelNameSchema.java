/*
 * Creates the series_channel_name table with an index on page id and target app id. It also runs a
 * background task on the shared database. runUpdateAsync wraps updateAppIdentifiers in a
 * Completable on the I/O scheduler. That method opens the database through DatabaseManager, passes
 * it to AppIdUpdater.updateAppId with a fixed id, closes it in finally, and then signals
 * completion.
 */
package app.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseManager;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.ErrorLogger;
import update.AppIdUpdater;

/**
 * Centralized DDL for series_channel_name.
 * Also owns the {@link #runUpdateAsync()} task that runs the app id
 * update with the default app id on an I/O thread.
 */
public class SeriesChannelNameSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0,name_text TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }

    /**
     * Fire-and-forget: the returned Disposable is dropped, which the lint suppression covers, so
     * the caller can neither cancel nor wait for the update.
     */
    @SuppressLint("CheckResult")
    public static void runUpdateAsync() {
        Completable.create(emitter -> updateAppIdentifiers(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> onUpdateDone(),
                        throwable -> ErrorLogger.log(throwable));
    }

    private static void updateAppIdentifiers(CompletableEmitter emitter) {
        var db = DatabaseManager.getInstance().openDatabase();
        // Failures inside the update are logged and swallowed here, so the stream still completes.
        // An exception from openDatabase, thrown before the try, skips closeDatabase and reaches
        // the subscriber's error logger instead.
        try {
            AppIdUpdater.updateAppId(db, 1452244101);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        emitter.onComplete();
    }

    /**
     * Empty success callback; completion has no further effect.
     */
    private static void onUpdateDone() {
    }
}
