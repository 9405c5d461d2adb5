/*
 * Shows a dialog listing six other apps, each reachable through both a button and the layout
 * around it. onClick maps a tap to a package name. If that app is installed, its launch intent is
 * started; otherwise a store page is opened from BuildUtils.getMarketString() plus the package
 * name, and a toast appears if that fails. Each of these taps then dismisses the dialog.
 */
package com.tortavio.ghostmicecatgame.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.utils.BuildUtils;

public class OtherAppsDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "OtherAppsDialogFragmentTag";

    public static DialogFragment getInstance() {
        return new OtherAppsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCustomTitle(null);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the AlertDialog, not a container, hosts the view.
        View view = inflater.inflate(R.layout.dialog_fragment_other_apps, null, false);
        // Both the button and its surrounding layout go to onClick, so a tap anywhere on an app's
        // row is handled; adding an app needs both ids registered here and checked in onClick.
        view.findViewById(R.id.buttonCatPiano).setOnClickListener(this);
        view.findViewById(R.id.buttonCatTap).setOnClickListener(this);
        view.findViewById(R.id.buttonCatPianoGame).setOnClickListener(this);
        view.findViewById(R.id.buttonCatBomb).setOnClickListener(this);
        view.findViewById(R.id.buttonCatCalc).setOnClickListener(this);
        view.findViewById(R.id.buttonCatMeow).setOnClickListener(this);
        view.findViewById(R.id.catPianoLayout).setOnClickListener(this);
        view.findViewById(R.id.catPianoGameLayout).setOnClickListener(this);
        view.findViewById(R.id.catBombLayout).setOnClickListener(this);
        view.findViewById(R.id.catTapLayout).setOnClickListener(this);
        view.findViewById(R.id.catCalcLayout).setOnClickListener(this);
        view.findViewById(R.id.catMeowLayout).setOnClickListener(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        Dialog dialog = alertDialogBuilder.create();
        // Because both the fragment and the dialog are non-cancelable, back presses and outside
        // taps do nothing; the dismiss() calls in onClick close the dialog.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which leads to the store fallback.
        if (v.getId() == R.id.buttonCatMeow || v.getId() == R.id.catMeowLayout) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.catmeow");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    // If no app can open the store URI, startActivity throws
                    // ActivityNotFoundException, which is caught here as Exception and reported
                    // with a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.catmeow")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after either path, so the dialog closes even when only the toast was shown.
            dismiss();
        } else if (v.getId() == R.id.catCalcLayout || v.getId() == R.id.buttonCatCalc) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.catcalculator");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.catcalculator")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        } else if (v.getId() == R.id.catTapLayout || v.getId() == R.id.buttonCatTap) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.cattap");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.cattap")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        } else if (v.getId() == R.id.catPianoLayout || v.getId() == R.id.buttonCatPiano) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.catpiano");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.catpiano")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        } else if (v.getId() == R.id.catPianoGameLayout || v.getId() == R.id.buttonCatPianoGame) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.catpianomemorygame");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.catpianomemorygame")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        } else if (v.getId() == R.id.catBombLayout || v.getId() == R.id.buttonCatBomb) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tortavio.catbomb");
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildUtils.getMarketString() + "com.tortavio.catbomb")));
                } catch (Exception anfe) {
                    Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
                }
            }
            dismiss();
        }
    }
}
