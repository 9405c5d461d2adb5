/*
 * Shows a non-cancelable prompt with three buttons, rate now, later and never; each calls
 * SharedPrefUtils and closes the dialog.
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
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

public class RateUsDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String FRAGMENT_TAG = "RateUsDialogFragmentTag";

	public static RateUsDialogFragment getInstance() {
		RateUsDialogFragment f = new RateUsDialogFragment();
		f.setCancelable(false);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCustomTitle(null);
		final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_rate_us, null, false);
		rootView.findViewById(R.id.rateNow).setOnClickListener(this);
		rootView.findViewById(R.id.rateLater).setOnClickListener(this);
		rootView.findViewById(R.id.rateNever).setOnClickListener(this);
		builder.setView(rootView);
		builder.setCancelable(false);
		final Dialog dialog = builder.create();
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// The never-show flag is set before opening the link, so the prompt does not come back
		// even when opening fails.
		if (view.getId() == R.id.rateNow) {
			SharedPrefUtils.setRateNeverShow(getActivity());
			try {
				// The link is BuildUtils.getMarketString() followed by the app package; any
				// exception from starting it, such as no app to handle it, shows a toast.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(BuildUtils.getMarketString() + "com.tortavio.ghostmicecatgame"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
			}
			dismiss();
		} else if (view.getId() == R.id.rateLater) {
			// Unlike the other two buttons, later leaves the never-show flag unset.
			SharedPrefUtils.isShowRate(getActivity());
			dismiss();
		} else if (view.getId() == R.id.rateNever) {
			SharedPrefUtils.setRateNeverShow(getActivity());
			dismiss();
		}
	}

}
