/*
 * Checks the state after the app has started under Robolectric. The database file exists, the
 * stored version preference equals DATABASE_VERSION, and DatabaseManager's shared instance can run
 * a query on the database. The table count is carried out of the anonymous executor through a
 * one-element array.
 */
package com.dorvimex.learn_khmer_alphabets.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvimex.learn_khmer_alphabets.constants.DBConstants;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final int[] tables = new int[1];

    @Test
    public void startCopiesAssetAndRunsQueries() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getDatabasePath(DBConstants.DB_NAME).exists());
        assertEquals(DBConstants.DATABASE_VERSION, SharedPrefUtils.getInt(context, DBConstants.DATABASE_VERSION_KEY));

        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                // sqlite_master lists every schema object. Filtering on type "table" counts only
                // tables and leaves out indexes, views and triggers.
                Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ?", new String[]{"table"});
                cursor.moveToFirst();
                tables[0] = cursor.getInt(0);
                cursor.close();
            }
        });
        // The five letter tables, results and questions.
        assertTrue(tables[0] >= 7);
    }
}
