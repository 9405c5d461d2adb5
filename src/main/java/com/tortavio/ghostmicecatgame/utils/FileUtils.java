package com.tortavio.ghostmicecatgame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String APP_FOLDER = "profiles";

    /**
     * The app's private folder for the profile pictures "<id>" and "<id>_f"; made when missing.
     */
    public static File getAppFolder(Context context) {
        File folder = new File(context.getFilesDir(), APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Throws when the file cannot be written or the bitmap cannot be encoded.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("bitmap not saved: " + path);
            }
        }
    }

    /**
     * Returns null when the file cannot be read or decoded.
     */
    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
