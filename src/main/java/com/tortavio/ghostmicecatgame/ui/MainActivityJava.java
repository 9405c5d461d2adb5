/*
 * Shows the main screen and starts ads and analytics. onCreate reads the npa flag from the
 * starting intent, builds a banner and an interstitial with that flag, and then gets the
 * FirebaseAnalytics instance.
 */
package com.tortavio.ghostmicecatgame.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.ads.DbdBannerAd;
import com.tortavio.ghostmicecatgame.ui.ads.DbdInterAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivityJava extends AppCompatActivity {
  Boolean npa = false;
  DbdBannerAd dbdBannerAd;
  DbdInterAd dbdInterAd;

  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_java);

    // This must run before startAds, because both ad objects take npa when they are built; if the
    // extra is absent, npa stays false.
    npa = getIntent().getBooleanExtra(ConsentActivity.EXTRA_NPA, false);

    startAds();
    startFirebase();
  }

  private void startAds() {

    // The completion listener is empty, so the ads below are built without waiting for
    // initialization to finish.
    MobileAds.initialize(
        this,
        new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus) {
          }
        });

    dbdBannerAd = new DbdBannerAd(npa);
    dbdBannerAd.showAd(findViewById(R.id.adManagerAdView));

    dbdInterAd = new DbdInterAd("/6499/example/interstitial",npa);
    // The interstitial is loaded when the screen is created; the button below only asks for it to
    // be shown.
    dbdInterAd.loadInterstitial(this);

    findViewById(R.id.interButton).setOnClickListener(v -> {
      dbdInterAd.showInterstitial(this, () -> null);
    });
  }

  private void startFirebase() {
    // Obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    // Example of setting a user property.
    mFirebaseAnalytics.setUserProperty("favorite_food", "pizza");
  }
}
