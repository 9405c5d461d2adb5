/*
 * Edits the current cat profile and the app-wide sound settings from one screen. Profile values
 * (mice count, speed, size, colours) live in the object that the host returns from
 * getCurrentProfile. They are written to the database on each user change, after each colour pick
 * and again on detach. Sound mode and interval live in shared preferences, and updateSettings
 * re-reads them after every write. The host must implement SettingsListener and have a non-null
 * profile before the view is created, because onCreateView already reads its colours.
 */
package com.tortavio.ghostmicecatgame.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.model.Settings;
import com.tortavio.ghostmicecatgame.ui.settings.color_picker.ColorPickerDialogFragment;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

public class SettingsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * This is the contract the host activity must fulfil; onAttach casts the activity to it, so an
     * activity that doesn't implement it fails with ClassCastException on attach.
     */
    public interface SettingsListener {

        void onSettingsFragmentCreated();

        void refreshProfile();

        void increaseClickCounter();

        CatProfile getCurrentProfile();
    }

    /**
     * These codes are passed to the colour picker so its result can be matched to the colour it
     * sets; onActivityResult switches on the two codes.
     */
    public static final int REQUEST_CODE_MICE_COLOR = 123;
    private static final int REQUEST_CODE_BG_COLOR = 124;
    public static final String TAG = "SettingsFragmentTag";
    private TextView numMice;
    private SeekBar numMiceBar;
    private SeekBar speedSeekBar;
    private SeekBar sizeSeekBar;
    private SettingsListener listener;
    private ImageView colorBox;
    private Drawable mIcon;
    private SeekBar miceSoundSeekBar;
    private RadioButton offRadioButton;
    private RadioButton randomRadioButton;
    private RadioButton everySecondsRadioButton;
    /**
     * Holds the last sound settings read from shared preferences; each handler re-reads them
     * before changing a field, so this is only a scratch copy.
     */
    private Settings settings;

    public static SettingsFragment getInstance() {
        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SettingsListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        numMice = v.findViewById(R.id.numMiceText);

        numMiceBar = v.findViewById(R.id.miceSeekBar);
        numMiceBar.setOnSeekBarChangeListener(this);
        // Seek bars start at zero, so each one stores an offset: mice 0..9 maps to 1..10 mice,
        // speed 0..9 to 1..10, size 0..400 to 100..500, and the sound bar 0..60 to an interval of
        // 1..60 seconds.
        numMiceBar.setMax(9);

        offRadioButton = v.findViewById(R.id.radio_off);
        offRadioButton.setOnClickListener(this);
        randomRadioButton = v.findViewById(R.id.radio_random);
        randomRadioButton.setOnClickListener(this);
        everySecondsRadioButton = v.findViewById(R.id.radio_every_seconds);
        everySecondsRadioButton.setOnClickListener(this);

        speedSeekBar = v.findViewById(R.id.speedSeekBar);
        speedSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setMax(9);

        sizeSeekBar = v.findViewById(R.id.sizeSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setMax(400);

        TextView miceSoundTextView = v.findViewById(R.id.miceSoundTextView);
        miceSoundSeekBar = v.findViewById(R.id.miceSoundSeekBar);
        miceSoundSeekBar.setOnSeekBarChangeListener(this);
        miceSoundSeekBar.setMax(60);

        TextView nameTextView = v.findViewById(R.id.nameTextView);

        v.findViewById(R.id.backButton).setOnClickListener(this);
        v.findViewById(R.id.mouseColorButton).setOnClickListener(this);
        v.findViewById(R.id.bgColorButton).setOnClickListener(this);
        colorBox = v.findViewById(R.id.colorBox);

        mIcon = getResources().getDrawable(R.drawable.ic_mouse);

        v.findViewById(R.id.backButton).setOnClickListener(this);
        v.findViewById(R.id.infoImage).setOnClickListener(this);

        // Both calls read state immediately: updateColorBox needs the listener's profile and
        // updateSettings needs the shared preferences, so the views above must be bound first.
        updateColorBox();
        updateSettings();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bars are filled from the profile only once it has a name; otherwise they keep their
        // defaults until onProfileLoaded is called again.
        CatProfile profile = listener.getCurrentProfile();
        if (profile != null) {
            if (profile.name != null) {
                onProfileLoaded();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Notifies the host after the view exists, so anything the host does in response finds the
        // views already bound.
        listener.onSettingsFragmentCreated();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the screen saves the profile once more and asks the host to refresh it, so the
        // host picks up the edits made here.
        DatabaseUtils.updateProfileSettings(getActivity(), listener.getCurrentProfile());

        listener.refreshProfile();
    }

    private void updateColorBox() {

        colorBox.setBackgroundColor(listener.getCurrentProfile().backgroundColour);
        // A fresh wrapped drawable is built each time so that DrawableCompat.setTint also works on
        // older API levels; the box then shows the tinted mouse on the profile's background
        // colour.
        mIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_mouse));

        DrawableCompat.setTint(mIcon, listener.getCurrentProfile().miceColour);
        colorBox.setImageDrawable(mIcon);
    }

    public void onProfileLoaded() {
        // Returns early when the fragment isn't added, because its views and getActivity may not
        // be usable then.
        if (!isAdded()) {
            return;
        }
        CatProfile profile = listener.getCurrentProfile();
        numMiceBar.setProgress(profile.miceNum - 1);
        speedSeekBar.setProgress(profile.miceSpeed - 1);
        // These reverse the offsets in onProgressChanged: miceNum 5 gives progress 4, and miceSize
        // 250 gives progress 150. The calls fire onProgressChanged with fromUser false, so nothing
        // is written back.
        sizeSeekBar.setProgress(profile.miceSize - 100);

        // %2s pads to two characters, so 5 shows as " 5" and 10 as "10", which keeps the label
        // width steady.
        numMice.setText(String.format("%2s", listener.getCurrentProfile().miceNum));

        updateColorBox();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mouseColorButton) {
            ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment.getInstance(this,
                    listener.getCurrentProfile().miceColour, listener.getCurrentProfile().backgroundColour, REQUEST_CODE_MICE_COLOR);
            colorPickerDialogFragment.show(getActivity().getSupportFragmentManager(), ColorPickerDialogFragment.FRAGMENT_TAG);
        } else if (v.getId() == R.id.bgColorButton) {
            ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment.getInstance(this,
                    listener.getCurrentProfile().miceColour, listener.getCurrentProfile().backgroundColour, REQUEST_CODE_BG_COLOR);
            colorPickerDialogFragment.show(getActivity().getSupportFragmentManager(), ColorPickerDialogFragment.FRAGMENT_TAG);
        } else if (v.getId() == R.id.backButton) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.infoImage) {
            infoDialog();
        } else if (v.getId() == R.id.radio_off) {
            // Each radio handler reads the stored settings, sets the mode (1 off, 2 random, 3
            // every N seconds) and saves it. updateSettings then redraws the radios, the bar state
            // and the label from what was saved.
            miceSoundSeekBar.setEnabled(false);
            settings = SharedPrefUtils.getSettings(getActivity());
            settings.miceSoundMode = 1;
            SharedPrefUtils.setSettings(getActivity(), settings);
            updateSettings();
        } else if (v.getId() == R.id.radio_random) {
            settings = SharedPrefUtils.getSettings(getActivity());

            miceSoundSeekBar.setEnabled(false);
            settings.miceSoundMode = 2;
            SharedPrefUtils.setSettings(getActivity(), settings);
            updateSettings();
        } else if (v.getId() == R.id.radio_every_seconds) {
            settings = SharedPrefUtils.getSettings(getActivity());
            miceSoundSeekBar.setEnabled(true);
            settings.miceSoundMode = 3;
            SharedPrefUtils.setSettings(getActivity(), settings);
            updateSettings();
        }

        // Runs for every click that reaches this method, including the back, info and colour
        // buttons, not only setting changes.
        listener.increaseClickCounter();
    }

    private void infoDialog() {

        String version = "";
        try {
            // If the package lookup fails, the version stays empty and the dialog is still shown.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setMessage("Version: " + version + "\ncontact@studio.example\n\nSound effects: http://www.freesfx.co.uk").setTitle("Mice Catch - Cat Game");

        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });


        AlertDialog alert = b.create();

        // The dialog is not cancelable, so it closes only through its OK button, whose empty
        // handler relies on the dialog's default dismiss after a button click.
        alert.setCancelable(false);

        alert.show();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic changes: updateSettings and onProfileLoaded call setProgress, and
        // without this guard those calls would save again and, for the sound bar, re-enter
        // updateSettings.
        if (!fromUser)
            return;

        if (seekBar.getId() == R.id.miceSeekBar) {
            listener.getCurrentProfile().miceNum = progress + 1;
            numMice.setText(String.format("%2s", listener.getCurrentProfile().miceNum));
        } else if (seekBar.getId() == R.id.speedSeekBar) {
            listener.getCurrentProfile().miceSpeed = progress + 1;
        } else if (seekBar.getId() == R.id.sizeSeekBar) {
            listener.getCurrentProfile().miceSize = progress + 100;
        } else if (seekBar.getId() == R.id.miceSoundSeekBar) {
            settings = SharedPrefUtils.getSettings(getActivity());
            // Progress 0 is stored as 1, so this bar never stores a zero-second interval; progress
            // 12 stores 12, and the label then reads "12".
            settings.miceSoundValue = progress == 0 ? 1 : progress;
            SharedPrefUtils.setSettings(getActivity(), settings);
            updateSettings();
        }
        // Runs for any of the four bars, so even a sound change writes the profile to the
        // database.
        DatabaseUtils.updateProfileSettings(getActivity(), listener.getCurrentProfile());
    }

    private void updateSettings() {

        settings = SharedPrefUtils.getSettings(getActivity());

        // Any mode other than 1 or 2 falls through to the every-N-seconds radio, which is the only
        // mode that enables the interval bar.
        if (settings.miceSoundMode == 1) {
            offRadioButton.setChecked(true);
            miceSoundSeekBar.setEnabled(false);
        } else if (settings.miceSoundMode == 2) {
            randomRadioButton.setChecked(true);
            miceSoundSeekBar.setEnabled(false);
        } else {
            everySecondsRadioButton.setChecked(true);
            miceSoundSeekBar.setEnabled(true);
        }
        miceSoundSeekBar.setProgress(settings.miceSoundValue);

        // %02d pads the interval to two digits, so 5 becomes "05" and fills the two-digit slot
        // that the span frames.
        String time = String.format("%02d", settings.miceSoundValue);
        SpannableString spannableString = new SpannableString(TextUtils.concat(getString(R.string.every), " ", time, " ", getString(R.string.seconds)));
        spannableString.setSpan(lineBackgroundSpan, 0, spannableString.length(), 0);
        everySecondsRadioButton.setText(spannableString);
    }

    // Draws a frame around the seconds value in the "every N seconds" label.
    final LineBackgroundSpan lineBackgroundSpan = new LineBackgroundSpan() {

        // The frame's left edge is the measured width of the every string plus one underscore, and
        // its right edge is the width of the every string plus a space and "00". The rectangle is
        // widened 7 px on the left and 5 px on the right, inset 4 px at the top and bottom, and
        // drawn as a 4 px stroke. The x values are used without adding left, so they assume the
        // label starts at the canvas origin.
        @Override
        public void drawBackground(Canvas c, Paint p, int left,
                                   int right, int top, int baseline, int bottom,
                                   CharSequence text, int start, int end,
                                   int lnum) {
            // Drawing can happen when the fragment is not added, and getString and getActivity
            // would then fail, so the frame is skipped.
            if (!isAdded()) return;

            String preText = TextUtils.concat(getString(R.string.every), "_").toString();
            Rect bounds = new Rect();
            p.getTextBounds(preText, 0, preText.length(), bounds);
            int digitsLeft = bounds.width();

            preText = TextUtils.concat(getString(R.string.every), " ", "00").toString();
            p.getTextBounds(preText, 0, preText.length(), bounds);
            int digitsRight = bounds.width();

            Paint paint = new Paint();
            paint.setColor(getActivity().getResources().getColor(R.color.material_color_accent_trans));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);

            c.drawRect(digitsLeft - 7, top + 4, digitsRight + 5, bottom - 4, paint);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MICE_COLOR:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen colour in the result extras under its own key;
                    // only RESULT_OK results change and save the profile.
                    listener.getCurrentProfile().miceColour = data.getExtras().getInt(ColorPickerDialogFragment.KEY_CURRENT_MICE_COLOR);
                    DatabaseUtils.updateProfileSettings(getActivity(), listener.getCurrentProfile());
                }
                break;
            case REQUEST_CODE_BG_COLOR:
                if (resultCode == Activity.RESULT_OK) {
                    listener.getCurrentProfile().backgroundColour = data.getExtras().getInt(ColorPickerDialogFragment.KEY_CURRENT_BG_COLOR);
                    DatabaseUtils.updateProfileSettings(getActivity(), listener.getCurrentProfile());
                }
                break;
            default:
                break;
        }
    }
}
