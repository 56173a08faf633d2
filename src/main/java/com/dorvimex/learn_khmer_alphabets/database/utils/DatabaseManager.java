package com.dorvimex.learn_khmer_alphabets.database.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's SqlOpenHelper and runs each {@link QueryExecutor} on its database, one at a
 * time, before executeQuery returns.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SqlOpenHelper sqlOpenHelper;

    private DatabaseManager(SqlOpenHelper sqlOpenHelper) {
        this.sqlOpenHelper = sqlOpenHelper;
    }

    /**
     * Called once by MyApplication; each call replaces the helper in use.
     */
    public static synchronized void initialize(SqlOpenHelper sqlOpenHelper) {
        instance = new DatabaseManager(sqlOpenHelper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Opens the database, runs the executor on it and closes it again.
     */
    public synchronized void executeQuery(QueryExecutor executor) {
        SQLiteDatabase db = sqlOpenHelper.getWritableDatabase();
        try {
            executor.run(db);
        } finally {
            db.close();
        }
    }
}
