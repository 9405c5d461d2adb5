/*
 * Checks the static helpers in utils, covering both success and null or failure returns:
 * DatabaseUtils working through the content provider, and FileUtils and GraphicsUtils working on
 * the app and media folders. Only the database test registers the provider; the file tests use
 * real files.
 */
package com.tortavio.ghostmicecatgame.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.content.provider.MiceCatchContentProvider;
import com.tortavio.ghostmicecatgame.model.CatProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The rules the profile, picture and gallery jobs rest on: the null and failure paths of the
 * helpers in utils.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Before
    public void clearFileProviderCache() {
        // Runs before every test, so a file-provider setup cached by an earlier test cannot carry
        // into the next one.
        AppRun.clearFileProviderCache();
    }

    private Context context() {
        // Registers the provider under its authority so DatabaseUtils calls reach it.
        Robolectric.setupContentProvider(MiceCatchContentProvider.class, "com.tortavio.ghostmicecatgame.content.provider");
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void databaseUtilsLoadsSavesAndResetsProfiles() {
        Context context = context();
        // An unknown name returns null rather than a default profile.
        assertNull(DatabaseUtils.loadProfile(context, "nobody", true));
        CatProfile cat = DatabaseUtils.loadProfile(context, "cat 1", true);
        assertNull(cat.picture); // no picture file named in the row
        cat.highScore = 9;
        cat.miceNum = 3;
        // The high score and the settings are saved by separate calls, and the reload shows both
        // reached the row.
        DatabaseUtils.saveProfileHighScore(context, cat);
        DatabaseUtils.updateProfileSettings(context, cat);
        CatProfile again = DatabaseUtils.loadProfile(context, "cat 1", false);
        assertEquals(9, again.highScore);
        assertEquals(3, again.miceNum);
        // Reset clears the score on the passed object as well as in the row.
        DatabaseUtils.resetProfileHighScore(context, again);
        assertEquals(0, again.highScore);
        assertEquals(0, DatabaseUtils.loadProfile(context, "cat 1", false).highScore);

        // With every profile row deleted, inserting the default profile must recreate the "cat 1"
        // row that load finds by name.
        context.getContentResolver().delete(MiceCatchContentProvider.PROFILES_CONTENT_URI, null, null);
        CatProfile inserted = DatabaseUtils.insertDefaultProfile(context);
        assertEquals(inserted.id, DatabaseUtils.loadProfile(context, "cat 1", false).id);
    }

    @Test
    public void fileUtilsFailurePaths() throws IOException {
        File folder = FileUtils.getAppFolder(RuntimeEnvironment.getApplication());
        // A missing file reads as null, while saving into a missing directory throws IOException.
        assertNull(FileUtils.readBitmap(new File(folder, "missing").getPath()));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertThrows(IOException.class, () -> FileUtils.saveBitmap(bitmap, new File(folder, "no/such/dir").getPath()));
        String path = new File(folder, "1").getPath();
        FileUtils.saveBitmap(bitmap, path);
        assertEquals(4, FileUtils.readBitmap(path).getWidth());
    }

    @Test
    public void graphicsUtilsNullAndFailurePaths() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(GraphicsUtils.getImageFilePathList()); // no media folder yet
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        assertNull(GraphicsUtils.getImageUri(context, null, "cat"));
        // A null bitmap, or a name with missing directories, gives null; a plain name gives a
        // content URI.
        assertNull(GraphicsUtils.getImageUri(context, red, "no/such/dir"));
        Uri uri = GraphicsUtils.getImageUri(context, red, "cat");
        assertEquals("content", uri.getScheme());

        // With a null second argument, the 40 by 20 red source still reads red at (35, 15), so the
        // result keeps at least that size and the source colour.
        assertEquals(Color.RED, GraphicsUtils.manageBitmap(red, null, 10, context.getResources()).getPixel(35, 15));
        Bitmap resized = GraphicsUtils.getResizedBitmap(red, 10, 10);
        assertEquals(10, resized.getWidth());
        // Resizing keeps the aspect ratio: 40 by 20 scaled by 10/40 = 0.25 gives 10 by 5.
        assertEquals(5, resized.getHeight());
        Bitmap half = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        half.setPixel(0, 0, Color.rgb(200, 0, 100));
        half.setPixel(1, 0, Color.rgb(0, 100, 0));
        // The dominant colour is the channel mean: red (200+0)/2 = 100, green (0+100)/2 = 50, blue
        // (100+0)/2 = 50.
        assertEquals(Color.rgb(100, 50, 50), GraphicsUtils.getDominantColor(half));
        assertArrayEquals(new byte[]{1, 2, 3}, GraphicsUtils.bytesFromInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3})));
    }

    @Test
    public void imageListIsOldestFirst() throws IOException {
        File media = CameraUtils.getMediaStorageFolder();
        media.mkdirs();
        File newer = new File(media, "IMG_a.jpg");
        File older = new File(media, "IMG_b.jpg");
        newer.createNewFile();
        older.createNewFile();
        // IMG_a sorts first by name but is given the later time, so only ordering by last-modified
        // time puts IMG_b first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        List<String> paths = GraphicsUtils.getImageFilePathList();
        assertEquals(older.getAbsolutePath(), paths.get(0));
        assertNotNull(paths.get(1));
    }
}
