package com.tortavio.ghostmicecatgame;

import android.app.Application;
import android.app.ProgressDialog;

public class MiceApplication extends Application {

    /**
     * The loading dialog shared by MainActivity, which shows it, and GameActivity, which closes it
     * once the game is set up.
     */
    public static ProgressDialog dialog;
}
