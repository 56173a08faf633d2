/*
 * Row model for the alphabet tables. The static names give the column keys and the five table
 * names, and the cursor constructor fills one object from the current row of a query on any of
 * those tables.
 */
package com.dorvimex.learn_khmer_alphabets.model;

import android.database.Cursor;

public class Alphabet {

    public static String COLUMN_ID = "id";
    public static String COLUMN_NAME = "name";
    public static String COLUMN_IMAGE = "image";
    public static String COLUMN_SOUND = "sound";
    public static String COLUMN_PAGING = "paging";
    public static String COLUMN_ORDERING = "ordering";

    /**
     * Each value equals its own position, so it can index TABLE_ALPHABETS: type 1 picks vowels and
     * type 4 picks big_consonants.
     */
    public static int[] TYPE_ALPHABETS = {0, 1, 2, 3, 4};

    public static String[] TABLE_ALPHABETS = {
            "consonants",
            "vowels",
            "numbers",
            "consonant_footers",
            "big_consonants"
    };

    private int id;
    private String name;
    private String image;
    private String sound;
    private int paging;
    private int ordering;

    /**
     * Reads from the cursor's current row, so the cursor must already be moved onto a row; a null
     * cursor leaves every field 0 or null.
     */
    public Alphabet(Cursor cursor) {
        if (cursor != null) {
            // If any read throws, for example on a column missing from the query, the remaining
            // reads are skipped and their fields keep their defaults, with no error shown.
            try {
                id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                image = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE));
                sound = cursor.getString(cursor.getColumnIndex(COLUMN_SOUND));
                paging = cursor.getInt(cursor.getColumnIndex(COLUMN_PAGING));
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getPaging() {
        return paging;
    }

    public void setPaging(int paging) {
        this.paging = paging;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }
}
