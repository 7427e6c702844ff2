/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, whose native library
 * loads only on Android. It holds the one member ChannelSchema calls, execSQL, and one way to open
 * a database, and hands both on to sqlite-jdbc (io.github.willena), which encrypts the file with
 * SQLCipher's cipher.
 */
package net.sqlcipher.database;

import android.database.SQLException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class SQLiteDatabase {

    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password) {
        String url = "jdbc:sqlite:file:" + path + "?cipher=sqlcipher&legacy=4&key=" + password;
        try {
            return new SQLiteDatabase(new org.sqlite.JDBC().connect(url, new Properties()));
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void execSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }
}
