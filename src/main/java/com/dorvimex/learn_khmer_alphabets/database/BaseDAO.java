/*
 * Gives entity DAOs shared create, read, update and delete operations over one table. A subclass
 * names the table and the entity class and supplies two mappings: cursor row to object, and object
 * to ContentValues. The newInstance...Params helpers pre-fill the table name and values, and
 * DatabaseUtils runs the statements. Read methods close their cursor before returning, and
 * multi-row reads return null rather than an empty collection when no rows match.
 */
package com.dorvimex.learn_khmer_alphabets.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseParams;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Base class for classes that communicate with the database.
 *
 * @param <E> extend {@link Object}
 */
public abstract class BaseDAO<E> implements DAO<E> {

    protected final String mTableName;

    /**
     * This is kept because type erasure leaves E unknown at run time, and Array.newInstance needs
     * the class to build a typed E[].
     */
    private final Class<E> mClass;

    public BaseDAO(String tableName, Class<E> c) {
        mTableName = tableName;
        mClass = c;
    }

    protected DatabaseParams.Select newInstanceSelectParams() {
        final DatabaseParams.Select params = new DatabaseParams.Select();
        params.table = mTableName;

        return params;
    }

    protected DatabaseParams.Insert newInstanceInsertParams(E object) {
        final DatabaseParams.Insert params = new DatabaseParams.Insert();
        params.table = mTableName;
        params.values = getContentValues(object);

        return params;
    }

    protected DatabaseParams.Update newInstanceUpdateParams(E object) {
        final DatabaseParams.Update params = new DatabaseParams.Update();
        params.table = mTableName;
        params.values = getContentValues(object);

        return params;
    }

    protected DatabaseParams.Delete newInstanceDeleteParams() {
        final DatabaseParams.Delete params = new DatabaseParams.Delete();
        params.table = mTableName;

        return params;
    }

    /**
     * A null-tolerant close, so read paths can call it whatever the query returned.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the first row that matches selection, or null when there are none.
     */
    @Override
    public E select(SQLiteDatabase db, String selection) {
        E res = null;
        DatabaseParams.Select params = newInstanceSelectParams();
        params.selection = selection;
        Cursor cursor = DatabaseUtils.select(db, params);

        // Only the first row is mapped; any further matches are ignored.
        if (cursor.moveToFirst()) {
            res = cursorToObject(cursor);
        }

        closeCursor(cursor);

        return res;
    }

    /**
     * Runs caller-written SQL directly, bypassing mTableName, and maps each row with this DAO's
     * cursorToObject, so the query must return the columns that mapping expects.
     */
    public E[] select(SQLiteDatabase db, String sql, String[] selectionArgs) {
        E[] ls = null;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        ls = cursorToArrayObject(cursor);

        closeCursor(cursor);

        return ls;
    }

    public E[] cursorToArrayObject(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        // The array is sized from getCount up front, and the loop fills it in cursor order, so
        // index i matches the row position.
        E[] ls = (E[]) Array.newInstance(mClass, cursor.getCount());

        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                E res = cursorToObject(cursor);
                ls[i++] = res;
            } while (cursor.moveToNext());
        }

        return ls;
    }

    protected abstract E cursorToObject(Cursor cursor);

    /**
     * Supplies the values for both the insert and the update params.
     */
    protected abstract ContentValues getContentValues(E object);

    @Override
    public long insert(SQLiteDatabase db, E object) {
        return DatabaseUtils.insert(db, newInstanceInsertParams(object));
    }

    @Override
    public int update(SQLiteDatabase db, String selection, E object) {
        DatabaseParams.Update params = newInstanceUpdateParams(object);
        params.whereClause = selection;
        return DatabaseUtils.update(db, params);
    }

    @Override
    public int delete(SQLiteDatabase db, String selection) {
        DatabaseParams.Delete params = newInstanceDeleteParams();
        params.whereClause = selection;
        return DatabaseUtils.delete(db, params);
    }

    @Override
    public void deleteAll(SQLiteDatabase db) {
        DatabaseUtils.delete(db, newInstanceDeleteParams());
    }

    /**
     * A null params falls back to a select over the whole table with only the table name set.
     * Returns null, not an empty list, when no rows come back.
     */
    public ArrayList<E> select(SQLiteDatabase db, DatabaseParams.Select params) {
        Cursor cursor = DatabaseUtils.select(db, params == null ? newInstanceSelectParams()
                : params);
        ArrayList<E> ls = cursorToArrayListObjet(cursor);

        closeCursor(cursor);

        return ls;
    }

    public ArrayList<E> cursorToArrayListObjet(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        ArrayList<E> ls = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                E res = cursorToObject(cursor);
                ls.add(res);
            } while (cursor.moveToNext());
        }

        return ls;
    }


}
