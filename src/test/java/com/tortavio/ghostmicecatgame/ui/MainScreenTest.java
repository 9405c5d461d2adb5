/*
 * Checks the main screen on a fresh start and after taps. With one profile, the profile spinner
 * and edit button stay hidden. The game choice and the sound and camera toggles are written to
 * shared preferences. A timed camera hint pops up and goes away. First-run hint views stay hidden
 * once their controls have been used. A shown picture is closed by a tap or by back.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsDefaultProfileAndTogglesSettings() {
        MainActivity main = AppRun.startMain(false).get();
        // Only the seeded profile exists, so only the add button is offered.
        assertEquals(View.GONE, main.findViewById(R.id.profileSpinner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.editCatButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.addCatButton).getVisibility());

        ((Spinner) main.findViewById(R.id.gamesSpinner)).setSelection(SharedPrefUtils.GAME_TYPE_XMAS_MICE);
        // The selection callback runs through the looper, so the test idles before reading the
        // stored game.
        AppRun.idle();
        assertEquals(SharedPrefUtils.GAME_TYPE_XMAS_MICE, SharedPrefUtils.getGame(main));

        // Sound starts on: one tap stores 0 and swaps which of the two sound buttons is visible.
        // Camera starts off: tapping its off button stores 1.
        main.findViewById(R.id.soundButton).performClick();
        assertEquals(0, SharedPrefUtils.getSettings(main).sound);
        assertEquals(View.VISIBLE, main.findViewById(R.id.soundOffButton).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.soundButton).getVisibility());
        main.findViewById(R.id.cameraOffButton).performClick();
        assertEquals(1, SharedPrefUtils.getSettings(main).takePicture);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cameraButton).getVisibility());
    }

    @Test
    public void cameraHintPopsUpAndHides() {
        AppRun.startMain(false);
        // Both waits advance the main looper's clock, not real time. Two seconds in the hint is
        // showing; seven seconds later it has been dismissed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(hint.isShowing());
    }

    @Test
    public void firstRunHintsShowUntilUsed() {
        MainActivity first = AppRun.startMain(false).get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.menu_hint).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.profile_hint).getVisibility());
        // Using the menu and add buttons once is enough: a second activity built in the same app
        // hides both hints, and the fragment hint as well.
        first.findViewById(R.id.menuButton).performClick();
        first.findViewById(R.id.addCatButton).performClick();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.menu_hint).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.profile_hint).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.fragment_hint).getVisibility());
    }

    @Test
    public void viewPictureShowsItUntilTapOrBack() throws Exception {
        MainActivity main = AppRun.startMain(false).get();
        // A small PNG in the cache folder gives viewPicture a real file path to decode.
        File file = new File(main.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View layout = main.findViewById(R.id.photoViewLayout);
        main.viewPicture(file.getPath());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // A tap on the picture hides its layout.
        main.findViewById(R.id.photoView).performClick();
        assertEquals(View.GONE, layout.getVisibility());
        main.viewPicture(file.getPath());
        // Back closes the picture first and leaves the activity running.
        main.onBackPressed();
        assertEquals(View.GONE, layout.getVisibility());
        assertFalse(main.isFinishing());
    }
}
