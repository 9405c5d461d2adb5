package com.tortavio.ghostmicecatgame.utils;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;

public class CameraUtils {

    private static final String MEDIA_FOLDER = "MiceCatch";
    private static Camera camera;

    /**
     * Opens the device camera once and keeps it until releaseCamera. Returns null when none opens.
     */
    public static Camera getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
            }
        }
        return camera;
    }

    /**
     * May be called when no camera is kept.
     */
    public static void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The app's public pictures folder: the game saves its photos there and the gallery reads
     * them.
     */
    public static File getMediaStorageFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MEDIA_FOLDER);
    }
}
