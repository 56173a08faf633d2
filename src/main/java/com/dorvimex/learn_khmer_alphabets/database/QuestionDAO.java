/*
 * Loads quiz questions and score summaries from SQLite and saves scores. Public methods call
 * private cursor helpers that build raw SQL, run it and hand back a cursor positioned on its first
 * row, or null when there are no rows or an exception is caught. The public side turns each row
 * into a Question or Result and closes the cursor, so callers receive an empty list rather than
 * null. Scores are written to the results table through replace.
 */
package com.dorvimex.learn_khmer_alphabets.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvimex.learn_khmer_alphabets.model.Question;
import com.dorvimex.learn_khmer_alphabets.model.Result;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;

import java.util.ArrayList;

public class QuestionDAO {

    public QuestionDAO() {
    }


    /**
     * Both ids always filter this query, unlike the result queries, so a zero id matches only rows
     * stored with zero. For example, gradeLevelId 1 and typeId 2 give WHERE grade_id =1 AND
     * id_type=2, sorted by ordering.
     */
    public ArrayList<Question> getQuestionByGradeLevels(SQLiteDatabase db, int gradeLevelId, int typeId) {
        ArrayList<Question> results = new ArrayList<>();
        Cursor cursor = getQuestionCursorByGradeLevel(db, gradeLevelId, typeId);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                results.add(new Question(cursor));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return results;
    }

    private Cursor getQuestionCursorByGradeLevel(SQLiteDatabase sqLiteDatabase, int gradeLevelId, int typeId) {
        try {
            String query = "SELECT * FROM questions " +
                    "WHERE grade_id =" + gradeLevelId + " AND id_type=" + typeId
                    + " ORDER BY ordering ASC";
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            if (cursor != null) {
                // Empty results are closed here, so the caller sees null and returns an empty
                // list.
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
     * Returns the lowest-score row and the highest score for one alphabet type. For example,
     * scores 3, 7 and 5 under typeAlphabetId 2 give one row with score and min_score 3 and
     * max_score 7.
     */
    public ArrayList<Result> getResults(SQLiteDatabase db, int typeAlphabetId) {
        ArrayList<Result> results = new ArrayList<>();
        Cursor cursor = getResultCursor(db, typeAlphabetId);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                results.add(new Result(cursor));
            } while (cursor.moveToNext());

            cursor.close();
        }

        return results;
    }

    private Cursor getResultCursor(SQLiteDatabase sqLiteDatabase, int typeAlphabetId) {
        try {
            // Unlike the grade-level query, the type filter is always applied here, so there is no
            // way to ask for every type at once.
            String condition = " WHERE t1.id>0 AND t1.id_type_alphabet=" + typeAlphabetId;

            // t1 picks, per id_type_alphabet, a row whose score is its own group's minimum and
            // labels it min_score. t2 supplies max_score the same way. The LEFT JOIN keeps t1 rows
            // that have no t2 match.
            String query = "SELECT  t1.*, t2.max_score\n" +
                    "FROM (SELECT *, score[min_score] FROM results  " +
                    "WHERE  score = (SELECT min(r.score) FROM results r " +
                    "WHERE r.id_type_alphabet IS results.id_type_alphabet) " +
                    "group by id_type_alphabet order by id_type_alphabet ASC ) t1\n" +

                    "LEFT JOIN (SELECT *, score[max_score] FROM results  " +
                    "WHERE  score = (SELECT max(r.score) FROM results r " +
                    "WHERE r.id_type_alphabet IS results.id_type_alphabet) " +
                    "group by id_type_alphabet order by id_type_alphabet ASC ) t2\n" +
                    "    ON t1.id_type_alphabet = t2.id_type_alphabet \n";

            query = query + condition;
            // The full SQL text is logged on every call, before it runs.
            DebugUtil.logInfo(new Exception(), "test query=" + query);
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
     * Returns one row per grade and type pair, carrying its min_score and the group's max_score. A
     * filter is dropped when its id is zero or less.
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
            String condition = " WHERE t1.id>0";
            if (gradeLevelId > 0)
                condition = " WHERE t1.id>0 AND t1.id_grade=" + gradeLevelId;

            // The subquery compares with IS rather than =, so rows whose id_grade or id_type is
            // NULL still find their own group. The bracketed name after score is SQLite's quoted
            // alias, which names the column min_score or max_score.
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
            // The type filter is appended after the grade part, so typeId 4 with gradeLevelId 0
            // yields WHERE t1.id>0 AND t1.id_type=4.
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
     * replace acts as insert-or-replace: a row that clashes on a unique key is deleted first, and
     * the return is the new row id, or -1 on failure.
     */
    public long saveScore(SQLiteDatabase sqLiteDatabase, Result result) {
        ContentValues values = result.getContentValues();
        long rowId = sqLiteDatabase.replace(Result.TABLE_RESULTS, null, values);
        return rowId;
    }
}
