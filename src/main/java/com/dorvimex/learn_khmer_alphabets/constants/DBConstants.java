/*
 * Fixed database settings shared as static constants: the SQLite file name, schema version and
 * version-storage key.
 */
package com.dorvimex.learn_khmer_alphabets.constants;

public final class DBConstants {

    private DBConstants() {
        // prevent instantiation
    }

    public static final String DB_NAME = "khmer_alphabets.sqlite";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_VERSION_KEY = "database_version";
}
