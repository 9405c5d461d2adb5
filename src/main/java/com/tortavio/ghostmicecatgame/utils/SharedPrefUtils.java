/*
 * Stores and reads the game's choices and hint flags in the calling activity's private
 * preferences. Each getter reads one key and falls back to a built-in default, so a fresh install
 * shows every hint, uses the new-mice game type and gets default settings. Each setter writes one
 * key with apply(). isShowRate keeps a counter that makes the rating prompt due on every sixth
 * call, until setRateNeverShow stores a sentinel that stops it. getPreferences names its file
 * after the activity class, so values are shared only between calls that pass activities of the
 * same class.
 */
package com.tortavio.ghostmicecatgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;
import com.tortavio.ghostmicecatgame.model.Settings;

public class SharedPrefUtils {

    /**
     * These are the values stored under KEY_GAME; setGame stores any int it is given, so callers
     * must pass one of these four.
     */
    public static final int GAME_TYPE_CLASSIC_MICE = 0;
    public static final int GAME_TYPE_XMAS_MICE = 1;
    public static final int GAME_TYPE_NEW_MICE = 2;
    public static final int GAME_TYPE_NEW_XMAS_MICE = 3;
    private static final String KEY_GAME = "game";
    private static final String KEY_PHOTO_HINT = "photoHint";
    private static final String KEY_FRAGMENT_HINT = "fragmentHint";
    private static final String KEY_PROFILE_NAME = "profileName";
    private static final String KEY_MENU_HINT = "menuHint";
    private static final String KEY_RATE = "rate";
    /**
     * isShowRate returns true once the stored counter exceeds this, which happens when it reads 6.
     */
    private static final int VALUE_RATE_MAX_NUM_TIMES_BEFORE_SHOWING = 5;
    private static final String KEY_PROMO_CAT_PIANO = "catPiano";
    /**
     * This sentinel for KEY_RATE is negative, so the counter can never reach it: the counter only
     * counts up from 1 or resets to 1.
     */
    private static final int VALUE_RATE_NEVER_SHOW = -1;
    private static final String KEY_PROFILE_HINT = "profileHint";

    /**
     * Defaults to GAME_TYPE_NEW_MICE when no game has been saved.
     */
    public static int getGame(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getInt(KEY_GAME, GAME_TYPE_NEW_MICE);
    }

    public static void setGame(Activity activity, int value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_GAME, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getGame already sees the value.
        editor.apply();
    }

    /**
     * Defaults to true, so the hint stays pending until setPhotoHint or setSettings clears it.
     */
    public static boolean getPhotoHint(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(KEY_PHOTO_HINT, true);
    }

    public static void setPhotoHint(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_PHOTO_HINT, value);
        editor.apply();
    }

    /**
     * Counts calls and returns true on every sixth one. A fresh counter reads 1, and calls one to
     * five store 2 through 6 and return false. The sixth call reads 6, which exceeds 5, so it
     * resets the counter to 1 and returns true. Once the counter holds -1, it is no longer changed
     * and the method always returns false.
     */
    public static boolean isShowRate(Activity activity) {
        int rateTimes = activity.getPreferences(Context.MODE_PRIVATE)
                .getInt(KEY_RATE, 1);
        if (rateTimes == VALUE_RATE_NEVER_SHOW) {
            return false;
        } else if (rateTimes > VALUE_RATE_MAX_NUM_TIMES_BEFORE_SHOWING) {
            setRate(activity, 1);
            return true;
        } else {
            setRate(activity, rateTimes + 1);
            return false;
        }
    }

    /**
     * This opt-out is permanent: isShowRate checks for the sentinel before counting, so it never
     * writes the key again.
     */
    public static void setRateNeverShow(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_RATE, VALUE_RATE_NEVER_SHOW);
        editor.apply();
    }

    /**
     * Only isShowRate calls this, to advance the counter or reset it.
     */
    private static void setRate(Activity activity, int rateTimes) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_RATE, rateTimes);
        editor.apply();
    }

    /**
     * Falls back to ProfilesTable.DEFAULT_NAME until a name is saved.
     */
    public static String getProfileName(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getString(KEY_PROFILE_NAME, ProfilesTable.DEFAULT_NAME);
    }

    public static void setProfileName(Activity activity, String value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PROFILE_NAME, value);
        editor.apply();
    }

    public static boolean getFragmentHint(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(KEY_FRAGMENT_HINT, true);
    }

    public static void setFragmentHint(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FRAGMENT_HINT, value);
        editor.apply();
    }

    public static boolean getMenuHint(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(KEY_MENU_HINT, true);
    }

    public static void setMenuHint(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_MENU_HINT, value);
        editor.apply();
    }

    public static boolean getProfileHint(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(KEY_PROFILE_HINT, true);
    }

    public static void setProfileHint(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_PROFILE_HINT, value);
        editor.apply();
    }

    /**
     * Writes all five values in one edit, under keys taken from string resources, so renaming a
     * resource string orphans the value saved under the old key. A second edit then clears the
     * photo hint when takePicture is positive.
     */
    public static void setSettings(Activity activity, Settings settings) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(activity.getString(R.string.sound_key), settings.sound);
        editor.putInt(activity.getString(R.string.picture_key), settings.takePicture);
        editor.putInt(activity.getString(R.string.score_key), settings.includeHighScore);
        editor.putInt(activity.getString(R.string.mice_sound_mode_key), settings.miceSoundMode);
        editor.putInt(activity.getString(R.string.mice_sound_value_key), settings.miceSoundValue);
        editor.apply();

        if (settings.takePicture > 0) {
            setPhotoHint(activity, false);
        }
    }

    /**
     * Any key missing from storage falls back to a fixed default: sound 1, takePicture 0,
     * includeHighScore 1, miceSoundMode 2 and miceSoundValue 30.
     */
    public static Settings getSettings(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        int sound = preferences.getInt(activity.getString(R.string.sound_key), 1);
        int takePicture = preferences.getInt(activity.getString(R.string.picture_key), 0);
        int includeHighScore = preferences.getInt(activity.getString(R.string.score_key), 1);
        int miceSoundMode = preferences.getInt(activity.getString(R.string.mice_sound_mode_key), 2);
        int miceSoundValue = preferences.getInt(activity.getString(R.string.mice_sound_value_key), 30);
        return new Settings(sound, takePicture, includeHighScore, miceSoundMode, miceSoundValue);
    }

    /**
     * Defaults to true, so the promotion counts as enabled until setPromoCatPiano(false) is
     * called.
     */
    public static boolean isPromoCatPiano(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(KEY_PROMO_CAT_PIANO, true);
    }

    public static void setPromoCatPiano(Activity activity, boolean value) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_PROMO_CAT_PIANO, value);
        editor.apply();
    }
}
