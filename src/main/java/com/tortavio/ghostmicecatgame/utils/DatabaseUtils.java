package com.tortavio.ghostmicecatgame.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;
import com.tortavio.ghostmicecatgame.content.provider.MiceCatchContentProvider;
import com.tortavio.ghostmicecatgame.model.CatProfile;

import java.io.File;

/**
 * Profile reads and writes through the content provider, so its observers see every change.
 */
public class DatabaseUtils {

    /**
     * Returns null when no profile has that name. The picture is read only withPicture and when
     * the row names a picture file.
     */
    public static CatProfile loadProfile(Context context, String name, boolean withPicture) {
        try (Cursor cursor = context.getContentResolver().query(MiceCatchContentProvider.PROFILES_CONTENT_URI, null,
                ProfilesTable.COLUMN_NAME + "=?", new String[]{name}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Bitmap picture = null;
            String pictureFileName = cursor.getString(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_PICTURE_FILE_NAME));
            if (withPicture && pictureFileName != null) {
                picture = FileUtils.readBitmap(new File(FileUtils.getAppFolder(context), pictureFileName).getAbsolutePath());
            }
            return new CatProfile(cursor.getString(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_NAME)), picture,
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_HIGH_SCORE)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_MICE_NUMBER)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_MICE_SIZE)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_MICE_SPEED)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_MICE_COLOUR)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(ProfilesTable.COLUMN_BACKGROUND_COLOUR)));
        }
    }

    public static void updateProfileSettings(Context context, CatProfile profile) {
        update(context, profile, settingsValues(profile));
    }

    public static void saveProfileHighScore(Context context, CatProfile profile) {
        ContentValues values = new ContentValues();
        values.put(ProfilesTable.COLUMN_HIGH_SCORE, profile.highScore);
        update(context, profile, values);
    }

    public static void resetProfileHighScore(Context context, CatProfile profile) {
        profile.highScore = 0;
        saveProfileHighScore(context, profile);
    }

    /**
     * Inserts a profile named ProfilesTable.DEFAULT_NAME with CatProfile()'s values and returns it
     * with its new id.
     */
    public static CatProfile insertDefaultProfile(Context context) {
        CatProfile profile = new CatProfile();
        ContentValues values = settingsValues(profile);
        values.put(ProfilesTable.COLUMN_NAME, profile.name);
        values.put(ProfilesTable.COLUMN_HIGH_SCORE, profile.highScore);
        Uri uri = context.getContentResolver().insert(MiceCatchContentProvider.PROFILES_CONTENT_URI, values);
        profile.id = uri.getLastPathSegment();
        return profile;
    }

    private static ContentValues settingsValues(CatProfile profile) {
        ContentValues values = new ContentValues();
        values.put(ProfilesTable.COLUMN_MICE_NUMBER, profile.miceNum);
        values.put(ProfilesTable.COLUMN_MICE_SPEED, profile.miceSpeed);
        values.put(ProfilesTable.COLUMN_MICE_SIZE, profile.miceSize);
        values.put(ProfilesTable.COLUMN_MICE_COLOUR, profile.miceColour);
        values.put(ProfilesTable.COLUMN_BACKGROUND_COLOUR, profile.backgroundColour);
        return values;
    }

    private static void update(Context context, CatProfile profile, ContentValues values) {
        context.getContentResolver().update(MiceCatchContentProvider.PROFILES_CONTENT_URI, values,
                ProfilesTable.COLUMN_ID + "=?", new String[]{profile.id});
    }
}
