/*
 * Opens the app's SQLite file "mice_catch.db" and hands table creation and version upgrades to
 * ProfilesTable, so the profiles schema is defined in one place.
 */
package com.tortavio.ghostmicecatgame.content.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mice_catch.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every stored profile.
     */
    private static final int DATABASE_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ProfilesTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ProfilesTable.onUpgrade(db, oldVersion, newVersion);
    }
}
