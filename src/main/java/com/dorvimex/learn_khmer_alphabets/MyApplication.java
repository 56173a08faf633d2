/*
 * Runs once at process start: it builds the app's SQLite open helper under the file name from
 * DBConstants, hands it to DatabaseManager, and then loads the Battambang font files from assets
 * into static Typeface fields. Those fields are shared by the whole process and are set before any
 * activity's onCreate runs, because Application.onCreate is called first.
 */
package com.dorvimex.learn_khmer_alphabets;

import android.app.Application;
import android.graphics.Typeface;

import com.dorvimex.learn_khmer_alphabets.constants.DBConstants;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.SqlOpenHelper;

public class MyApplication extends Application {

    public static Typeface fontNormal, fontItalic, fontBold, fontBoldItalic,
            fontNormalNum, fontItalicNum, fontBoldNum, fontBoldItalicNum;

    @Override
    public void onCreate() {
        super.onCreate();

        SqlOpenHelper sqlOpenHelper = new SqlOpenHelper(getApplicationContext(),
                DBConstants.DB_NAME);
        DatabaseManager.initialize(sqlOpenHelper);

        initFont();
    }

    /**
     * Every field except fontBoldNum is loaded from the regular Battambang.ttf; only fontBoldNum
     * uses the bold file.
     */
    private void initFont() {
        fontNormal = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontItalic = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontBoldItalic = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontNormalNum = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontItalicNum = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
        fontBoldNum = Typeface.createFromAsset(getAssets(), "Battambang-Bold.ttf");
        fontBoldItalicNum = Typeface.createFromAsset(getAssets(), "Battambang.ttf");
    }
}
