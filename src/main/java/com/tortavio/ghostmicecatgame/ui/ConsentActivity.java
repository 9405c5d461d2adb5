package com.tortavio.ghostmicecatgame.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavio.ghostmicecatgame.R;

/**
 * The launcher. Asks once whether ads may be personalised, keeps the answer, and then starts
 * MainActivity with the "npa" extra (true when declined). The "resetConsent" extra asks again.
 */
public class ConsentActivity extends AppCompatActivity {
    public static final String EXTRA_RESET_CONSENT = "resetConsent";
    public static final String EXTRA_NPA = "npa";
    static final String PREFS_NAME = "consent";
    static final String KEY_CONSENT_ASKED = "consentAsked";
    static final String KEY_NPA = "npa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean resetConsent = getIntent().getBooleanExtra(EXTRA_RESET_CONSENT, false);
        if (prefs.getBoolean(KEY_CONSENT_ASKED, false) && !resetConsent) {
            startMain(prefs.getBoolean(KEY_NPA, false));
        } else {
            askConsent(prefs);
        }
    }

    private void askConsent(final SharedPreferences prefs) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.consent_dialog_title)
                .setMessage(R.string.consent_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAnswer(prefs, dialog, false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAnswer(prefs, dialog, true);
                    }
                })
                .show();
    }

    private void onAnswer(SharedPreferences prefs, DialogInterface dialog, boolean npa) {
        prefs.edit().putBoolean(KEY_CONSENT_ASKED, true).putBoolean(KEY_NPA, npa).apply();
        dialog.dismiss();
        startMain(npa);
    }

    private void startMain(boolean npa) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_NPA, npa);
        startActivity(intent);
        finish();
    }
}
