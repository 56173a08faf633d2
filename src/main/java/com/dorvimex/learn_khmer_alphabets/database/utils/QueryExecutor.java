package com.dorvimex.learn_khmer_alphabets.database.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callback that runs operations on the database maintained by
 * {@link DatabaseManager}.
 */
public interface QueryExecutor {
	/**
	 * Receives the database handle from DatabaseManager.executeQuery, as ExecQueriesTask does.
	 */
	public void run(SQLiteDatabase db);
}
