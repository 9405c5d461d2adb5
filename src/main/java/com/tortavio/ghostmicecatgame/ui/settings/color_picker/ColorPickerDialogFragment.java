/*
 * Shows a dialog for picking either the mice color or the background color, with a live preview: a
 * mouse icon tinted with the mice color over a scroll view filled with the background color. Both
 * current colors come from the fragment arguments, and the target request code decides which of
 * them the linked gradient views edit. Each change reported by the bottom gradient view updates
 * the preview and the matching color field. OK sends both colors back to the target fragment's
 * onActivityResult under the argument keys, while Cancel only dismisses.
 */
package com.tortavio.ghostmicecatgame.ui.settings.color_picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.settings.SettingsFragment;

public class ColorPickerDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = "ColorPickerDialogFragmentTag";

    public static final String KEY_CURRENT_MICE_COLOR = "currentMiceColor";

    public static final String KEY_CURRENT_BG_COLOR = "currentBackgroundColor";

    /**
     * Kept as a field so the color listener can retint the same icon that the preview text view
     * shows.
     */
    private Drawable mIcon;

    private GradientView mTop;

    private ScrollView bgView;

    /**
     * Working copies of both colors, read from the arguments when the dialog is created. The
     * listener changes only the color being edited, so on OK the other one is sent back as it came
     * in.
     */
    private int miceColor;

    private int bgColor;

    /**
     * requestCode SettingsFragment.REQUEST_CODE_MICE_COLOR opens the mice color picker; any other
     * value opens the background picker. Both current colors must be passed in.
     */
    public static ColorPickerDialogFragment getInstance(Fragment targetFragment, int miceColor, int bgColor, int requestCode) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CURRENT_MICE_COLOR, miceColor);
        args.putInt(KEY_CURRENT_BG_COLOR, bgColor);
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, requestCode);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_color_picker, null);

        miceColor = getArguments().getInt(KEY_CURRENT_MICE_COLOR);

        bgColor = getArguments().getInt(KEY_CURRENT_BG_COLOR);

        // REQUEST_CODE_MICE_COLOR means the picker edits the mice color, otherwise the background
        // color
        final boolean isMiceColorPicker = getTargetRequestCode() == SettingsFragment.REQUEST_CODE_MICE_COLOR;

        mIcon = getResources().getDrawable(R.drawable.ic_mouse);

        TextView colorView = view.findViewById(R.id.color);

        bgView = view.findViewById(R.id.backgroundView);

        // MULTIPLY mode multiplies the icon's own pixels by the tint color instead of painting
        // over them.
        mIcon.setTintMode(PorterDuff.Mode.MULTIPLY);

        mIcon.setTint(miceColor);

        bgView.setBackgroundColor(bgColor);

        TextView titleView = view.findViewById(R.id.title);

        // Places the tinted icon on the left side of the color text view. The icon's intrinsic
        // size sets its bounds.
        colorView.setCompoundDrawablesWithIntrinsicBounds(mIcon, null, null, null);

        titleView.setText(
                isMiceColorPicker ?
                R.string.mice_color_title :
                R.string.background_color_title);

        titleView.setTextColor(getActivity().getResources().getColor(R.color.picker_title));

        mTop = view.findViewById(R.id.top);

        GradientView bottom = view.findViewById(R.id.bottom);

        mTop.setBrightnessGradientView(bottom);

        // Only the bottom view gets a listener, so the picked color is read from it and not from
        // the top view.
        bottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView g, int newColor) {

                if (isMiceColorPicker) {
                    mIcon.setTint(newColor);
                    miceColor = newColor;
                }
                else {
                    bgView.setBackgroundColor(newColor);
                    bgColor = newColor;
                }

            }
        });

        // Starts the picker at the color being edited. For example, a REQUEST_CODE_MICE_COLOR
        // request starts at the mice color from the arguments.
        mTop.setColor(isMiceColorPicker ? miceColor : bgColor);

        alertDialogBuilder.setView(view);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();

                intent.putExtra(KEY_CURRENT_MICE_COLOR, miceColor);

                intent.putExtra(KEY_CURRENT_BG_COLOR, bgColor);

                // Calls the target fragment's onActivityResult directly with RESULT_OK and the
                // original request code. That code lets the receiver tell which color was edited.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }
}
