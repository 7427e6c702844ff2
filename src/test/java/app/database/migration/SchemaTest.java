/*
 * Checks the channel, series, category, category child, web URL and series channel name table
 * builders. Fresh tables must have the expected index set and column defaults. Each legacy table,
 * after its upgrade steps in order, must match the fresh table's column names and types and give
 * the expected values to a row stored beforehand. Each test runs on its own in-memory database,
 * and columns and freshColumns are also used by CipherChannelSchemaTest.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    /**
     * create(null) gives an in-memory database, and JUnit builds a new test instance for each
     * test, so every test starts empty.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void close() {
        db.close();
    }

    /** Name and type of each column, as SQLite reports them. */
    static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                // Columns 1 and 2 of table_info are name and type, giving entries such as
                // channel_id INTEGER. Defaults and column order are not compared, which is why the
                // tests read row values separately.
                columns.add(c.getString(1) + " " + c.getString(2));
            }
        }
        return columns;
    }

    static Set<String> freshColumns(String table, Consumer<SQLiteDatabase> create) {
        // A separate in-memory database, so building the reference table never clashes with the
        // table a test is upgrading in db.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        create.accept(fresh);
        Set<String> columns = columns(fresh, table);
        fresh.close();
        return columns;
    }

    private Set<String> indexes(String table) {
        Set<String> names = new HashSet<>();
        // Lists every index SQLite records for the table, including any it makes itself for UNIQUE
        // or PRIMARY KEY constraints.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ?",
                new String[]{table})) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private List<String> values(String table, String... columns) {
        List<String> values = new ArrayList<>();
        // Reads only the first row, and getString returns numbers as text, for example 7 as "7".
        try (Cursor c = db.query(table, columns, null, null, null, null, null)) {
            // Fails the test if the table has no row.
            assertTrue(c.moveToFirst());
            for (int i = 0; i < columns.length; i++) {
                values.add(c.getString(i));
            }
        }
        return values;
    }

    /** A row inserted with only its key reads back the given defaults. */
    private void assertFresh(String table, String key, String[] indexes, String column, String expected) {
        // The index set must match exactly, so an extra or missing index fails.
        assertEquals(new HashSet<>(Arrays.asList(indexes)), indexes(table));
        // Only the key is given, so the checked column takes its declared default.
        db.execSQL("INSERT INTO " + table + "(" + key + ") VALUES (?)", new Object[]{1});
        // For channel this reads back ["1", "0"].
        assertEquals(List.of("1", expected), values(table, key, column));
    }

    @Test
    public void channelCreateAll() {
        ChannelSchema.createAll(db);
        assertFresh("channel", "channel_id", new String[]{"tbl_channel_l_o_ci"}, "channel_app_id", "0");
    }

    @Test
    public void seriesCreateTable() {
        SeriesSchema.createTable(db);
        assertFresh("series", "series_id", new String[]{"tbl_series_si", "tbl_series_pi"}, "series_app_id", "0");
    }

    @Test
    public void categoryCreateTableWithCompany() {
        CategorySchema.createTableWithCompany(db);
        assertFresh("category_new", "category_id", new String[]{"tbl_category_new_id_ci_or"},
                "category_app_id", "0");
    }

    @Test
    public void categoryChildCreateTableWithAppId() {
        CategoryChildSchema.createTableWithAppId(db);
        assertFresh("category_child_new", "category_child_id", new String[]{"tbl_category_child_new_id_ci_pi_or"},
                "category_child_app_id", "0");
    }

    @Test
    public void webUrlSeriesCreateTableWithAppId() {
        WebUrlSeriesSchema.createTableWithAppId(db);
        // Unlike the other tables, this app_id column defaults to 1452244101.
        assertFresh("rel_web_url_series", "web_url_id", new String[]{"tbl_rel_web_url_series_id_ty_or_st_si"},
                "app_id", "1452244101");
    }

    @Test
    public void seriesChannelNameCreateTable() {
        SeriesChannelNameSchema.createTable(db);
        assertFresh("series_channel_name", "page_id", new String[]{"tbl_series_channel_name_pi_tai"},
                "target_app_id", "0");
    }

    @Test
    public void channelLegacyUpgrade() {
        // Builds the legacy nine-column channel table and stores one row, to show what the
        // upgrades give rows that already exist.
        db.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0,channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0,channel_identifier TEXT DEFAULT '')");
        db.execSQL("INSERT INTO channel(channel_id) VALUES (1)");
        // Each step runs once on the legacy table, since statementsOnFreshTablesFailOnWhatExists
        // shows that adding an existing column throws.
        ChannelSchema.addPageLineCountColumn(db);
        ChannelSchema.addPageLayoutColumns(db);
        ChannelSchema.addPicturePositionColumn(db);
        ChannelSchema.addOrgAndImageColumns(db);
        ChannelSchema.addViewAndSlideColumns(db);
        ChannelSchema.addSplitColumns(db);
        ChannelSchema.addJsonColumn(db);
        ChannelSchema.addInsideSplitAndCountColumns(db);
        // Arguments are app identifier, company identifier and company id, with the text ones
        // passed as quoted SQL literals. CategorySchema and CategoryChildSchema take company id
        // first and app identifier last.
        ChannelSchema.addCompanyAndAppColumns(db, "'a1'", "'c7'", 7);

        assertEquals(freshColumns("channel", ChannelSchema::createAll), columns(db, "channel"));
        // The old row gets 7, c7 and a1 from the arguments, without quotes. It also gets
        // 1452244101 as app id, though no argument supplies it, and an empty json value.
        assertEquals(List.of("7", "c7", "1452244101", "a1", ""), values("channel", "channel_company",
                "channel_company_identifier", "channel_app_id", "channel_app_identifier", "channel_json"));
    }

    @Test
    public void seriesLegacyUpgrade() {
        db.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT '',series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT '',series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0,series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT '',update_time INTEGER DEFAULT 0)");
        db.execSQL("INSERT INTO series(series_id) VALUES (1)");
        SeriesSchema.addValidPeriodColumn(db);
        SeriesSchema.addSecondaryStatusColumn(db);
        SeriesSchema.addCoverShowStatusColumn(db);
        SeriesSchema.addIntroAndPageIdColumns(db);
        SeriesSchema.createIndex(db);
        SeriesSchema.addShortNameColumn(db);
        SeriesSchema.addAppIdColumn(db);

        assertEquals(freshColumns("series", SeriesSchema::createTable), columns(db, "series"));
        // Only checks that tbl_series_pi exists; the full index set is not compared here.
        assertTrue(indexes("series").contains("tbl_series_pi"));
        // The old row gets app id 1452244101, page id 0 and an empty short name.
        assertEquals(List.of("1452244101", "0", ""), values("series", "series_app_id", "series_page_id",
                "series_short_name"));
    }

    @Test
    public void categoryLegacyUpgrade() {
        CategorySchema.createTableLegacy(db);
        db.execSQL("INSERT INTO category_new(category_id) VALUES (1)");
        CategorySchema.addCoverColumns(db);
        // Here the order is company id, company identifier, then app identifier.
        CategorySchema.addCompanyAndAppColumns(db, 7, "'c7'", "'a1'");

        assertEquals(freshColumns("category_new", CategorySchema::createTableWithCompany), columns(db, "category_new"));
        // Besides the argument values, app id reads 1452244101 and the cover pad column from
        // addCoverColumns is empty.
        assertEquals(List.of("7", "c7", "1452244101", "a1", ""), values("category_new", "category_company_id",
                "category_company_identifier", "category_app_id", "category_app_identifier", "category_cover_pad"));
    }

    @Test
    public void categoryChildLegacyUpgrade() {
        CategoryChildSchema.createTableLegacy(db);
        db.execSQL("INSERT INTO category_child_new(category_child_id) VALUES (1)");
        CategoryChildSchema.addCompanyAndAppColumns(db, 7, "'c7'", "'a1'");

        assertEquals(freshColumns("category_child_new", CategoryChildSchema::createTableWithAppId),
                columns(db, "category_child_new"));
        // The same values as for category, read back without quotes.
        assertEquals(List.of("7", "c7", "1452244101", "a1"), values("category_child_new",
                "category_child_company_id", "category_child_company_identifier", "category_child_app_id",
                "category_child_app_identifier"));
    }

    @Test
    public void webUrlSeriesLegacyUpgrade() {
        WebUrlSeriesSchema.createTableLegacy(db);
        db.execSQL("INSERT INTO rel_web_url_series(web_url_id) VALUES (1)");
        WebUrlSeriesSchema.addAppAndStatusColumns(db);

        assertEquals(freshColumns("rel_web_url_series", WebUrlSeriesSchema::createTableWithAppId),
                columns(db, "rel_web_url_series"));
        // The existing row gets app_id 0, not the 1452244101 a fresh table defaults to, and a
        // secondary status of 0.
        assertEquals(List.of("0", "0"), values("rel_web_url_series", "app_id", "series_secondary_status"));
    }

    @Test
    public void statementsOnFreshTablesFailOnWhatExists() {
        // Fresh tables already hold the columns and index these upgrades add, so each step throws
        // SQLiteException rather than passing silently. The upgrade steps therefore run only on
        // legacy tables.
        ChannelSchema.createAll(db);
        SeriesSchema.createTable(db);
        assertThrows(SQLiteException.class, () -> ChannelSchema.addJsonColumn(db));
        assertThrows(SQLiteException.class, () -> SeriesSchema.addAppIdColumn(db));
        assertThrows(SQLiteException.class, () -> SeriesSchema.createIndex(db));
    }
}
