/*
 * Drives the main activity through repeated fresh starts and menu taps. It checks which
 * store-linking dialog appears and what its buttons start. Starts are counted across activities,
 * so each loop's count matters: the rate dialog appears on one particular start and never again
 * once answered. Robolectric's checkActivities(true) makes an unresolvable activity start throw,
 * which is how these tests reach the no-store toast. install() registers a launcher activity so
 * the package manager sees an app as installed.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.promo.PromoDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Rate-us, other apps and the Cat Piano promo: the dialogs that send the player to a store page.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static void install(String packageName) {
        // Registers a MAIN/LAUNCHER filter for packageName's ".Main" activity, so that
        // getLaunchIntentForPackage finds the package as if the app were installed.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static MainActivity freshStart() {
        // Builds and resumes a new MainActivity, then drains pending work with AppRun.idle so
        // dialogs posted during start are attached before a lookup; each call counts as one more
        // start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle();
        return main;
    }

    private static DialogFragment shown(MainActivity main, String tag) {
        // Returns null when no fragment with this tag is attached, which the assertNull checks
        // rely on.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void rateUsOnSixthStartThenNever() {
        // startMain gives the first start; the four fresh starts below are starts two to five, so
        // the dialog first appears on the sixth.
        AppRun.startMain(false);
        for (int i = 0; i < 4; i++) {
            assertNull(shown(freshStart(), "RateUsDialogFragmentTag"));
        }
        MainActivity sixth = freshStart();
        // Answering "never" is remembered across activities: none of the seven starts that follow
        // shows the rate dialog.
        shown(sixth, "RateUsDialogFragmentTag").getDialog().findViewById(R.id.rateNever).performClick();
        for (int i = 0; i < 7; i++) {
            assertNull(shown(freshStart(), "RateUsDialogFragmentTag"));
        }
    }

    @Test
    public void rateNowOpensStoreOrToasts() {
        AppRun.startMain(false);
        MainActivity main = null;
        // Together with startMain these five starts make six, the start that shows the dialog.
        for (int i = 0; i < 5; i++) {
            main = freshStart();
        }
        // With unresolvable starts now throwing, "rate now" cannot reach a store, so the no-store
        // toast is expected instead.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        shown(main, "RateUsDialogFragmentTag").getDialog().findViewById(R.id.rateNow).performClick();
        assertEquals(main.getString(R.string.no_play_store), ShadowToast.getTextOfLatestToast());
        // Turned off again so later starts succeed; the six starts after it show that even a
        // failed rate-now answer ends the prompts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(false);
        for (int i = 0; i < 6; i++) {
            assertNull(shown(freshStart(), "RateUsDialogFragmentTag"));
        }
    }

    @Test
    public void otherAppsLaunchInstalledElseStoreElseToast() {
        // Cat Meow is installed, so its button launches the app itself rather than a store page.
        install("com.tortavio.catmeow");
        MainActivity main = AppRun.startMain(false).get();
        // Drops activities started during launch, so the next read returns the one started by the
        // dialog button.
        shadowOf(main).clearNextStartedActivities();
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_other_apps));
        AppRun.idle();
        shown(main, "OtherAppsDialogFragmentTag").getDialog().findViewById(R.id.buttonCatMeow).performClick();
        assertEquals("com.tortavio.catmeow", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        main.onMenuItemClick(new RoboMenuItem(R.id.ac_other_apps));
        AppRun.idle();
        // Cat Calc is not installed, so its row opens a market details URI for that package.
        shown(main, "OtherAppsDialogFragmentTag").getDialog().findViewById(R.id.catCalcLayout).performClick();
        assertEquals("market://details?id=com.tortavio.catcalculator", shadowOf(main).getNextStartedActivity().getDataString());

        // With activity checks on and no store handler, the Cat Bomb button falls back to the
        // no-store toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onMenuItemClick(new RoboMenuItem(R.id.ac_other_apps));
        AppRun.idle();
        shown(main, "OtherAppsDialogFragmentTag").getDialog().findViewById(R.id.buttonCatBomb).performClick();
        assertEquals(main.getString(R.string.no_play_store), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catPianoPromoUntilAnswered() {
        MainActivity main = AppRun.startMain(false).get();
        // On a first start without Cat Piano installed, the promo is shown.
        DialogFragment promo = shown(main, PromoDialogFragment.FRAGMENT_TAG);
        assertTrue(((TextView) promo.getView().findViewById(R.id.promoText)).getText().toString().contains("Cat Piano"));
        shadowOf(main).clearNextStartedActivities();
        // OK opens Cat Piano's store page with ACTION_VIEW; after that answer, a fresh start shows
        // no promo.
        promo.getView().findViewById(R.id.okButton).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tortavio.catpiano", store.getDataString());
        assertNull(shown(freshStart(), PromoDialogFragment.FRAGMENT_TAG));
    }

    @Test
    public void noPromoWhenCatPianoInstalled() {
        install("com.tortavio.catpiano");
        // With Cat Piano installed the promo fragment is not attached at all; the next line
        // confirms the install() registration is visible to the package manager.
        assertNull(shown(AppRun.startMain(false).get(), PromoDialogFragment.FRAGMENT_TAG));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tortavio.catpiano"));
    }
}
