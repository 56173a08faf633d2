/*
 * Static wrappers unpack DatabaseParams holders into the matching SQLiteDatabase calls and return
 * their raw results. A helper builds ?-placeholder lists, and a background task runs a batch of
 * SQL statements through DatabaseManager. No state is kept; callers own the database and any
 * Cursor that select returns.
 */
package com.dorvimex.learn_khmer_alphabets.database.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    public static int delete(SQLiteDatabase db, DatabaseParams.Delete deleteParams) {
        return db.delete(deleteParams.table, deleteParams.whereClause, deleteParams.whereArgs);
    }

    public static long insert(SQLiteDatabase db, DatabaseParams.Insert insertParams) {
        return db.insert(insertParams.table, insertParams.nullColumnHack, insertParams.values);
    }

    public static Cursor select(SQLiteDatabase db, DatabaseParams.Select selectParams) {
        return db.query(selectParams.distinct,
                selectParams.table,
                selectParams.columns,
                selectParams.selection,
                selectParams.selectionArgs,
                selectParams.groupBy,
                selectParams.having,
                selectParams.orderBy,
                selectParams.limit);
    }

    public static int update(SQLiteDatabase db, DatabaseParams.Update updateParams) {
        return db.update(updateParams.table, updateParams.values, updateParams.whereClause, updateParams.whereArgs);
    }

    /**
     * Creates a String of the form <br>
     * ?,?,...?
     * <br>
     * which is useful for creating queries of the form:
     * <br>
     * SELECT foo FROM baz WHERE foo IN (?,?,...?);
     */
    public static String makePlaceholders(int len) {
        // A zero or negative length is rejected with an unchecked exception rather than producing
        // an empty IN () list.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // Exact capacity is len question marks plus len-1 commas, so len 3 gives 5 chars and
            // the result ?,?,?.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static class ExecQueriesTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(final String... params) {
            // All statements run in params order inside one callback handed to DatabaseManager's
            // executeQuery.
            DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (String query : params) {
                        // Each statement has its own try, so a failing one is printed and the rest
                        // still run; the task returns true even then.
                        try {
                            db.execSQL(query);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }
    }
}
