/*
 * Row model for the questions table. The static constants name the table and its twelve columns,
 * and the cursor constructor copies one row into the matching private fields, which the getters
 * and setters expose unchanged. The empty constructor gives an object with every int 0 and every
 * string null, to be filled by setters.
 */
package com.dorvimex.learn_khmer_alphabets.model;

import android.database.Cursor;

public class Question {

    public static String TABLE_QUESTIONS = "questions";
    /**
     * Each key must match a column name in the queried result, since the constructor looks columns
     * up by these strings.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_TITLE = "title";
    public static String COLUMN_INTRODUCE = "introduce";
    public static String COLUMN_TIMER = "timer";
    public static String COLUMN_MAX_SCORE = "max_score";
    public static String COLUMN_GRADE_ID = "grade_id";
    public static String COLUMN_ID_TYPE = "id_type";
    public static String COLUMN_MAX_RESULT = "max_result";
    public static String COLUMN_MAX_DIGIT_VALUE = "max_digit_value";
    public static String COLUMN_NB_DIGIT = "nb_digit";
    public static String COLUMN_OPERATIONS = "operations";
    public static String COLUMN_ORDERING = "ordering";

    /**
     * Fixed lists of grade and level numbers, 1 to 5 and 1 to 3; nothing in this class checks
     * grade_id against them.
     */
    public static int[] GRADES = {1,2,3,4,5};


    public static int[] LEVELS = {1,2,3};


    private int id;
    private String title;
    private String introduce;
    private int timer;
    private int max_score;
    private int grade_id;
    private int id_type;
    private int max_result;
    private int max_digit_value;
    private int nb_digit;
    private String operations;
    private int ordering;

    public Question() {
    }

    /**
     * Reads from the cursor's current row; a null cursor yields the same all-default object as the
     * empty constructor.
     */
    public Question(Cursor cursor) {
        if (cursor != null) {
            // Reads go in column order, and if one throws, for instance when a column is absent
            // from the query's projection, that field and every later one stay at 0 or null
            // without any error.
            try {
                id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                introduce = cursor.getString(cursor.getColumnIndex(COLUMN_INTRODUCE));
                timer = cursor.getInt(cursor.getColumnIndex(COLUMN_TIMER));
                max_score = cursor.getInt(cursor.getColumnIndex(COLUMN_MAX_SCORE));
                grade_id = cursor.getInt(cursor.getColumnIndex(COLUMN_GRADE_ID));
                id_type = cursor.getInt(cursor.getColumnIndex(COLUMN_ID_TYPE));
                max_result = cursor.getInt(cursor.getColumnIndex(COLUMN_MAX_RESULT));
                max_digit_value = cursor.getInt(cursor.getColumnIndex(COLUMN_MAX_DIGIT_VALUE));
                nb_digit = cursor.getInt(cursor.getColumnIndex(COLUMN_NB_DIGIT));
                // operations is kept as raw text; no parsing happens here.
                operations = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATIONS));
                ordering = cursor.getInt(cursor.getColumnIndex(COLUMN_ORDERING));
            } catch (Exception e) {
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    /**
     * Accessor names keep the underscored column names, so getMax_score maps to max_score.
     */
    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public int getMax_result() {
        return max_result;
    }

    public void setMax_result(int max_result) {
        this.max_result = max_result;
    }

    public int getMax_digit_value() {
        return max_digit_value;
    }

    public void setMax_digit_value(int max_digit_value) {
        this.max_digit_value = max_digit_value;
    }

    public int getNb_digit() {
        return nb_digit;
    }

    public void setNb_digit(int nb_digit) {
        this.nb_digit = nb_digit;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }
}
