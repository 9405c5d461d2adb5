/*
 * Checks SettingsFragment, reached by paging MainActivity's gallery pager to its second page. Seek
 * bars, sound radios and colour pickers write to the "cat 1" profile row or to the shared
 * settings, and the next start intent must carry those values; each check reads the row back from
 * the database. The colour picker is driven by touching its hue and brightness views at fixed
 * fractions, and the shown colours are checked by rendering drawables to pixels.
 */
package com.tortavio.ghostmicecatgame.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.ui.MainActivity;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * pick() touches a third of the way across the hue view for 120 of 360, the top edge for full
     * saturation, and the middle of the brightness view for 0.5.
     */
    private static final int PICKED = Color.HSVToColor(new float[]{120f, 1f, 0.5f}); // what pick() touches

    private MainActivity main;
    private SettingsFragment settings;
    private View page;

    private void openSettings() {
        main = AppRun.startMain(false).get();
        ((ViewPager) main.findViewById(R.id.galleryPager)).setCurrentItem(1); // the swipe
        // Idling lets the pager create the fragment's page before it is looked up.
        AppRun.idle();
        settings = (SettingsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get();
        page = settings.requireView();
    }

    /** A finger on the bar: it moves, then the fragment hears it from the user. */
    private void drag(int barId, int progress) {
        SeekBar bar = page.findViewById(barId);
        bar.setProgress(progress);
        // setProgress on its own reaches the fragment with fromUser false, which is not saved, so
        // the user flag is passed by hand.
        settings.onProgressChanged(bar, progress, true);
    }

    /**
     * Reloads the row on every call, so assertions see what was stored.
     */
    private CatProfile row() { return DatabaseUtils.loadProfile(main, "cat 1", false); }

    /** Opens a picker, checks its start colour, picks hue 120 at half brightness. */
    private AlertDialog pick(int buttonId, int startColour) {
        page.findViewById(buttonId).performClick();
        AppRun.idle();
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragmentTag");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // getColor is called by reflection on the hue view to confirm the picker opened on the
        // current colour.
        assertEquals(startColour, (int) ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.top), "getColor"));
        touch(dialog.findViewById(R.id.top), 1 / 3f, 0f);
        touch(dialog.findViewById(R.id.bottom), 0.5f, 0.5f);
        return dialog;
    }

    private static void touch(View view, float fx, float fy) { // the shown dialog is laid out already
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fx * view.getWidth(), fy * view.getHeight(), 0));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppRun.idle(); // the button's click is posted
    }

    /** Whether the drawable's brightest opaque pixel is the colour: a tinted icon's near-white parts take the tint. */
    private static boolean shows(int colour, Drawable drawable) {
        // The intrinsic width and height must be positive, since createBitmap rejects an empty
        // size.
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight(), best = 0;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        for (int i = 0; i < w * h; i++) {
            int p = bitmap.getPixel(i % w, i / w);
            // best starts as 0, transparent black with zero luminance, so a drawable with no
            // opaque pixel is compared as black.
            if (Color.alpha(p) == 255 && Color.luminance(p) > Color.luminance(best)) best = p;
        }
        // The match allows a summed channel distance under 24: a pixel off by 10 in red and 10 in
        // green passes at 20, while one off by 12 in all three channels fails at 36.
        return Math.abs(Color.red(best) - Color.red(colour)) + Math.abs(Color.green(best) - Color.green(colour))
                + Math.abs(Color.blue(best) - Color.blue(colour)) < 24;
    }

    @Test
    public void barsAndSoundReachTheNextGame() {
        openSettings();
        // Each bar stores its progress plus an offset: mice 4 becomes 5, speed 6 becomes 7, size
        // 150 becomes 250.
        drag(R.id.miceSeekBar, 4);
        drag(R.id.speedSeekBar, 6);
        drag(R.id.sizeSeekBar, 150);
        page.findViewById(R.id.radio_every_seconds).performClick();
        drag(R.id.miceSoundSeekBar, 12);
        CatProfile row = row();
        assertEquals("5 7 250", row.miceNum + " " + row.miceSpeed + " " + row.miceSize);
        assertEquals(" 5", ((TextView) page.findViewById(R.id.numMiceText)).getText().toString());

        page.findViewById(R.id.backButton).performClick();
        // Back returns the pager to its first page before start is pressed.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.galleryPager)).getCurrentItem());
        main.findViewById(R.id.startButton).performClick();
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent game = shadowOf(main).getNextStartedActivity();
        // The new speed of 7 reaches the game as 7 times 40, every-seconds mode is 3, and the
        // bar's 12 passes through unchanged.
        assertEquals(7 * 40, game.getIntExtra(main.getString(R.string.speed_mice_key), 0));
        assertEquals(3, game.getIntExtra(main.getString(R.string.mice_sound_mode_key), 0));
        assertEquals(12, game.getIntExtra(main.getString(R.string.mice_sound_value_key), 0));
    }

    @Test
    public void barsShowTheProfileAndProgrammaticMovesAreNotSaved() {
        openSettings();
        SeekBar speed = page.findViewById(R.id.speedSeekBar);
        assertEquals(3, speed.getProgress()); // the seed's speed 4
        assertEquals(400, ((SeekBar) page.findViewById(R.id.sizeSeekBar)).getProgress()); // size 500
        settings.onProgressChanged(speed, 8, false);
        assertEquals(4, row().miceSpeed);
    }

    @Test
    public void onlyEverySecondsEnablesTheSecondsBarAndZeroIsStoredAsOne() {
        openSettings();
        SeekBar seconds = page.findViewById(R.id.miceSoundSeekBar);
        int[] radios = {R.id.radio_off, R.id.radio_random, R.id.radio_every_seconds};
        // The radios map in order to modes 1, 2 and 3, and the seconds bar is checked both
        // disabled and enabled along the way.
        for (int mode = 1; mode <= 3; mode++) {
            page.findViewById(radios[mode - 1]).performClick();
            assertEquals(mode, SharedPrefUtils.getSettings(main).miceSoundMode);
            assertEquals(mode == 3, seconds.isEnabled());
        }
        // Dragging to 0 is stored as 1, the bar itself is pushed back to 1, and the radio label
        // shows it with two digits.
        drag(R.id.miceSoundSeekBar, 0);
        assertEquals(1, SharedPrefUtils.getSettings(main).miceSoundValue);
        assertEquals(1, seconds.getProgress());
        assertTrue(((TextView) page.findViewById(R.id.radio_every_seconds)).getText().toString().contains("01"));
    }

    @Test
    public void infoShowsTheVersion() {
        openSettings();
        page.findViewById(R.id.infoImage).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing() && shadowOf(info).getMessage().toString().startsWith("Version:"));
    }

    @Test
    public void mouseColourIsPickedStoredAndShown() {
        openSettings();
        AlertDialog dialog = pick(R.id.mouseColorButton, Color.WHITE);
        // The preview's left compound drawable takes the picked colour before the dialog is
        // confirmed.
        assertTrue(shows(PICKED, ((TextView) dialog.findViewById(R.id.color)).getCompoundDrawables()[0]));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PICKED, row().miceColour);
        // The colour box updates after the press, so the test polls until it shows the colour.
        AppRun.waitFor(() -> shows(PICKED, ((ImageView) page.findViewById(R.id.colorBox)).getDrawable()));
    }

    @Test
    public void backgroundColourIsPickedStoredAndShownAndCancelKeepsIt() {
        openSettings();
        // The background picker opens on the stored background colour rather than on white.
        AlertDialog dialog = pick(R.id.bgColorButton, 0xFF0A0A0A);
        assertEquals(PICKED, ((ColorDrawable) dialog.findViewById(R.id.backgroundView).getBackground()).getColor());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PICKED, row().backgroundColour);
        // The box's background, not its image, carries the background colour.
        AppRun.waitFor(() -> ((ColorDrawable) page.findViewById(R.id.colorBox).getBackground()).getColor() == PICKED);

        // Cancelling a second picker must leave the mouse colour white and remove the picker
        // fragment.
        press(pick(R.id.mouseColorButton, Color.WHITE), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.WHITE, row().miceColour);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragmentTag"));
    }
}
