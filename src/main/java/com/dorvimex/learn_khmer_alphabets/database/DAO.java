package com.dorvimex.learn_khmer_alphabets.database;

import android.database.sqlite.SQLiteDatabase;

/**
 *
 * <p>
 * Interface DAO is an interface for {@link BaseDAO}
 * All required methods will be defined in this section
 * </p>
 *
 * {@link BaseDAO} use for base SQL query
 *
 * @param <E> extend {@link Object}
 */

interface DAO<E> {
	
	/**
	 * Each operation takes an open database from the caller. BaseDAO provides the shared
	 * implementation.
	 */
	E select(SQLiteDatabase db, String seletion);
	
	long insert(SQLiteDatabase db, E object);
	
	int update(SQLiteDatabase db, String selection, E object);
	
	/**
	 * Returns a count of affected rows, while deleteAll returns nothing.
	 */
	int delete(SQLiteDatabase db, String selection);
	
	void deleteAll(SQLiteDatabase db);

}
