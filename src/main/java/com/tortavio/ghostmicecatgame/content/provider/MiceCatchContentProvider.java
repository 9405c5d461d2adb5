/*
 * Exposes the profiles table through content URIs: "profile" addresses the whole table and
 * "profile/<number>" addresses one row by _id. Query, insert, update and delete each match the URI
 * to one of the two codes, build the SQL against ProfilesTable through the DBOpenHelper created in
 * onCreate, and throw IllegalArgumentException for any other URI. Writes call notifyChange on the
 * URI they were given, and query cursors register for their URI, so readers can refresh after a
 * change.
 */
package com.tortavio.ghostmicecatgame.content.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.tortavio.ghostmicecatgame.content.database.DBOpenHelper;
import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;

public class MiceCatchContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.tortavio.ghostmicecatgame.content.provider";

    private static final String PROFILES_BASE_PATH = "profile";
    public static final Uri PROFILES_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + PROFILES_BASE_PATH);

    private static final int PROFILES = 10;
    private static final int PROFILE_ID = 20;

    /**
     * Because "#" matches only digits, a URI such as profile/abc gets NO_MATCH and is rejected,
     * and the last path segment spliced into the SQL below is always a number.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, PROFILES_BASE_PATH, PROFILES);
        sURIMatcher.addURI(AUTHORITY, PROFILES_BASE_PATH + "/#", PROFILE_ID);
    }

    private DBOpenHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file lazily, so the database is created or upgraded on the
        // first getWritableDatabase call, not here.
        databaseHelper = new DBOpenHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        switch (sURIMatcher.match(uri)) {
            case PROFILES:
                queryBuilder.setTables(ProfilesTable.TABLE_NAME);
                break;
            case PROFILE_ID:
                queryBuilder.setTables(ProfilesTable.TABLE_NAME);
                // For profile/3 this adds "_id=3", which the builder ANDs with any selection the
                // caller passes.
                queryBuilder.appendWhere(ProfilesTable.COLUMN_ID + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Cursor cursor = queryBuilder.query(sqLiteDatabase, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor to be told of changes notified for this URI, which insert, update
        // and delete below report.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        long id = 0;
        // Only the table URI accepts inserts; a row URI such as profile/3 is rejected.
        switch (uriType) {
            case PROFILES:
                // SQLiteDatabase.insert returns -1 instead of throwing when the row is refused,
                // for example for a duplicate or null name, so the URI returned then ends in /-1.
                id = sqLiteDatabase.insert(ProfilesTable.TABLE_NAME, null,
                        values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers of this URI are notified whether or not a row was added.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.parse(PROFILES_CONTENT_URI + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            // A null selection here deletes every profile.
            case PROFILES:
                rowsDeleted = sqLiteDatabase.delete(ProfilesTable.TABLE_NAME,
                        selection, selectionArgs);
                break;
            case PROFILE_ID:
                String id = uri.getLastPathSegment();
                // With no selection, only the id condition applies. Otherwise the two are joined
                // and the caller's args bind to the selection, e.g. profile/3 with "name=?" gives
                // "_id=3 and (name=?)"; the parentheses keep an OR in it to that row.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete(ProfilesTable.TABLE_NAME,
                            ProfilesTable.COLUMN_ID + "=" + id, null);
                } else {
                    rowsDeleted = sqLiteDatabase.delete(ProfilesTable.TABLE_NAME,
                            ProfilesTable.COLUMN_ID + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case PROFILES:
                // With a null selection, every profile gets the new values.
                rowsUpdated = sqLiteDatabase.update(ProfilesTable.TABLE_NAME,
                        values, selection, selectionArgs);
                break;
            case PROFILE_ID:
                String id = uri.getLastPathSegment();
                // Same rule as delete: the id condition alone, or "_id=<id> and (<selection>)" with
                // the caller's args.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update(ProfilesTable.TABLE_NAME,
                            values, ProfilesTable.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqLiteDatabase.update(ProfilesTable.TABLE_NAME,
                            values, ProfilesTable.COLUMN_ID + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers of the given URI are notified whatever the number of rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
