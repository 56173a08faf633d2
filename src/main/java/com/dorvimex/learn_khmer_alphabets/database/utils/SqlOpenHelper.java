/*
 * Opens an app database whose content ships as an asset file, which is copied over the database
 * file instead of building tables in onCreate. The first constructor copies only when the version
 * stored in shared preferences differs from DBConstants.DATABASE_VERSION. copyDataBase records the
 * new version after a successful copy, so the copy runs once per version. The second constructor
 * copies unconditionally when is_new is true. Static and private helpers copy the database file to
 * external storage or between two paths.
 */
package com.dorvimex.learn_khmer_alphabets.database.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dorvimex.learn_khmer_alphabets.constants.DBConstants;
import com.dorvimex.learn_khmer_alphabets.utils.DebugUtil;
import com.dorvimex.learn_khmer_alphabets.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class SqlOpenHelper extends SQLiteOpenHelper {

    private Context context;
    private String dbPath;
    private String dbName;
    public SQLiteDatabase db;

    public SqlOpenHelper(Context context, String db_name) {
        super(context, db_name, null, DBConstants.DATABASE_VERSION);
        this.context = context;
        this.dbName = db_name;
        this.dbPath = context.getDatabasePath(db_name).getPath();
        try {
            // Because the version check runs here, merely constructing the helper may overwrite
            // the database file with the asset copy.
            createDataBase();
        } catch (IOException e) {
            // An IOException from the copy is turned into an Error, so construction fails
            // outright.
            throw new Error("Unable to create database");
        }
    }

    public SqlOpenHelper(Context context, String db_name, boolean is_new) {
        super(context, db_name, null, DBConstants.DATABASE_VERSION);
        // With is_new false only the superclass is set up, and context, dbName and dbPath stay
        // null.
        if (is_new) {
            this.context = context;
            this.dbName = db_name;
            this.dbPath = context.getDatabasePath(db_name).getPath();
            try {
                // Opening once first makes the framework create the database file, so the copy has
                // a target to overwrite.
                this.getReadableDatabase();
                copyDataBase(context, this.dbPath, this.dbName);
            } catch (IOException e) {
                throw new Error("Unable to create database");
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static void exportDatabse(Context context, String databaseName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            DebugUtil.logInfo(new Exception(), "test sd=" + sd.getAbsolutePath());
            // Nothing is exported when external storage is not writable.
            if (sd.canWrite()) {
                // A package p and name n give //data//p//databases//n under the data directory;
                // File collapses the doubled separators.
                String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + databaseName;
                DebugUtil.logInfo(new Exception(), "test currentDBPath=" + currentDBPath);
                String backupDBPath = "backupname.db";
                File currentDB = new File(data, currentDBPath);
                // The backup always goes to one fixed file name at the storage root, replacing any
                // earlier backup.
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    try {
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        try {
                            // Copies the whole file in one channel transfer from position 0, and
                            // the nested finally blocks close both channels even when it fails.
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged with its message, and the caller gets no signal.
            DebugUtil.logInfo(new Exception(), "test Exception e=" + e.getMessage());
        }
    }

    private boolean isDifferenceVersionDatabase(int database_version) {
        int installed_database_version = SharedPrefUtils.getInt(context, DBConstants.DATABASE_VERSION_KEY);
        // Any mismatch counts, lower as well as higher.
        if (installed_database_version!=database_version) {
            return true;
        }
        return false;
    }

    /**
     * The asset opened has the same name as the database (getDatabaseName). The version is saved
     * only after the copy completes without an exception, so a failed copy is tried again by the
     * next version check.
     */
    private void copyDataBase(Context context, String dbPath, String dbName) throws IOException {
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(getDatabaseName());
        try {
            // get the path of app's default db
            SQLiteDatabase db = this.getReadableDatabase();
            String outputFileName = db.getPath();
            // Closed before the file is overwritten so no open connection keeps the old file
            // during the copy.
            db.close();

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outputFileName);
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns no more bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                //Close the streams, also when the copy fails
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
        // update current database version into application shared preferences
        SharedPrefUtils.setInt(context, DBConstants.DATABASE_VERSION_KEY, DBConstants.DATABASE_VERSION);
    }

    /**
     * Copies the file at DATABASE_PATH byte for byte to the path given as dbName, reading until
     * end of stream and closing both streams even on failure.
     */
    private void copyDataBaseFromSDCard(String DATABASE_PATH, String dbName) throws IOException {
        InputStream myInput = new FileInputStream(DATABASE_PATH);
        try {
            OutputStream myOutput = new FileOutputStream(dbName);
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                //Close the streams, also when the copy fails
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }

    private void createDataBase() throws IOException {
        if(isDifferenceVersionDatabase(DBConstants.DATABASE_VERSION)) {
            this.getReadableDatabase();
            copyDataBase(this.context, this.dbPath, this.dbName);
        }
    }

    /**
     * Empty, because the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, because a new DATABASE_VERSION is handled by createDataBase copying the asset again
     * rather than by migration steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }
}
