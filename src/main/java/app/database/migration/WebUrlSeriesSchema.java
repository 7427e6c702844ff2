/*
 * Creates rel_web_url_series with a four-column index, either with the app and secondary-status
 * columns or without them. In the second case, addAppAndStatusColumns adds them later, once.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Centralized DDL for rel_web_url_series.
 */
public class WebUrlSeriesSchema {

    public static void createTableWithAppId(SQLiteDatabase db) {
        // Here app_id defaults to the literal 1452244101, and series_secondary_status to 0.
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,series_secondary_status INTEGER DEFAULT 0,app_id INTEGER  DEFAULT 1452244101)");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    public static void createTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }

    public static void addAppAndStatusColumns(SQLiteDatabase db) {
        // The added app_id defaults to 0, not to the literal used by createTableWithAppId.
        // Upgraded rows and rows inserted into a fresh table therefore differ unless app_id is
        // written explicitly.
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
