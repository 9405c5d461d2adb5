/*
 * Seeds JPEG files into the camera media folder, opens the main screen and checks the gallery
 * pager. The pager lists the pictures, opens one full screen, shares it with the high score drawn
 * on it, and deletes pictures until the gallery hides. ProfilesTest reuses the putPicture, shared
 * and hasWhiteInLowerRight helpers. NATIVE graphics mode gives Bitmaps real pixels, so colour
 * checks on shared images see the actual drawing.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.utils.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void clearFileProviderCache() {
        // Clears AppRun's file provider cache before each test, because each test writes and
        // shares its own files.
        AppRun.clearFileProviderCache();
    }

    /**
     * Writes a 400 by 200 solid blue JPEG into the media folder, creating the folder if needed,
     * and sets its modified time. The test expects the picture with the larger time, IMG_2, to be
     * the newest.
     */
    static File putPicture(String name, long time) throws IOException {
        File folder = CameraUtils.getMediaStorageFolder();
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    static boolean hasWhiteInLowerRight(Bitmap bitmap) {
        // Scans the lower-right quarter for a pixel whose red and green are both above 200; on the
        // blue pictures used here only light paint, such as a drawn score, gives such a pixel.
        for (int x = bitmap.getWidth() / 2; x < bitmap.getWidth(); x++) {
            for (int y = bitmap.getHeight() / 2; y < bitmap.getHeight(); y++) {
                if (Color.red(bitmap.getPixel(x, y)) > 200 && Color.green(bitmap.getPixel(x, y)) > 200) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a share button and reads back the picture that the ACTION_SEND intent carries. */
    static Bitmap shared(MainActivity main, int shareButton) throws IOException {
        main.findViewById(shareButton).performClick();
        // Polls with AppRun.waitFor until a started activity is recorded, instead of assuming the
        // share intent is sent at once.
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The picture travels as a content URI and is read back through the resolver, as a
        // receiving app would read it.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void click(int button) {
        // Presses a button on the most recently shown AlertDialog, then idles so its effects are
        // visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRun.idle();
    }

    @Test
    public void picturesShowShareAndDelete() throws Exception {
        File older = putPicture("IMG_1.jpg", 1_000_000L);
        File newer = putPicture("IMG_2.jpg", 2_000_000L);
        MainActivity main = AppRun.startMain(false).get();
        View galleryLayout = main.findViewById(R.id.galleryLayout);
        ViewPager pager = galleryLayout.findViewById(R.id.galleryPager);
        assertEquals(View.VISIBLE, galleryLayout.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // With two pictures the pager opens on index 1.
        assertEquals(1, pager.getCurrentItem()); // the newest

        // Tapping a page shows the full-screen pager; back hides it again without finishing the
        // activity.
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainGalleryPager).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.mainGalleryPager).getVisibility());

        // A non-zero score makes the shared image carry the drawing that hasWhiteInLowerRight
        // detects.
        main.getCurrentProfile().highScore = 7;
        assertTrue(hasWhiteInLowerRight(shared(main, R.id.shareGalleryButton)));

        main.findViewById(R.id.deleteGalleryButton).performClick();
        // Positive deletes the page on show, the newer picture, which leaves one.
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(1, pager.getAdapter().getCount());

        main.findViewById(R.id.deleteGalleryButton).performClick();
        // The last delete takes two taps, neutral and then positive on the dialog that follows.
        // Afterwards the file and the now-empty media folder are gone and the gallery is hidden.
        click(DialogInterface.BUTTON_NEUTRAL);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertFalse(CameraUtils.getMediaStorageFolder().exists());
        assertEquals(View.GONE, galleryLayout.getVisibility());
    }
}
