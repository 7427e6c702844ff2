/*
 * Creates the category_new table with an index on id, channel and order. The full form has
 * thirteen columns. The legacy form has seven, and addCoverColumns plus addCompanyAndAppColumns
 * bring it to the same thirteen, though in a different column order. Run each add method once, and
 * only on a legacy table, since re-adding an existing column fails.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Centralized DDL for category_new.
 */
public class CategorySchema {

    /**
     * All defaults are 0 or empty text, so an INSERT naming only some columns fills the rest.
     */
    public static void createTableWithCompany(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_company_id INTEGER DEFAULT 0,category_company_identifier TEXT DEFAULT '',category_app_id INTEGER DEFAULT 0,category_app_identifier TEXT DEFAULT '',category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '',category_cover_pad TEXT DEFAULT '',category_cover_phone TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    public static void createTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * Example: the legacy table's seven columns, these two and the four from
     * addCompanyAndAppColumns give the thirteen of createTableWithCompany.
     */
    public static void addCoverColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''");
    }

    /**
     * Rows already in the table take companyId and the two identifiers as their values, because
     * SQLite fills a newly added column with its DEFAULT.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId,
                                               String companyIdentifier, String appIdentifier) {
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " +
                companyId);
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " +
                companyIdentifier);
        // The added column defaults to this literal, while createTableWithCompany defaults
        // category_app_id to 0.
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT " +
                "1452244101");
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " +
                appIdentifier);
    }
}
