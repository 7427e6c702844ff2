/*
 * Creates the category_child_new table and its four-column index, either in a complete
 * twelve-column form or in a legacy eight-column form that addCompanyAndAppColumns later widens to
 * the same twelve columns. Both create methods use the same table and index names and no IF NOT
 * EXISTS, so only one of them can run against a database.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Centralized DDL for category_child_new.
 */
public class CategoryChildSchema {

    /**
     * Every default here is 0 or empty text, including category_child_app_id.
     */
    public static void createTableWithAppId(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0,category_child_app_id INTEGER DEFAULT 0,category_child_app_identifier TEXT DEFAULT '',category_child_company_id INTEGER DEFAULT 0,category_child_company_identifier TEXT DEFAULT '',category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    public static void createTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new(category_child_id INTEGER DEFAULT 0,category_channel_id INTEGER DEFAULT 0,category_parent_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * Run this only on a table from createTableLegacy. SQLite rejects ALTER TABLE ADD for a column
     * that already exists, so it throws after createTableWithAppId. Rows already present take each
     * DEFAULT as their value, so the passed companyId becomes their company id.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId,
                                               String companyIdentifier, String appIdentifier) {
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER " +
                " DEFAULT " + companyId);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier " +
                "TEXT  DEFAULT " + companyIdentifier);
        // Existing rows get the literal 1452244101 here, whereas createTableWithAppId defaults
        // this column to 0.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  " +
                "DEFAULT 1452244101");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  " +
                "DEFAULT " + appIdentifier);
    }
}
