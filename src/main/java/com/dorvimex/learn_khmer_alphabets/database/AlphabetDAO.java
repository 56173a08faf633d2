/*
 * Reads alphabet rows and quiz results from SQLite and writes scores back. Each public read calls
 * a private helper that builds raw SQL, runs it, and returns a cursor already on its first row, or
 * null when the query finds nothing or throws. The public method then maps every row into a model
 * object and closes the cursor, so callers get a list that is empty when there is no data. The
 * database handle is passed into every call and is not kept by the class.
 */
package com.dorvimex.learn_khmer_alphabets.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvimex.learn_khmer_alphabets.model.Alphabet;
import com.dorvimex.learn_khmer_alphabets.model.Result;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

import java.util.ArrayList;

public class AlphabetDAO {

    public AlphabetDAO() {
    }


    /**
     * Returns one page of a letter table: typeIndex picks the table name from
     * Alphabet.TABLE_ALPHABETS, and paging keeps only the rows with that page number, sorted by
     * ordering. For example, typeIndex 0 with paging 2 reads the page-2 rows of the table named at
     * index 0.
     */
    public ArrayList<Alphabet> getAlphabetByTypes(SQLiteDatabase db, int typeIndex, int paging) {
        ArrayList<Alphabet> alphabets = new ArrayList<>();
        Cursor cursor = getAlphabetCursorByType(db, typeIndex, paging);

        // The helper has already moved to the first row; calling moveToFirst again checks it and
        // starts the loop at row one. The cursor is closed only when it is non-null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                alphabets.add(new Alphabet(cursor));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return alphabets;
    }

    private Cursor getAlphabetCursorByType(SQLiteDatabase sqLiteDatabase, int typeIndex, int paging) {
        // The table-name lookup is inside the try, so an out-of-range typeIndex is caught and
        // logged here, and null is returned just as for an empty result.
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "
                    + Alphabet.TABLE_ALPHABETS[typeIndex] + " WHERE paging =" + paging
                    + " ORDER BY ordering ASC"
                    , null);

            if (cursor != null) {
                // An empty cursor is closed here, so callers only ever receive null or a cursor
                // with at least one row.
                if (cursor.moveToFirst()) {
                    return cursor;
                } else
                    cursor.close();
            }
        } catch (Exception e) {
            DebugUtil.logInfo(new Exception(), "test  Exception e=" + e.getMessage());
        }

        return null;
    }


    public ArrayList<Alphabet> getAlphabetByTypesAll(SQLiteDatabase db, int typeIndex) {
        ArrayList<Alphabet> alphabets = new ArrayList<>();
        Cursor cursor = getAlphabetCursorByTypesAll(db, typeIndex);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                alphabets.add(new Alphabet(cursor));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return alphabets;
    }

    private Cursor getAlphabetCursorByTypesAll(SQLiteDatabase sqLiteDatabase, int typeIndex) {
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "
                    + Alphabet.TABLE_ALPHABETS[typeIndex]
                    + " ORDER BY ordering ASC"
                    , null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor;
                } else
                    cursor.close();
            }
        } catch (Exception e) {
            DebugUtil.logInfo(new Exception(), "test  Exception e=" + e.getMessage());
        }

        return null;
    }

    /**
     * Counts pages as the number of distinct paging values. Rows with paging 1, 1, 2, 3 form three
     * groups, so 3 is returned. An empty table, a bad typeIndex or a query error all give 0.
     */
    public int getMaxPaging(SQLiteDatabase db, int typeIndex) {
        try {
            Cursor cursor = db.rawQuery("SELECT paging FROM "
                    + Alphabet.TABLE_ALPHABETS[typeIndex] + " GROUP BY paging "
                    , null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    cursor.close();
                    return count;
                } else
                    cursor.close();
            }
        } catch (Exception e) {
            DebugUtil.logInfo(new Exception(), "test  Exception e=" + e.getMessage());
        }

        return 0;
    }


    /**
     * Returns one lowest-score row per grade and type pair, carrying its min_score and the group's
     * max_score. A gradeLevelId or typeId of zero or less turns that filter off.
     */
    public ArrayList<Result> getResultsByGradeLevels(SQLiteDatabase db, int gradeLevelId, int typeId) {
        ArrayList<Result> results = new ArrayList<>();
        Cursor cursor = getResultCursorByGradeLevel(db, gradeLevelId, typeId);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                results.add(new Result(cursor));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return results;
    }

    private Cursor getResultCursorByGradeLevel(SQLiteDatabase sqLiteDatabase, int gradeLevelId, int typeId) {
        try {
            // The id>0 clause is always present so later filters can be appended with AND. For
            // example, gradeLevelId 2 and typeId 3 give WHERE t1.id>0 AND t1.id_grade=2 AND
            // t1.id_type=3, which is applied to the joined rows.
            String condition = " WHERE t1.id>0";
            if (gradeLevelId > 0)
                condition = " WHERE t1.id>0 AND t1.id_grade=" + gradeLevelId;

            // t1 keeps one row per (id_grade, id_type) among rows whose score is their own group's
            // minimum, and also exposes that score as min_score. t2 does the same with maxima and
            // supplies max_score. The LEFT JOIN keeps t1 rows that have no t2 match.
            String query = "SELECT  t1.*, t2.max_score\n" +
                    "FROM (SELECT *, score[min_score] FROM results  " +
                    "WHERE  score = (SELECT min(r.score) FROM results r " +
                    "WHERE r.id_grade IS results.id_grade AND r.id_type IS results.id_type) " +
                    "group by id_grade,id_type order by id_grade ASC,id_type ASC ) t1\n" +

                    "LEFT JOIN (SELECT *, score[max_score] FROM results  " +
                    "WHERE  score = (SELECT max(r.score) FROM results r " +
                    "WHERE r.id_grade IS results.id_grade AND r.id_type IS results.id_type) " +
                    "group by id_grade,id_type order by id_grade ASC,id_type ASC ) t2\n" +
                    "    ON t1.id_grade = t2.id_grade \n" +
                    "    AND t1.id_type = t2.id_type \n";
            if (typeId > 0) {
                condition = condition + " AND t1.id_type=" + typeId;
            }
            query = query + condition;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor;
                } else
                    cursor.close();
            }
        } catch (Exception e) {
            DebugUtil.logInfo(new Exception(), "test  Exception e=" + e.getMessage());
        }

        return null;
    }

    /**
     * SQLiteDatabase.replace inserts the row, first deleting any existing row that clashes on a
     * unique key, and returns the new row id, or -1 on error.
     */
    public long saveScore(SQLiteDatabase sqLiteDatabase, Result result) {
        ContentValues values = result.getContentValues();

        long rowId = sqLiteDatabase.replace(Result.TABLE_RESULTS, null, values);
        return rowId;
    }


}
