/*
 * Follows the launch path. ConsentActivity asks for ad consent once, stores the answer and starts
 * MainActivity with an "npa" extra, which the main screen passes into its banner's ad request. A
 * later launch reuses the stored answer without a dialog. The GDPR menu item sends an intent with
 * "resetConsent", which makes ConsentActivity ask again.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherAsksOnceThenOpensMainScreen() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(consent.getString(R.string.consent_dialog_title), shadowOf(question).getTitle().toString());
        // Negative here means non-personalised ads: it is passed on as npa=true, and the consent
        // activity finishes after starting the main screen.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("npa", false));
        assertTrue(consent.isFinishing());

        // Building MainActivity from that same intent carries the npa extra in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AdManagerAdView banner = main.findViewById(R.id.adManagerAdView);
        // The banner's last request is read by reflection; its AdMob network extras hold npa as
        // "1".
        assertEquals("1", ReflectionHelpers.<AdManagerAdRequest>getField(banner, "lastAdRequest").getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("cat 1", main.getCurrentProfile().name);
        assertEquals("0", ((TextView) main.findViewById(R.id.highScoreText)).getText().toString());
        // A fresh install shows the seeded profile with a score of 0 and the games spinner on
        // position 2.
        assertEquals(2, ((Spinner) main.findViewById(R.id.gamesSpinner)).getSelectedItemPosition());

        // a second launch goes straight on with the kept answer
        ShadowAlertDialog.reset();
        // The dialog shadow was reset just before this build, so getLatestAlertDialog stays null
        // unless this launch shows a dialog.
        ConsentActivity again = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("npa", false));
    }

    @Test
    public void gdprMenuItemAsksAgain() {
        MainActivity main = AppRun.startMain(false).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adManagerAdView).getVisibility());
        main.onMenuItemClick(new RoboMenuItem(R.id.action_gdpr_compliance));
        // The menu item starts an intent with resetConsent set; that intent is then fed to a new
        // ConsentActivity.
        Intent reset = shadowOf(main).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra("resetConsent", false));

        ShadowAlertDialog.reset();
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, reset).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // A positive answer gives npa false; reading with a default of true means a missing extra
        // would fail the check.
        assertEquals(false, shadowOf(consent).getNextStartedActivity().getBooleanExtra("npa", true));
    }
}
