package com.tortavio.ghostmicecatgame.utils;

public class BuildUtils {

    /**
     * The store link prefix; a package name completes it.
     */
    public static String getMarketString() {
        return "market://details?id=";
    }
}
