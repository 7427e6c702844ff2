/*
 * Checks that ChannelSchema's SQLCipher methods build the same channel table as its plain methods,
 * and that the file they write is encrypted. Both tests write through the net.sqlcipher open
 * method. They read the file back over JDBC with the same cipher settings and key, then compare
 * against the columns that SchemaTest.freshColumns reports for a plain in-memory build.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CipherChannelSchemaTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String LEGACY_CHANNEL = "CREATE TABLE channel(channel_id INTEGER DEFAULT 0)";

    /** Columns (name and type) and index names of channel, read back with the key. */
    private static Set<String> readBack(File file) throws Exception {
        Set<String> found = new HashSet<>();
        try (Connection connection = DriverManager.getConnection(
                "jdbc:sqlite:file:" + file + "?cipher=sqlcipher&legacy=4&key=secret");
             Statement statement = connection.createStatement()) {
            try (ResultSet rs = statement.executeQuery("PRAGMA table_info(channel)")) {
                while (rs.next()) {
                    found.add(rs.getString("name") + " " + rs.getString("type"));
                }
            }
            // Index names from the whole database, not just channel, go into the same set as the
            // columns, so the expected set must list index names too.
            try (ResultSet rs = statement.executeQuery("SELECT name FROM sqlite_master WHERE type = 'index'")) {
                while (rs.next()) {
                    found.add(rs.getString(1));
                }
            }
        }
        return found;
    }

    /**
     * Opens with the same key readBack uses, so readBack can decrypt what the schema methods
     * write.
     */
    private static net.sqlcipher.database.SQLiteDatabase open(File file) {
        return net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(file.getPath(), "secret");
    }

    @Test
    public void createAllCipherBuildsTheEncryptedChannelTable() throws Exception {
        File file = new File(folder.getRoot(), "cipher.db");
        ChannelSchema.createAllCipher(open(file));

        Set<String> expected = SchemaTest.freshColumns("channel", ChannelSchema::createAll);
        // createAll also makes this index, which readBack reports alongside the columns.
        expected.add("tbl_channel_l_o_ci");
        assertEquals(expected, readBack(file));
        // A plain SQLite file starts with the ASCII header text SQLite format 3. If the first 15
        // bytes differ from it, the file is encrypted.
        byte[] header = Arrays.copyOf(Files.readAllBytes(file.toPath()), 15);
        assertNotEquals("SQLite format 3", new String(header, StandardCharsets.US_ASCII));
    }

    @Test
    public void cipherAddMethodsMatchThePlainOnes() throws Exception {
        File file = new File(folder.getRoot(), "legacy.db");
        net.sqlcipher.database.SQLiteDatabase cipher = open(file);
        cipher.execSQL(LEGACY_CHANNEL);
        ChannelSchema.addOrgAndImageColumnsCipher(cipher);
        ChannelSchema.addViewAndSlideColumnsCipher(cipher);

        Set<String> expected = SchemaTest.freshColumns("channel", plain -> {
            plain.execSQL(LEGACY_CHANNEL);
            ChannelSchema.addOrgAndImageColumns(plain);
            ChannelSchema.addViewAndSlideColumns(plain);
        });
        // The legacy table has one column, so 8 means the two add methods together add 7. This
        // stops the check passing when both sides add nothing.
        assertEquals(8, expected.size());
        // No index exists here, so the equality compares columns alone.
        assertEquals(expected, readBack(file));
    }
}
