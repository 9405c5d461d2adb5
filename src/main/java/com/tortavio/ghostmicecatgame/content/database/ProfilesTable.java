/*
 * Holds the profiles schema: the column names shared with the content provider, the create
 * statement and a seed row. On a new database, onCreate creates the table and inserts one default
 * profile in a single transaction. onUpgrade drops the table and reruns onCreate, so after an
 * upgrade the table holds just the default row.
 */
package com.tortavio.ghostmicecatgame.content.database;

import android.database.sqlite.SQLiteDatabase;

public class ProfilesTable {


    public static final String TABLE_NAME = "profiles_table";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PICTURE_FILE_NAME = "picture_file_name";
    public static final String COLUMN_HIGH_SCORE = "high_score";
    public static final String COLUMN_MICE_NUMBER = "mice_number";
    public static final String COLUMN_MICE_SIZE = "mice_size";
    public static final String COLUMN_MICE_SPEED = "mice_speed";
    public static final String COLUMN_MICE_COLOUR = "mice_colour";
    public static final String COLUMN_BACKGROUND_COLOUR = "background_colour";

    /**
     * Columns left out of an insert take these defaults, and the unique constraint makes an insert
     * with an existing name fail.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text not null,"
            + COLUMN_PICTURE_FILE_NAME + " text null,"
            + COLUMN_HIGH_SCORE + " integer default 0,"
            + COLUMN_MICE_NUMBER + " integer default 6,"
            + COLUMN_MICE_SIZE + " integer default 500,"
            + COLUMN_MICE_SPEED + " integer default 4,"
            + COLUMN_MICE_COLOUR + " integer default 255,"
            + COLUMN_BACKGROUND_COLOUR + " integer default 0,"
            + "unique (" + COLUMN_NAME + "))";

    public static final String DEFAULT_NAME = "cat 1";
    /**
     * The values match the column list in order; because every column is given explicitly, this
     * row's values, such as -1 for the mice colour, are used instead of the column defaults.
     */
    private static final String DEFAULT_PROFILE = "insert into "
            + TABLE_NAME
            + "(" + COLUMN_NAME
            + "," + COLUMN_PICTURE_FILE_NAME
            + "," + COLUMN_HIGH_SCORE
            + "," + COLUMN_MICE_NUMBER
            + "," + COLUMN_MICE_SIZE
            + "," + COLUMN_MICE_SPEED
            + "," + COLUMN_MICE_COLOUR
            + "," + COLUMN_BACKGROUND_COLOUR
            + ") values ('"
            + DEFAULT_NAME
            + "', null, 0, 6, 500, 4, -1, -16119286)";

    public static void onCreate(SQLiteDatabase database) {
        // Both statements commit together when endTransaction runs after setTransactionSuccessful.
        database.beginTransaction();
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DEFAULT_PROFILE);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        // All rows, high scores included, are lost whatever the two version numbers are.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
