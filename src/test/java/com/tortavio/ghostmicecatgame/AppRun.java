package com.tortavio.ghostmicecatgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tortavio.ghostmicecatgame.ui.ConsentActivity;
import com.tortavio.ghostmicecatgame.ui.MainActivity;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the app as the phone does, from the launcher through the consent question
 * into MainActivity.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Launches ConsentActivity, answers the question when it is asked, follows into MainActivity. */
    public static ActivityController<MainActivity> startMain(boolean declineAds) {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        if (question != null && question.isShowing()) {
            question.getButton(declineAds ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        Intent next = shadowOf(consent).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /**
     * FileProvider keeps its paths in a static cache; each Robolectric test has its own data
     * folder, so a cache filled by an earlier test points elsewhere.
     */
    public static void clearFileProviderCache() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
