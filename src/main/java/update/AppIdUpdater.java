package update;

import android.database.sqlite.SQLiteDatabase;

/**
 * Gives the rows whose app id is still 0 the app id passed in. Rows that already hold another app
 * id keep it.
 */
public class AppIdUpdater {

    public static void updateAppId(SQLiteDatabase db, int appId) {
        Object[] args = {appId};
        db.execSQL("UPDATE series SET series_app_id = ? WHERE series_app_id = 0", args);
        db.execSQL("UPDATE channel SET channel_app_id = ? WHERE channel_app_id = 0", args);
        db.execSQL("UPDATE category_new SET category_app_id = ? WHERE category_app_id = 0", args);
        db.execSQL("UPDATE category_child_new SET category_child_app_id = ? WHERE category_child_app_id = 0", args);
        db.execSQL("UPDATE rel_web_url_series SET app_id = ? WHERE app_id = 0", args);
    }
}
