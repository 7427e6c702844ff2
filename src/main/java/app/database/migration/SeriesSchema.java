/*
 * Creates the series table with an index on series_id and another on series_page_id, and adds
 * columns to older tables one group at a time. createTable already holds every column the add
 * methods add, so those methods belong only on tables built before the columns existed. Each ADD
 * and each CREATE INDEX fails if repeated.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Centralized DDL for series and its index.
 */
public class SeriesSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_app_id INTEGER DEFAULT 0," +
                "series_identifier TEXT DEFAULT '',series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT '',series_short_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0,series_valid_period INTEGER DEFAULT 0,series_intro TEXT DEFAULT ''," +
                "series_page_id INTEGER DEFAULT 0,secondary_status INTEGER DEFAULT 0,cover_show_status INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        // createIndex is public, so the page-id index can also be built alone on an older table.
        // Calling it after createTable fails because the index already exists.
        createIndex(db);
    }

    /**
     * series_page_id must already exist, for example after addIntroAndPageIdColumns.
     */
    public static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_series_pi ON series(series_page_id)");
    }

    public static void addValidPeriodColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0");
    }

    public static void addSecondaryStatusColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0");
    }

    public static void addCoverShowStatusColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD cover_show_status INTEGER DEFAULT 0");
    }

    /**
     * Adds two columns in sequence. series_page_id must exist before createIndex can index it.
     */
    public static void addIntroAndPageIdColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_intro TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0");
    }

    public static void addShortNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_short_name TEXT DEFAULT ''");
    }

    /**
     * Existing rows get the literal as series_app_id, whereas createTable defaults this column to
     * 0.
     */
    public static void addAppIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_app_id INTEGER " +
                " DEFAULT 1452244101");
    }
}
