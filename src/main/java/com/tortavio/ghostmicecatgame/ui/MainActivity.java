/*
 * Main screen of the mice-catching game: it loads the selected cat profile, shows it in a two-page
 * pager (main page and settings page), and starts GameActivity with the profile's mice count, size
 * and speed plus the stored sound and picture settings. A CursorLoader over the profiles provider
 * fills the profile spinner, and picking a name stores it in SharedPrefUtils, reloads the profile
 * and refreshes the views, score and settings page. The shared `profile` field is read by nearly
 * every handler and is written back to the database in onPause. It also runs full-screen photo
 * overlays for saved game pictures, picture sharing with an optional high score drawn in, one-time
 * hint animations, banner and interstitial ads, and a popup menu of setting toggles.
 */
package com.tortavio.ghostmicecatgame.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortavio.ghostmicecatgame.MiceApplication;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.content.database.ProfilesTable;
import com.tortavio.ghostmicecatgame.content.provider.MiceCatchContentProvider;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.model.Settings;
import com.tortavio.ghostmicecatgame.ui.ads.DbdBannerAd;
import com.tortavio.ghostmicecatgame.ui.ads.DbdInterAd;
import com.tortavio.ghostmicecatgame.ui.game.GameActivity;
import com.tortavio.ghostmicecatgame.ui.game.Sprite;
import com.tortavio.ghostmicecatgame.ui.main.MainFragment;
import com.tortavio.ghostmicecatgame.ui.promo.AppChecker;
import com.tortavio.ghostmicecatgame.ui.settings.SettingsFragment;
import com.tortavio.ghostmicecatgame.utils.CameraUtils;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.FileUtils;
import com.tortavio.ghostmicecatgame.utils.GraphicsUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ProfileDialogFragment.ProfileDialogListener, Sprite.MiceSizeListener, MainFragment.MainListener,
        SettingsFragment.SettingsListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Request code passed to startActivityForResult in startGame; onActivityResult only refreshes
     * the screen when the result carries this code.
     */
    private static final int REQUEST_CODE_GAME = 27182;
    /**
     * Loader id shared by initLoader in onActivityCreated and restartLoader in onProfileChanged,
     * so a restart replaces the same profiles query.
     */
    private static final int PROFILE_LOADER_ID = 834;
    public static final String EXTRA_PROFILE_NAME = "extraProfileName";
    /**
     * The only share method sharePicture acts on; any other value makes its onPostExecute do
     * nothing after closing the progress dialog.
     */
    public static final short SHARE_METHOD_SHARE_INTENT = 0;
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Non-personalized-ads flag read from the ConsentActivity intent in onCreate and passed to
     * both the banner and the interstitial.
     */
    Boolean npa = false;
    private Spinner profileSpinner;
    private ImageButton addProfileButton;
    private ImageButton editProfileButton;
    private ImageButton shareButton;
    private ImageView profileThumbnail;
    CatProfile profile;
    private MiceCatchFragmentsAdapter mAdapter;
    private ViewPager mPager;
    private boolean showFragmentHint;
    /**
     * True only until updatePager has told MainFragment about its first load; onActivityResult
     * sets it again so a returning game replays that step.
     */
    private boolean isFirstLoad;
    private boolean showProfileHint;
    private FirebaseAnalytics mFirebaseAnalytics;
    private View backgroundView;
    private boolean showMenuHint;
    private boolean isCameraAvailable;
    /**
     * Set by onStartGame while a game launch is in progress, so profile loader results are
     * ignored; onResume clears it again.
     */
    private boolean startGame;
    private ViewPager mainGalleryPager;
    /**
     * Gallery and photo overlay visibility flags that let onBackPressed close an overlay before
     * leaving the pager or the activity.
     */
    private boolean isGalleryShown;
    private ImageView photoView;
    private RelativeLayout photoViewLayout;
    private boolean isPicShown;
    DbdBannerAd dbdBannerAd;
    DbdInterAd dbdInterAd;

    /**
     * Raw-typed callbacks instance reused for both initLoader and restartLoader.
     */
    LoaderManager.LoaderCallbacks profileCallBacks = new ProfileCallBacks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        npa = getIntent().getBooleanExtra(ConsentActivity.EXTRA_NPA, false);
        // The profile must be loaded before the pager adapter is set below, because the adapter's
        // finishUpdate calls updateViewsWithProfile, which reads profile.name.
        refreshProfile();
        setContentView(R.layout.activity_main);
        isPicShown = false;

        profileThumbnail = findViewById(R.id.profileThumbnail);
        profileSpinner = findViewById(R.id.profileSpinner);

        addProfileButton = findViewById(R.id.addCatButton);
        addProfileButton.setOnClickListener(this);

        editProfileButton = findViewById(R.id.editCatButton);
        editProfileButton.setOnClickListener(this);

        findViewById(R.id.profileThumbnail).setOnClickListener(this);
        findViewById(R.id.menuButton).setOnClickListener(this);

        shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);

        photoView = findViewById(R.id.photoView);
        photoViewLayout = findViewById(R.id.photoViewLayout);

        backgroundView = findViewById(R.id.backgroundView);
        startGame = false;
        mAdapter = new MiceCatchFragmentsAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.galleryPager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // A fresh start has no saved state; after recreation MainFragment is not sent onFirstLoad
        // again.
        isFirstLoad = (savedInstanceState == null);
        showFragmentHint = SharedPrefUtils.getFragmentHint(this);
        showMenuHint = SharedPrefUtils.getMenuHint(this);
        showProfileHint = SharedPrefUtils.getProfileHint(this);
        // The rate dialog and the app check run only on a fresh start, so a rotation or other
        // recreation does not show them again.
        if (savedInstanceState == null) {
            isGalleryShown = false;
            showRateDialog();
            new AppChecker(this).checkCatPiano();
        }
        mainGalleryPager = findViewById(R.id.mainGalleryPager);
        mainGalleryPager.setVisibility(View.GONE);
        // Hints run after all views are found, since showHints looks up its own hint image views
        // by id.
        showHints();
        checkCamera();
        startAds();
        startFirebase();
    }

    /**
     * Initializes the mobile ads SDK with a listener that does nothing, shows the banner in the
     * layout's ad view and starts loading the interstitial that showInter later shows.
     */
    private void startAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        dbdBannerAd = new DbdBannerAd(npa);
        dbdBannerAd.showAd(findViewById(R.id.adManagerAdView));

        dbdInterAd = new DbdInterAd(INTERSTITIAL_UNIT_ID, npa);
        dbdInterAd.loadInterstitial(this);
    }

    private void startFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("favorite_food", "pizza");
    }

    private void showRateDialog() {
        if (SharedPrefUtils.isShowRate(this)) {
            RateUsDialogFragment rateUsDialogFragment = RateUsDialogFragment.getInstance();
            rateUsDialogFragment.show(getSupportFragmentManager(), RateUsDialogFragment.FRAGMENT_TAG);
        }
    }

    /**
     * Tests for a camera by asking CameraUtils for one and then always releasing it, so the check
     * holds no camera afterwards.
     */
    private void checkCamera() {
        if (CameraUtils.getCamera() == null) {
            isCameraAvailable = false;
            // make sure settings are up to date
            Settings settings = SharedPrefUtils.getSettings(this);
            // With no camera, the saved take-picture setting is forced off and written back, so
            // startGame never passes picture mode 1 to the game; isCameraAvailable also hides that
            // menu toggle in showMenu.
            settings.takePicture = 0;
            SharedPrefUtils.setSettings(this, settings);
        } else {
            isCameraAvailable = true;
        }
        CameraUtils.releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is offered on each resume, including the return from the game, and the
        // launch flag is cleared so loader results are handled again.
        showInter();
        startGame = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the in-memory profile settings, such as a mice size changed through
        // onMiceSizeChange, whenever the screen leaves the foreground.
        DatabaseUtils.updateProfileSettings(this, profile);
    }

    /**
     * Maps the display rotation to a one-letter code: 90 or 270 degrees give "l", every other
     * rotation gives "p".
     */
    private String getRotation(Context context) {
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return "l";
            default:
                return "p";
        }
    }

    @Override
    public void increaseClickCounter() {
        showInter();
    }

    private void showInter() {
        if (dbdInterAd != null) dbdInterAd.showInterstitial(this, () -> null);
    }

    void showLoadingDialog() {
        // The progress dialog is kept in a static field on MiceApplication, so closeLoadingDialog
        // can dismiss whichever dialog was shown last, including the one from sharePicture.
        MiceApplication.dialog = ProgressDialog.show(this, null, "Loading mice... ");
    }

    void closeLoadingDialog() {
        // Dismissing can throw if the dialog's window is gone; the catch still drops the reference
        // so no stale dialog is kept. A dialog that is not showing keeps its reference.
        try {
            if (MiceApplication.dialog != null && MiceApplication.dialog.isShowing()) {
                MiceApplication.dialog.dismiss();
                MiceApplication.dialog = null;
            }
        } catch (Exception e) {
            MiceApplication.dialog = null;
        }
    }

    /**
     * Each hint whose flag is set is shown and faded out with hint_fade_out, and is set to GONE
     * when the animation ends so it no longer takes space. The flags are only cleared elsewhere:
     * the fragment hint when the settings page is created, the menu hint when the menu opens, the
     * profile hint when the add button is pressed.
     */
    private void showHints() {
        if (showFragmentHint) {
            final ImageView fragmentHintView = findViewById(R.id.fragment_hint);
            fragmentHintView.setImageResource(R.drawable.fragment_swipe);
            fragmentHintView.setVisibility(View.VISIBLE);
            Animation hintFadeOut = AnimationUtils.loadAnimation(this, R.anim.hint_fade_out);
            hintFadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragmentHintView.setVisibility(View.GONE);
                }
            });
            fragmentHintView.startAnimation(hintFadeOut);
        }
        if (showMenuHint) {
            final ImageView menuHintView = findViewById(R.id.menu_hint);
            menuHintView.setImageResource(R.drawable.menu_click);
            menuHintView.setVisibility(View.VISIBLE);
            Animation hintFadeOut = AnimationUtils.loadAnimation(this, R.anim.hint_fade_out);
            hintFadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuHintView.setVisibility(View.GONE);
                }
            });
            menuHintView.startAnimation(hintFadeOut);
        }
        if (showProfileHint) {
            final ImageView profileHintView = findViewById(R.id.profile_hint);
            profileHintView.setImageResource(R.drawable.menu_click);
            profileHintView.setVisibility(View.VISIBLE);
            Animation hintFadeOut = AnimationUtils.loadAnimation(this, R.anim.hint_fade_out);
            hintFadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    profileHintView.setVisibility(View.GONE);
                }
            });
            profileHintView.startAnimation(hintFadeOut);
        }
    }

    /**
     * Shows the loading dialog, then prepares sprites on a worker thread and launches the game
     * from it. Old sprite bitmaps are released and collected first so the new set has memory to
     * load into.
     */
    private void startGame() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Sprite.cleanUP();
                System.gc();
                // Sprite size comes from the profile, which onMiceSizeChange may have changed
                // since it was loaded.
                Sprite.IMAGE_SIZE = profile.miceSize;
                int gameType = SharedPrefUtils.getGame(MainActivity.this);

                // game type 2 does not use the preloaded sprite bitmaps
                if (gameType != SharedPrefUtils.GAME_TYPE_NEW_MICE) {
                    // Preloading the sprite bitmaps can fail for lack of memory; the dialog work
                    // is posted to the UI thread because Android dialogs must be built there, and
                    // returning here means no game is started.
                    if (!Sprite.setBitmaps(MainActivity.this, gameType == SharedPrefUtils.GAME_TYPE_XMAS_MICE)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                noMemoryDialog();

                            }
                        });
                        return;
                    }
                }

                Intent i = new Intent(MainActivity.this, GameActivity.class);
                // Exactly one of the three game-type flags can be true, since each compares
                // gameType with a different constant; any other stored type leaves all three
                // false.
                i.putExtra(getResources().getString(R.string.is_xmas_game_key), gameType == SharedPrefUtils.GAME_TYPE_XMAS_MICE);
                i.putExtra(getResources().getString(R.string.is_new_game_key), gameType == SharedPrefUtils.GAME_TYPE_NEW_MICE);
                i.putExtra(getResources().getString(R.string.is_new_xmas_game_key), gameType == SharedPrefUtils.GAME_TYPE_NEW_XMAS_MICE);
                i.putExtra(getResources().getString(R.string.num_mice_key), profile.miceNum);
                i.putExtra(getResources().getString(R.string.size_mice_key), profile.miceSize);
                // Speed is scaled before it is sent, so a profile speed of 3 reaches the game as
                // 120.
                i.putExtra(getResources().getString(R.string.speed_mice_key), profile.miceSpeed * 40);
                Settings settings = SharedPrefUtils.getSettings(MainActivity.this);
                i.putExtra(getResources().getString(R.string.sound_key), settings.sound);
                i.putExtra(getResources().getString(R.string.mice_sound_mode_key), settings.miceSoundMode);
                i.putExtra(getResources().getString(R.string.mice_sound_value_key), settings.miceSoundValue);
                i.putExtra(getResources().getString(R.string.picture_key), settings.takePicture);
                i.putExtra(EXTRA_PROFILE_NAME, profile.name);
                startActivityForResult(i, REQUEST_CODE_GAME);
            }
        }).start();
    }

    /**
     * Non-cancelable so the message stays until OK is pressed; it is shown when Sprite.setBitmaps
     * fails in startGame.
     */
    void noMemoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Try to reduce mice size or free some memory and open the app again.");
        builder.setTitle("Not enough memory");
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    public void refreshProfile() {
        // Loads the profile whose name is stored in shared preferences; also part of the profile
        // dialog listener, so dialogs can make this screen reload after an edit.
        profile = DatabaseUtils.loadProfile(this, SharedPrefUtils.getProfileName(this), true);
    }

    @Override
    public void onSettingsFragmentCreated() {
        // The swipe hint is turned off for good the first time the settings page is created.
        if (showFragmentHint) {
            showFragmentHint = false;
            SharedPrefUtils.setFragmentHint(this, false);
        }
    }

    /**
     * Called when the main fragment's activity setup is done: reloads the profile, starts the
     * profiles cursor loader that fills the spinner, shows the high score and lets updatePager
     * send the first-load notice.
     */
    @Override
    public void onActivityCreated() {
        profile = DatabaseUtils.loadProfile(this, SharedPrefUtils.getProfileName(this), true);
        getSupportLoaderManager().initLoader(PROFILE_LOADER_ID, null, profileCallBacks);
        updateHighScore();
        updatePager(false);
    }

    private void updatePager(boolean refreshGallery) {
        // Runs only while isFirstLoad is set, so MainFragment gets onFirstLoad once per fresh
        // start and once per return from the game; the argument tells it whether to rescan the
        // gallery.
        if (isFirstLoad) {
            ((MainFragment) mAdapter.getMainFragment()).onFirstLoad(refreshGallery);
            isFirstLoad = false;
        }
    }

    /**
     * Reloads the profile from the database before showing its score, so the view matches what is
     * stored now.
     */
    public void updateHighScore() {
        refreshProfile();

        updateScoreView();
    }

    @Override
    public void onMiceSizeChange(int iSize) {
        // Only the in-memory profile changes here; the database gets the new size in onPause
        // through updateProfileSettings.
        profile.miceSize = iSize;
    }

    @Override
    public CatProfile getCurrentProfile() {
        return profile;
    }

    @Override
    public void onStartGame() {
        // The flag is set before the task runs so loader results arriving during the launch do not
        // rebuild the spinner.
        startGame = true;
        new LoadFirstTimeTask().execute(profile.miceSize);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the gallery overlay, then the single photo, then
        // the settings page back to page 0, and only then the normal back action.
        if (isGalleryShown) {
            onMainGalleryClick(mainGalleryPager.getCurrentItem());
        } else if (isPicShown) {
            hidePicView();
        } else if (mPager.getCurrentItem() == 1) {
            mPager.setCurrentItem(0);
        } else {
            try {
                // An IllegalStateException from the default back handling is swallowed so pressing
                // back cannot crash here.
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addCatButton) {
            // make sure to hide profile hint
            if (showProfileHint) {
                showProfileHint = false;
                SharedPrefUtils.setProfileHint(this, false);
            }
            // Pressing add also retires the profile hint for good, both in memory and in shared
            // preferences.
            ProfileDialogFragment.getInstance(ProfileDialogFragment.DIALOG_TYPE_ADD).show(getSupportFragmentManager(), ProfileDialogFragment.FRAGMENT_TAG);
        } else if (v.getId() == R.id.editCatButton) {
            ProfileDialogFragment.getInstance(ProfileDialogFragment.DIALOG_TYPE_EDIT).show(getSupportFragmentManager(), ProfileDialogFragment.FRAGMENT_TAG);
        } else if (v.getId() == R.id.profileThumbnail) {
            File appFolder = FileUtils.getAppFolder(this);
            // The thumbnail opens the profile gallery only when the profile's "<id>_f" file exists
            // in the app folder; otherwise the tap only counts toward the interstitial below.
            File file = new File(appFolder.getAbsolutePath(), profile.id + "_f");
            if (!file.exists()) return;
            onShowProfileGallery();
        } else if (v.getId() == R.id.shareButton) {
            onShareClicked();
        } else if (v.getId() == R.id.menuButton) {
            showMenu();
        }
        // Every click that reaches this handler, whatever the button, ends in showInter.
        increaseClickCounter();
    }

    /**
     * Asks for confirmation naming the current profile; only Yes resets the stored high score and
     * redraws the score text, No just closes the dialog.
     */
    private void resetHighScore() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.reset_high_score)
                .setMessage(getString(R.string.reset_high_score_message, getCurrentProfile().name))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseUtils.resetProfileHighScore(MainActivity.this, getCurrentProfile());
                        updateScoreView();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
        alertDialog.show();
    }

    private void updateScoreView() {
        TextView highScoreView = findViewById(R.id.highScoreText);
        // Shows the high score of the in-memory profile, so the profile must already be loaded or
        // reloaded before this runs.
        highScoreView.setText(String.valueOf(getCurrentProfile().highScore));
    }

    /**
     * Opening the menu also retires the menu hint. The checked states below are read fresh from
     * the saved settings each time the menu opens.
     */
    private void showMenu() {
        if (showMenuHint) {
            showMenuHint = false;
            SharedPrefUtils.setMenuHint(this, false);
        }

        PopupMenu menu = new PopupMenu(this, findViewById(R.id.menuButton));
        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(this);

        // Set menu item states
        Settings settings = SharedPrefUtils.getSettings(this);
        // Items are addressed by position, so these indexes depend on the order of items in the
        // popup_menu resource; reordering it would check or hide the wrong items.
        menu.getMenu().getItem(0).setChecked(settings.sound == 1);
        menu.getMenu().getItem(1).setChecked(settings.takePicture == 1);
        menu.getMenu().getItem(1).setVisible(isCameraAvailable);
        menu.getMenu().getItem(2).setChecked(settings.includeHighScore == 1);
        // Item 4 is hidden while the settings page is already showing.
        menu.getMenu().getItem(4).setVisible(mPager.getCurrentItem() != 1);

        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each toggle flips a stored 0/1 flag and writes it back at once; for example sound 0
        // becomes 1 and 1 becomes 0.
        Settings settings = SharedPrefUtils.getSettings(this);
        if (item.getItemId() == R.id.ac_sound) {
            settings.sound = settings.sound == 0 ? 1 : 0;
            SharedPrefUtils.setSettings(this, settings);
            return true;
        } else if (item.getItemId() == R.id.ac_take_photo) {
            settings.takePicture = settings.takePicture == 0 ? 1 : 0;
            SharedPrefUtils.setSettings(this, settings);
            return true;
        } else if (item.getItemId() == R.id.ac_include_highscore) {
            settings.includeHighScore = settings.includeHighScore == 0 ? 1 : 0;
            SharedPrefUtils.setSettings(this, settings);
            return true;
        } else if (item.getItemId() == R.id.ac_reset_highscore) {
            resetHighScore();
            return true;
        } else if (item.getItemId() == R.id.ac_game_settings) {
            mPager.setCurrentItem(1);
            return true;
        } else if (item.getItemId() == R.id.ac_share_app) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The share text is the app's share message followed by the store address and two line
            // breaks.
            String shareMessage = getString(R.string.share_app_message) + "https://play.google.com/store/apps/details?id=com.tortavio.ghostmicecatgame" + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(shareIntent);
        } else if (item.getItemId() == R.id.ac_other_apps) {
            DialogFragment dialogFragment = OtherAppsDialogFragment.getInstance();
            // The dialog is added with commitAllowingStateLoss, so opening it after the activity
            // state is saved does not throw.
            getSupportFragmentManager().beginTransaction().add(dialogFragment, OtherAppsDialogFragment.FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (item.getItemId() == R.id.action_privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else if (item.getItemId() == R.id.action_gdpr_compliance) {
            Intent intent = new Intent(this, ConsentActivity.class);
            intent.putExtra(ConsentActivity.EXTRA_RESET_CONSENT, true);
            startActivity(intent);
        }
        // Branches that return no true value fall through to false.
        return false;
    }

    private void updateViewsWithProfile() {
        // Button visibility depends on the current page; showing edit, share and add is limited to
        // page 0, and this method is called after every pager update.
        boolean isHomeFragment = mPager.getCurrentItem() == 0;
        // Check if it is default profile
        if (ProfilesTable.DEFAULT_NAME.equals(profile.name)) {
            // The default profile hides editing, sharing and the spinner, and uses the placeholder
            // thumbnail with no tinted background.
            editProfileButton.setVisibility(View.GONE);
            profileSpinner.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            if (isHomeFragment) addProfileButton.setVisibility(View.VISIBLE);
            profileThumbnail.setImageResource(R.drawable.profile_thumbnail_bg);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (isHomeFragment) {
                shareButton.setVisibility(View.VISIBLE);
                editProfileButton.setVisibility(View.VISIBLE);
                addProfileButton.setVisibility(View.VISIBLE);
            }
            profileSpinner.setVisibility(View.VISIBLE);
            if (profile.picture != null) {
                // A 256 by 256 thumbnail of the profile picture is shown, and a second one is made
                // to get its dominant color.
                profileThumbnail.setImageBitmap(ThumbnailUtils.extractThumbnail(profile.picture, 256, 256));
                int background = GraphicsUtils.getDominantColor(ThumbnailUtils.extractThumbnail(profile.picture, 256, 256));
                // The dominant color keeps its RGB bits and gets a fixed alpha of 0x60: for
                // example 0xFF336699 becomes 0x00336699 and then 0x60336699, about 38 percent
                // opaque.
                background = background & 0x00FFFFFF;
                background = background | 0x60000000;
                backgroundView.setBackgroundColor(background);
            } else {
                profileThumbnail.setImageResource(R.drawable.profile_thumbnail_bg);
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Runs on game start: shows the loading dialog, sets the sprite size from the value passed in
     * (the profile's mice size), then closes the dialog and calls startGame, which shows its own.
     */
    class LoadFirstTimeTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // set mice size
            Sprite.IMAGE_SIZE = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            closeLoadingDialog();
            startGame();
        }
    }

    /**
     * Rebuilds the spinner from the profiles cursor: each row's name column in cursor order, with
     * the stored profile name selected. The listener is set after the selection, and each later
     * pick stores the name and reloads the profile, its views, score and settings page.
     */
    public void onProfileLoaded(Cursor cursor) {
        updateViewsWithProfile();
        final List<String> list = new ArrayList<>();
        // An empty cursor gives an empty list, so the spinner has no entries.
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex(ProfilesTable.COLUMN_NAME)));
            } while (cursor.moveToNext());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.profile_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);
        profileSpinner.setSelection(list.indexOf(SharedPrefUtils.getProfileName(this)));
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPrefUtils.setProfileName(MainActivity.this, list.get(position));
                refreshProfile();
                updateViewsWithProfile();
                updateHighScore();
                updateSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onShowGallery(int iPos) {
        // A new adapter is built on each call so the image file list is read again; with no images
        // the overlay stays hidden and back is not caught by it.
        MainGalleryAdapter adapter = new MainGalleryAdapter(this);
        mainGalleryPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            mainGalleryPager.setVisibility(View.VISIBLE);
            mainGalleryPager.setCurrentItem(iPos);
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mainGalleryPager.startAnimation(fadeIn);
            isGalleryShown = true;
        } else {
            mainGalleryPager.setVisibility(View.GONE);
            isGalleryShown = false;
        }
    }

    public void onShowProfileGallery() {
        // The profile gallery adapter always holds one path, so its count is always 1 and this
        // overlay is always shown, opening at page 0 without a scroll animation.
        ProfileGalleryAdapter adapter = new ProfileGalleryAdapter(this);
        mainGalleryPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            mainGalleryPager.setVisibility(View.VISIBLE);
            mainGalleryPager.setCurrentItem(0, false);
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mainGalleryPager.startAnimation(fadeIn);
            isGalleryShown = true;
        } else {
            mainGalleryPager.setVisibility(View.GONE);
            isGalleryShown = false;
        }
    }

    private void onMainGalleryClick(int pos) {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mainGalleryPager.startAnimation(fadeOut);
        mainGalleryPager.setVisibility(View.GONE);
        // Besides hiding the overlay, the page last shown is passed to MainFragment.
        isGalleryShown = false;
        ((MainFragment) mAdapter.getMainFragment()).onMainGalleryClosed(pos);
    }

    /**
     * Hides the overlay without notifying MainFragment, used by the single-picture profile
     * gallery.
     */
    private void onSingleGalleryClick() {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mainGalleryPager.startAnimation(fadeOut);
        mainGalleryPager.setVisibility(View.GONE);
        isGalleryShown = false;
    }

    @Override
    public void onProfileChanged() {
        updateHighScore();
        // Restarting the loader queries the profiles again, so renamed, added or removed profiles
        // reach the spinner through onLoadFinished.
        getSupportLoaderManager().restartLoader(PROFILE_LOADER_ID, null, profileCallBacks);
    }

    private void onShareClicked() {
        // Without a profile picture nothing is shared and a short toast explains why; otherwise
        // the profile's "<id>_f" file is shared.
        if (getCurrentProfile().picture == null) {
            Toast.makeText(this, R.string.no_profile_picture, Toast.LENGTH_SHORT).show();
            return;
        }
        File appFolder = FileUtils.getAppFolder(this);
        File file = new File(appFolder.getAbsolutePath(), profile.id + "_f");
       sharePicture(file.getAbsolutePath(), SHARE_METHOD_SHARE_INTENT);
    }

    @Override
    public void sharePicture(final String path, final short shareMethod) {
        // Reads and prepares the picture on a background task behind a progress dialog, then sends
        // a share intent with the resulting image.
        System.gc();
        MiceApplication.dialog = ProgressDialog.show(this, null, "Processing... ");
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = FileUtils.readBitmap(path);
                if (bitmap == null) {
                    return null;
                }

                String highScoreStr = null;
                // The score is drawn only when the include-high-score setting is on and the
                // profile has a score above 0; otherwise null is passed and no score text is
                // requested.
                if (SharedPrefUtils.getSettings(MainActivity.this).includeHighScore != 0 && profile.highScore > 0) {
                    highScoreStr = String.valueOf(profile.highScore);
                }
                int highScorePadding = 10;
                // Bitmap.copy with true gives a mutable ARGB_8888 copy, which drawing on the
                // bitmap requires.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap = GraphicsUtils.manageBitmap(bitmap, highScoreStr, highScorePadding, getResources());

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                closeLoadingDialog();
                if (shareMethod == SHARE_METHOD_SHARE_INTENT) {
                    // The image URI is made before the bitmap is recycled, since recycled pixels
                    // can no longer be read.
                    Uri uri = GraphicsUtils.getImageUri(MainActivity.this, result, getCurrentProfile().name);
                    if (result != null) {
                        result.recycle();
                    }
                    if (uri == null) {
                        Toast.makeText(MainActivity.this, R.string.could_not_attach_picture, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/png");
                    // ACTION_SEND with an image/png stream lets the user pick the receiving app.
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Decodes the file at full size and shows it in the photo overlay; tapping the photo or
     * pressing back hides it again.
     */
    public void viewPicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        photoViewLayout.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(bitmap);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePicView();
            }
        });
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        photoViewLayout.startAnimation(fadeIn);
        isPicShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GAME) {
            // When the game returns, its sprites are released, and isFirstLoad is set again so
            // updatePager replays the first load, this time rescanning the gallery's pictures.
            Sprite.cleanUP();
            System.gc();
            // Refresh views
            isFirstLoad = true;
            // Passing true makes MainFragment's first-load step rescan the gallery.
            updatePager(true);
            updateHighScore();
        }
    }

    private void hidePicView() {
        // The fade-out starts before the layout is set to GONE.
        Animation fadeOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
        photoViewLayout.startAnimation(fadeOut);
        photoViewLayout.setVisibility(View.GONE);
        isPicShown = false;
    }


    /**
     * Tells the settings page that the profile changed; any exception while doing so is swallowed
     * so a profile switch never fails here.
     */
    private void updateSettings() {
        try {
            SettingsFragment settingsFragment = (SettingsFragment) mAdapter.getSettingsFragment();
            if (settingsFragment != null) {
                settingsFragment.onProfileLoaded();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Two fixed pages, main and settings. The fragments are created once with the adapter and
     * getItem returns the same instances, so getMainFragment and getSettingsFragment reach the
     * pages in use.
     */
    public class MiceCatchFragmentsAdapter extends FragmentPagerAdapter {
        private static final int NUM_ITEMS = 2;
        Fragment[] fragments = {MainFragment.getInstance(), SettingsFragment.getInstance()};

        public MiceCatchFragmentsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getMainFragment() {
            return getItem(0);
        }

        public Fragment getSettingsFragment() {
            return getItem(1);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // After every pager update, such as a page change, the profile views are refreshed so
            // button visibility matches the page now showing.
            updateViewsWithProfile();
        }
    }

    private class ProfileCallBacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No projection, selection or sort order are given, so the query asks for every
            // profile row and column.
            return new CursorLoader(MainActivity.this, MiceCatchContentProvider.PROFILES_CONTENT_URI, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Results that arrive while a game is starting are dropped; the next reload after
            // onResume updates the spinner.
            if (startGame) return;
            onProfileLoaded(data);
            updateSettings();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Pages of full-size game pictures from GraphicsUtils' file list; a tap on any page closes the
     * overlay and reports the current page.
     */
    private class MainGalleryAdapter extends PagerAdapter {

        ArrayDeque<View> recycledViewsList;
        List<String> galleryImages;
        LayoutInflater inflater;
        private Context mContext;

        public MainGalleryAdapter(Context context) {
            mContext = context;
            recycledViewsList = new ArrayDeque<>();
            refreshImages();
        }

        /**
         * A null list from GraphicsUtils becomes an empty one, so getCount returns 0 instead of
         * throwing.
         */
        public void refreshImages() {
            galleryImages = GraphicsUtils.getImageFilePathList();
            if (galleryImages == null) {
                galleryImages = new ArrayList<>();
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int iPos) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.item_main_gallery, container, false);
            ImageView view = itemView.findViewById(R.id.gameThumbnail);
            view.setImageBitmap(GraphicsUtils.getFullImage(galleryImages.get(iPos)));
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMainGalleryClick(mainGalleryPager.getCurrentItem());
                }
            });
            return itemView;
        }

        /**
         * The page's bitmap is recycled when the pager drops the page, so only pages kept by the
         * pager hold full-size images. The cast relies on instantiateItem having set the image
         * with setImageBitmap.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = view.findViewById(R.id.gameThumbnail);
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

            if (drawable != null && (drawable.getBitmap() != null)) {
                drawable.getBitmap().recycle();
            }

            container.removeView(view);
        }

        @Override
        public int getCount() {
            return galleryImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the right
            // match.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Single-page pager that shows the profile's picture file, named by the profile id, and closes
     * on tap without notifying MainFragment.
     */
    private class ProfileGalleryAdapter extends PagerAdapter {
        List<String> galleryImages;
        LayoutInflater inflater;
        private Context mContext;

        public ProfileGalleryAdapter(Context context) {
            mContext = context;
            refreshImages();
        }

        public void refreshImages() {
            // The path is added without checking that the file exists, so the count is always 1.
            galleryImages = new ArrayList<>(1);
            File appFolder = FileUtils.getAppFolder(MainActivity.this);
            File pictureFile = new File(appFolder.getAbsolutePath(), profile.id);
            galleryImages.add(pictureFile.getAbsolutePath());
        }

        @Override
        public View instantiateItem(ViewGroup container, int iPos) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.item_main_gallery, container, false);
            ImageView view = itemView.findViewById(R.id.gameThumbnail);
            view.setImageBitmap(GraphicsUtils.getFullImage(galleryImages.get(iPos)));
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleGalleryClick();
                }
            });
            return itemView;
        }

        /**
         * Recycles the shown bitmap when the page is removed, as in the main gallery adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = view.findViewById(R.id.gameThumbnail);
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

            if (drawable != null && (drawable.getBitmap() != null)) {
                drawable.getBitmap().recycle();
            }

            container.removeView(view);
        }

        @Override
        public int getCount() {
            return galleryImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
