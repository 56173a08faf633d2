/*
 * Robolectric tests that run the DAOs, BaseDAO and DatabaseUtils against the app's database
 * through DatabaseManager. Each test writes its rows and calls the code under test inside one
 * QueryExecutor, then checks the results after executeQuery returns. The run and count helpers
 * each open and close the database once per call. getInstance returns null until initialize has
 * run, so these tests rely on the application's start having set it up.
 */
package com.dorvimex.learn_khmer_alphabets.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvimex.learn_khmer_alphabets.constants.DBConstants;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseParams;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseUtils;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.database.utils.SqlOpenHelper;
import com.dorvimex.learn_khmer_alphabets.model.Question;
import com.dorvimex.learn_khmer_alphabets.model.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCallsTest {

    /**
     * executeQuery closes the database once the executor returns. A cursor or db reference must
     * not be kept past that point.
     */
    private void run(QueryExecutor executor) {
        DatabaseManager.getInstance().executeQuery(executor);
    }

    /**
     * An anonymous executor can only capture effectively final locals, so the one-element array
     * carries the count back out to the caller.
     */
    private int count(final String table) {
        final int[] count = new int[1];
        run(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                // queryNumEntries returns a long. The cast is fine for the few rows these tests
                // write.
                count[0] = (int) android.database.DatabaseUtils.queryNumEntries(db, table);
            }
        });
        return count[0];
    }

    /**
     * The same type value goes into both id_type_alphabet and id_type, so the row matches
     * whichever of the two columns a DAO filters on.
     */
    private static void insertResult(SQLiteDatabase db, int id, int grade, int type, int score) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("id_type_alphabet", type);
        values.put("id_grade", grade);
        values.put("id_type", type);
        values.put("score", score);
        db.insert(Result.TABLE_RESULTS, null, values);
    }

    /**
     * ordering decides the order in which questions come back. Below, id 2 (ordering 1) must
     * precede id 1 (ordering 2).
     */
    private static void insertQuestion(SQLiteDatabase db, int id, int grade, int type, int ordering) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("grade_id", grade);
        values.put("id_type", type);
        values.put("ordering", ordering);
        db.insert(Question.TABLE_QUESTIONS, null, values);
    }

    /**
     * Score rows: grade 1 and type 1 get 60, 40 and 80; grade 2 and type 1 get 60; grade 1 and
     * type 2 get 60. Three grade-1 questions of type 2 and one of grade 2 follow. The five Result
     * lists and the question list are collected inside the executor and checked after it returns.
     */
    @Test
    public void resultsAndQuestionsByGradeLevels() {
        final List<List<Result>> results = new ArrayList<>();
        final List<Question> questions = new ArrayList<>();
        run(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                // Other groups' lowest and highest score, 60, is an ordinary score of grade 1's.
                insertResult(db, 1, 1, 1, 60);
                insertResult(db, 2, 1, 1, 40);
                insertResult(db, 3, 2, 1, 60);
                insertResult(db, 4, 1, 1, 80);
                insertResult(db, 5, 1, 2, 60);
                insertQuestion(db, 1, 1, 2, 2);
                insertQuestion(db, 2, 1, 2, 1);
                insertQuestion(db, 3, 2, 2, 0);
                results.add(new AlphabetDAO().getResultsByGradeLevels(db, 1, 1));
                results.add(new QuestionDAO().getResultsByGradeLevels(db, 1, 1));
                results.add(new QuestionDAO().getResults(db, 1));
                results.add(new AlphabetDAO().getResultsByGradeLevels(db, 0, 0));
                results.add(new QuestionDAO().getResultsByGradeLevels(db, 2, 0));
                questions.addAll(new QuestionDAO().getQuestionByGradeLevels(db, 1, 2));
            }
        });
        // The first three queries must each fold the grade-1, type-1 scores 60, 40 and 80 into a
        // single Result, with min 40 and max 80.
        for (List<Result> grade1 : results.subList(0, 3)) {
            assertEquals(1, grade1.size());
            assertEquals(40, grade1.get(0).getMin_score());
            assertEquals(80, grade1.get(0).getMax_score());
        }
        // Arguments 0, 0 are expected to yield three Results, as many as the distinct grade and
        // type pairs inserted: (1,1), (2,1) and (1,2).
        assertEquals(3, results.get(3).size());
        // Grade 2 has only the score 60, so its single Result has a max of 60.
        assertEquals(1, results.get(4).size());
        assertEquals(60, results.get(4).get(0).getMax_score());

        // Only the two grade-1 questions come back, sorted by ordering, so id 2 comes first. The
        // grade-2 question is left out.
        assertEquals(2, questions.size());
        assertEquals(2, questions.get(0).getId());
        assertEquals(1, questions.get(1).getId());
    }

    /**
     * An anonymous BaseDAO over the results table maps each row to its score. It checks that
     * update, select and delete touch only the rows that match their where clause.
     */
    @Test
    public void baseDaoKeepsToTheSelection() {
        run(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                insertResult(db, 1, 1, 1, 40);
                insertResult(db, 2, 1, 1, 80);
                BaseDAO<Integer> dao = new BaseDAO<Integer>(Result.TABLE_RESULTS, Integer.class) {
                    @Override
                    protected Integer cursorToObject(Cursor cursor) {
                        return cursor.getInt(cursor.getColumnIndex("score"));
                    }

                    @Override
                    protected ContentValues getContentValues(Integer score) {
                        ContentValues values = new ContentValues();
                        values.put("score", score);
                        return values;
                    }
                };
                // update returns the number of rows changed. Only id 1 goes from 40 to 50.
                assertEquals(1, dao.update(db, "id = 1", 50));
                // Reading id 2 still gives 80, which shows the update did not reach other rows.
                assertEquals(Integer.valueOf(80), dao.select(db, "id = 2"));
                assertEquals(1, dao.delete(db, "id = 1"));
            }
        });
        // The count runs in a separate executor, so it sees the table after the database was
        // closed and opened again. Only id 2 is left.
        assertEquals(1, count(Result.TABLE_RESULTS));
    }

    /**
     * Passes one row of the numbers table through DatabaseUtils' insert, update, select and
     * delete, each driven by a DatabaseParams holder.
     */
    @Test
    public void paramsHelpers() {
        run(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                DatabaseParams.Insert insert = new DatabaseParams.Insert();
                insert.table = "numbers";
                insert.values = new ContentValues();
                insert.values.put("name", "x");
                insert.values.put("paging", 9);
                // The row id that insert returns becomes the update's where argument.
                long id = DatabaseUtils.insert(db, insert);

                DatabaseParams.Update update = new DatabaseParams.Update();
                update.table = "numbers";
                update.values = new ContentValues();
                update.values.put("name", "y");
                update.whereClause = "id = ?";
                update.whereArgs = new String[]{String.valueOf(id)};
                assertEquals(1, DatabaseUtils.update(db, update));

                DatabaseParams.Select select = new DatabaseParams.Select();
                select.table = "numbers";
                select.columns = new String[]{"name"};
                select.selection = "paging = ?";
                select.selectionArgs = new String[]{"9"};
                // The select finds the row by paging and must see the updated name. The cursor is
                // closed before the executor returns.
                Cursor cursor = DatabaseUtils.select(db, select);
                assertTrue(cursor.moveToFirst());
                assertEquals("y", cursor.getString(0));
                cursor.close();

                DatabaseParams.Delete delete = new DatabaseParams.Delete();
                delete.table = "numbers";
                delete.whereClause = "paging = ?";
                delete.whereArgs = new String[]{"9"};
                assertEquals(1, DatabaseUtils.delete(db, delete));
            }
        });
        // makePlaceholders(n) joins n question marks with commas, so 3 gives "?,?,?" and 1 gives a
        // single mark.
        assertEquals("?,?,?", DatabaseUtils.makePlaceholders(3));
        assertEquals("?", DatabaseUtils.makePlaceholders(1));
        // Zero placeholders must throw with the message No placeholders instead of returning an
        // empty string.
        try {
            DatabaseUtils.makePlaceholders(0);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("No placeholders", expected.getMessage());
        }
    }

    /**
     * The three statements run in order. The insert into a missing table fails, yet the third
     * statement still runs and the task reports true, which leaves two result rows. get blocks
     * until the task has finished.
     */
    @Test
    public void execQueriesTaskRunsTheRestAfterAFailure() throws Exception {
        Boolean done = new DatabaseUtils.ExecQueriesTask().execute(
                "INSERT INTO results (id, score) VALUES (1, 10)",
                "INSERT INTO missing_table VALUES (1)",
                "INSERT INTO results (id, score) VALUES (2, 20)").get();
        assertTrue(done);
        assertEquals(2, count(Result.TABLE_RESULTS));
    }

    /**
     * The database is first changed: consonants is emptied and one result is added. After the
     * helper is built with true, consonants holds 33 rows again and results is empty, so the
     * changed content was replaced.
     */
    @Test
    public void forcedHelperCopiesTheAssetAgain() {
        run(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase db) {
                db.delete("consonants", null, null);
                insertResult(db, 1, 1, 1, 50);
            }
        });
        assertEquals(0, count("consonants"));

        // The helper is only constructed and closed. The restore therefore has to happen without
        // any database being opened through this helper.
        new SqlOpenHelper(RuntimeEnvironment.getApplication(), DBConstants.DB_NAME, true).close();
        assertEquals(33, count("consonants"));
        assertEquals(0, count(Result.TABLE_RESULTS));
    }
}
