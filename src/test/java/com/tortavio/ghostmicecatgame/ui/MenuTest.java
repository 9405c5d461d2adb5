/*
 * Opens the main overflow menu and invokes its items directly through onMenuItemClick. Toggle
 * items write settings. Game settings moves the pager to its settings page, where that item is
 * hidden. Share, privacy and other-apps start the expected screens. Reset high score asks first,
 * then zeroes both the saved and the shown score.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.Settings;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static int shownItems(MainActivity main) {
        // Taps the menu button and counts the rows in the latest popup. The popup's content view
        // is either the list itself or a view holding it under android.R.id.list, and both cases
        // are handled.
        main.findViewById(R.id.menuButton).performClick();
        AppRun.idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : content.findViewById(android.R.id.list);
        return list.getAdapter().getCount();
    }

    @Test
    public void menuItemsToggleSettingsAndOpenScreens() {
        MainActivity main = AppRun.startMain(false).get();
        // Nine items show on the gallery page.
        assertEquals(9, shownItems(main));
        // Each item flips its setting away from the default: sound and high-score inclusion go to
        // 0, photo-taking goes to 1.
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_sound));
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_take_photo));
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_include_highscore));
        Settings settings = SharedPrefUtils.getSettings(main);
        assertEquals(0, settings.sound);
        assertEquals(1, settings.takePicture);
        assertEquals(0, settings.includeHighScore);

        main.onMenuItemClick(new RoboMenuItem(R.id.ac_game_settings));
        // Page 1 of the gallery pager is the settings page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.galleryPager)).getCurrentItem());
        assertEquals(8, shownItems(main)); // game settings is hidden on the settings page

        main.onMenuItemClick(new RoboMenuItem(R.id.ac_share_app));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.tortavio.ghostmicecatgame"));
        main.onMenuItemClick(new RoboMenuItem(R.id.action_privacy_policy));
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_other_apps));
        AppRun.idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("OtherAppsDialogFragmentTag"));
    }

    @Test
    public void resetHighScoreAsksThenShowsZero() {
        MainActivity main = AppRun.startMain(false).get();
        // The score is saved to the database first, so the reset has to clear a stored value and
        // not only the in-memory one.
        main.getCurrentProfile().highScore = 5;
        DatabaseUtils.saveProfileHighScore(main, main.getCurrentProfile());
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_reset_highscore));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("0", ((TextView) main.findViewById(R.id.highScoreText)).getText().toString());
        // Reads the profile back from the database by name, so this checks the stored score rather
        // than the label.
        assertEquals(0, DatabaseUtils.loadProfile(main, "cat 1", false).highScore);
    }
}
