/*
 * Row model for the results table, read from a Cursor row and written back through
 * getContentValues, for example as the values of a DatabaseParams.Insert. Unlike the other models,
 * only the table name is static. The column keys are private instance fields, so query-building
 * code outside this class cannot see them.
 */
package com.dorvimex.learn_khmer_alphabets.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Result {
    public static String TABLE_RESULTS = "results";
    private String COLUMN_ID = "id";
    private String COLUMN_ID_TYPE_ALPHABET = "id_type_alphabet";
    private String COLUMN_NAME_TYPE_ALPHABET = "name_type_alphabet";
    private String COLUMN_SCORE = "score";
    private String COLUMN_CONGRATULATION = "congratulation";
    private String COLUMN_WELL_DONE = "well_done";
    private String COLUMN_PASSED = "passed";
    private String COLUMN_CREATED = "created";
    private String COLUMN_MIN_SCORE = "min_score";
    private String COLUMN_MAX_SCORE = "max_score";

    /**
     * Held as a long, matching the getLong read and the long row id that SQLiteDatabase.insert
     * returns.
     */
    private long id;
    private int id_type_alphabet;
    private String name_type_alphabet;
    private int score;
    private String congratulation;
    private String well_done;
    private String passed;
    private String created;
    private int min_score;
    private int max_score;


    public Result() {
    }

    /**
     * Reads nine columns from the cursor's current row; created is not read, so it stays null in a
     * loaded object.
     */
    public Result(Cursor cursor) {
        if (cursor != null) {
            // If any read throws, the remaining fields are skipped and keep 0 or null, with no
            // error raised.
            try {
                id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                id_type_alphabet = cursor.getInt(cursor.getColumnIndex(COLUMN_ID_TYPE_ALPHABET));
                name_type_alphabet = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TYPE_ALPHABET));
                score = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE));
                congratulation = cursor.getString(cursor.getColumnIndex(COLUMN_CONGRATULATION));
                well_done = cursor.getString(cursor.getColumnIndex(COLUMN_WELL_DONE));
                passed = cursor.getString(cursor.getColumnIndex(COLUMN_PASSED));
                min_score = cursor.getInt(cursor.getColumnIndex(COLUMN_MIN_SCORE));
                max_score = cursor.getInt(cursor.getColumnIndex(COLUMN_MAX_SCORE));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills eight columns: id, id_type_alphabet, name_type_alphabet, created, score,
     * congratulation, well_done and passed. min_score and max_score are not included, so writes
     * made with these values leave those columns untouched.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The row is written with whatever id the object holds, which is 0 for a Result made with
        // the empty constructor.
        values.put(COLUMN_ID, id);
        values.put(COLUMN_ID_TYPE_ALPHABET, id_type_alphabet);
        values.put(COLUMN_NAME_TYPE_ALPHABET, name_type_alphabet);
        // A null string, such as an unset created, is stored as a NULL value.
        values.put(COLUMN_CREATED, created);
        values.put(COLUMN_SCORE, score);
        values.put(COLUMN_CONGRATULATION, congratulation);
        values.put(COLUMN_WELL_DONE, well_done);
        values.put(COLUMN_PASSED, passed);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCongratulation() {
        return congratulation;
    }

    public void setCongratulation(String congratulation) {
        this.congratulation = congratulation;
    }

    public String getWell_done() {
        return well_done;
    }

    public void setWell_done(String well_done) {
        this.well_done = well_done;
    }

    public String getPassed() {
        return passed;
    }

    public void setPassed(String passed) {
        this.passed = passed;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getId_type_alphabet() {
        return id_type_alphabet;
    }

    public void setId_type_alphabet(int id_type_alphabet) {
        this.id_type_alphabet = id_type_alphabet;
    }

    public String getName_type_alphabet() {
        return name_type_alphabet;
    }

    public void setName_type_alphabet(String name_type_alphabet) {
        this.name_type_alphabet = name_type_alphabet;
    }

    public int getMin_score() {
        return min_score;
    }

    public void setMin_score(int min_score) {
        this.min_score = min_score;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }
}
