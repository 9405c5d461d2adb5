/*
 * Checks a game round under Robolectric: MainActivity's start button builds the GameActivity
 * intent from the current profile, GameActivity is driven through an ActivityController, and a
 * touch on the first sprite catches the mouse, scores, plays a sound and, on pause, stores the
 * high score that MainActivity shows once it receives the result. The static helpers are shared
 * with PicturesTest. Game state such as Sprite.score and GameActivity.sprites is static, so the
 * helpers wait on it rather than on the activity.
 */
package com.tortavio.ghostmicecatgame.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.MainActivity;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    /**
     * The game is started asynchronously after the click, so this polls until an intent is
     * recorded, then takes it off the queue for the caller to build GameActivity from.
     */
    static Intent startGameFrom(MainActivity main) {
        main.findViewById(R.id.startButton).performClick();
        AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static void tap(Activity game, float x, float y) {
        // Only an ACTION_DOWN at time zero is sent, straight to onTouchEvent, so a catch needs no
        // move or up event.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static MouseSprite readyMouse() {
        // The first sprite is taken to be the mouse, and it counts as ready only once its bitmaps
        // are loaded and it is no longer paused.
        MouseSprite mouse = (MouseSprite) GameActivity.sprites[0];
        AppRun.waitFor(() -> mouse.mouseBitmaps != null && !mouse.paused.get());
        return mouse;
    }

    @Test
    public void catchSavesHighScoreShownAfterBack() {
        MainActivity main = AppRun.startMain(false).get();
        Intent intent = startGameFrom(main);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(main.getString(R.string.is_new_game_key), false));
        // The speed extra is the profile speed times 40, so the seeded speed of 4 gives 160.
        assertEquals(4 * 40, intent.getIntExtra(main.getString(R.string.speed_mice_key), 0));

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        MouseSprite mouse = readyMouse();
        tap(game, mouse.mouseX + mouse.mouseWidth / 2f, mouse.mouseY + mouse.mouseHeight / 2f);
        assertEquals(1, Sprite.score);
        SoundPool pool = ReflectionHelpers.getStaticField(GameActivity.class, "soundPool");
        // The catch sound is one of four clips, and any of them passes.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s1) || shadowOf(pool).wasResourcePlayed(R.raw.s2)
                || shadowOf(pool).wasResourcePlayed(R.raw.s3) || shadowOf(pool).wasResourcePlayed(R.raw.s4));
        assertFalse(mouse.isCaught(mouse.mouseX + 1, mouse.mouseY + 1)); // a caught mouse scores once

        // Pausing is what writes the score, so the row already holds 1 before the back press.
        controller.pause();
        assertEquals(1, DatabaseUtils.loadProfile(main, "cat 1", false).highScore);
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // MainActivity gets nothing on its own here; handing it the game's result intent is what
        // refreshes the high-score text.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        assertEquals("1", ((TextView) main.findViewById(R.id.highScoreText)).getText().toString());
        controller.stop().destroy();
    }

    @Test
    public void everyGameTypeLoadsItsSprites() {
        MainActivity main = AppRun.startMain(false).get();
        Sprite.IMAGE_SIZE = 200;
        for (boolean xmas : new boolean[]{false, true}) {
            assertTrue(Sprite.setBitmaps(main, xmas));
            for (android.graphics.Bitmap[] frames : new android.graphics.Bitmap[][]{Sprite.ebms, Sprite.wbms, Sprite.nbms,
                    Sprite.sbms, Sprite.nebms, Sprite.nwbms, Sprite.sebms, Sprite.swbms}) {
                // A frame at index 11 in each of the eight direction arrays means every direction
                // loaded at least twelve frames.
                assertNotNull(frames[11]);
            }
            assertNotNull(Sprite.smokes[23]);
        }
        // Both new game types must reach a mouse with its frames and smoke loaded, going through
        // the real start path.
        for (int type : new int[]{SharedPrefUtils.GAME_TYPE_NEW_MICE, SharedPrefUtils.GAME_TYPE_NEW_XMAS_MICE}) {
            SharedPrefUtils.setGame(main, type);
            ActivityController<GameActivity> controller =
                    Robolectric.buildActivity(GameActivity.class, startGameFrom(main)).setup();
            MouseSprite mouse = readyMouse();
            assertNotNull(mouse.mouseBitmaps[7]);
            assertNotNull(mouse.smokeBitmaps[15]);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void spritesThatCannotLoadShowTheMemoryDialog() {
        MainActivity main = AppRun.startMain(false).get();
        SharedPrefUtils.setGame(main, SharedPrefUtils.GAME_TYPE_CLASSIC_MICE);
        // A mice size of zero makes the sprites fail to load, so pressing start shows the memory
        // dialog instead of launching.
        main.onMiceSizeChange(0);
        main.findViewById(R.id.startButton).performClick();
        // The dialog appears only after the load attempt, so the test polls for its title.
        AppRun.waitFor(() -> "Not enough memory".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
