/*
 * Promotes a companion app. It asks the package manager for a launch intent for two package names
 * in turn. Only when neither resolves and the stored promo flag is still set does it show the
 * promo dialog. The dialog turns that flag off on either button, so answering it once stops later
 * offers.
 */
package com.tortavio.ghostmicecatgame.ui.promo;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

import java.util.Locale;

public class AppChecker {


    private final AppCompatActivity activity;

    public AppChecker(AppCompatActivity activity) {

        this.activity = activity;
    }


    public void checkCatPiano() {

        PackageManager pm = activity.getPackageManager();
        String packageName = "com.tortavio.catpiano";
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tortavio.catpianojp");
        }
        if (launchIntent == null) {

            if (SharedPrefUtils.isPromoCatPiano(activity)) {
                String name = "";
                // A device language of "ja" swaps in the second package name and a localized
                // title, while every other language keeps the first package, so the store link
                // follows the locale rather than whichever package was probed.
                if (Locale.getDefault().getLanguage().equals("ja")) {
                    name = "猫ピアノ";
                    packageName = "com.tortavio.catpianojp";
                } else {
                    name = "Cat Piano";
                }
                openPromoDialog(name, packageName);
            }
        }
    }

    private void openPromoDialog(String appName, String packageName) {

        try {
            PromoDialogFragment dialog = PromoDialogFragment.newInstance(appName, packageName);
            dialog.show(activity.getSupportFragmentManager(), PromoDialogFragment.FRAGMENT_TAG);


        } catch (Exception e) {

        }
    }


}
