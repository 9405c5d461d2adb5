package com.tortavio.ghostmicecatgame.ui.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.utils.SharedPrefUtils;

public class PromoDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "PromoDialogFragment";

    /**
     * The arguments go in a Bundle rather than in fields so that the framework can restore them
     * when it recreates the fragment.
     */
    public static PromoDialogFragment newInstance(String appName, String packageName) {

        Bundle args = new Bundle();
        args.putString("appName", appName);
        args.putString("packageName", packageName);

        PromoDialogFragment fragment = new PromoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_promo, container, true);

        v.setBackgroundResource(R.drawable.main_bg);

        TextView promoText = v.findViewById(R.id.promoText);
        promoText.setText(getString(R.string.promo_text, getArguments().getString("appName")));

        v.findViewById(R.id.okButton).setOnClickListener(this);
        v.findViewById(R.id.cancelButton).setOnClickListener(this);

        // This must run before the dialog's content is shown; removing the title bar leaves only
        // the inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return v;
    }

    public void onClick(View v) {
        SharedPrefUtils.setPromoCatPiano(getActivity(), false);
        if (v.getId() == R.id.okButton) {
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getArguments().getString("packageName"))));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.no_play_store, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        } else if (v.getId() == R.id.cancelButton) {
            dismiss();
        }
    }

}
