/*
 * Checks the camera path between MainActivity and GameActivity: with pictures turned on, the start
 * intent carries a picture flag, GameActivity picks a focus mode the camera supports, and catching
 * a mouse saves a timestamped JPEG in the media folder. Without the camera permission, starting a
 * game asks for it instead, and a denial shows an alert and launches nothing. The start, tap and
 * ready-mouse helpers come from PlayTest.
 */
package com.tortavio.ghostmicecatgame.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.tortavio.ghostmicecatgame.AppRun;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.MainActivity;
import com.tortavio.ghostmicecatgame.utils.CameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    @Test
    public void catchTakesPictureIntoMediaFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front lets the start button go straight to the game instead
        // of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppRun.startMain(false).get();
        main.findViewById(R.id.cameraOffButton).performClick(); // take pictures on
        Intent intent = PlayTest.startGameFrom(main);
        assertEquals(1, intent.getIntExtra(main.getString(R.string.picture_key), 0));

        Camera.Parameters camera = CameraUtils.getCamera().getParameters();
        // The supported modes must be set before setup, since setup is when GameActivity chooses
        // its focus mode from them.
        shadowOf(camera).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getFocusMode()); // a mode the camera has
        MouseSprite mouse = PlayTest.readyMouse();
        // Tapping the centre of the ready mouse catches it, and the catch is what takes the
        // picture.
        PlayTest.tap(controller.get(), mouse.mouseX + mouse.mouseWidth / 2f, mouse.mouseY + mouse.mouseHeight / 2f);
        File folder = CameraUtils.getMediaStorageFolder();
        // The picture is written in the background, so the test polls until exactly one file is
        // present.
        AppRun.waitFor(() -> folder.list() != null && folder.list().length == 1);
        assertTrue(folder.list()[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        controller.pause().stop().destroy();
    }

    @Test
    public void deniedCameraShowsPermissionAlert() {
        MainActivity main = AppRun.startMain(false).get();
        main.findViewById(R.id.cameraOffButton).performClick();
        main.findViewById(R.id.startButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.idle();
        assertEquals(main.getString(R.string.permission_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The permission request itself is recorded as a started activity with this action; once
        // it is consumed, nothing is left, so no game was launched.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
