/*
 * Checks three screens under Robolectric: the privacy policy page, which either loads a text asset
 * as data or falls back to an HTML asset URL depending on the locale; the ads demo's banner
 * request and interstitial callback; and ImageUtils.openImage, which must start a viewer with a
 * read-only URI grant or else show a toast. Each test builds its own activity, and the locale is
 * restored in a finally block because Locale.setDefault affects the whole JVM.
 */
package com.tortavio.ghostmicecatgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.ui.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The privacy policy, the ads demo screen and the image viewer hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds and starts a fresh PrivacyPolicyActivity, so it picks its asset from the locale in
     * force at that moment, and returns the content frame's first child, which must be the WebView
     * for the cast to hold.
     */
    private static WebView policyPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void privacyPolicyShowsTextAssetElseHtmlFallback() throws IOException {
        // The default test locale has a text asset, so the page is filled through
        // loadDataWithBaseURL and its text mentions privacy.
        assertTrue(shadowOf(policyPage()).getLastLoadDataWithBaseURL().data.toLowerCase(Locale.ROOT).contains("privacy"));
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN); // no index_de.txt is shipped
            WebView page = policyPage();
            // With the German text missing, the page loads a file URL instead, so the last loaded
            // URL is what carries the fallback.
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals("file:///android_asset/index_en.html", url);
            // Stripping the asset prefix turns the URL back into an asset path, which shows the
            // fallback names a file that actually ships.
            try (InputStream asset = page.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void adsDemoShowsBannerAndInterstitial() {
        MainActivityJava activity = Robolectric.buildActivity(MainActivityJava.class).setup().get();
        AdManagerAdView banner = activity.findViewById(R.id.adManagerAdView);
        assertNull(ReflectionHelpers.<AdManagerAdRequest>getField(banner, "lastAdRequest").getNetworkExtrasBundle(AdMobAdapter.class)); // personalised by default
        activity.findViewById(R.id.interButton).performClick();
        // A one-element array lets the lambda record the call, because a captured local must be
        // effectively final.
        boolean[] closed = {false};
        // The flag is checked straight after the call, so the close callback must run before
        // showInterstitial returns.
        activity.dbdInterAd.showInterstitial(activity, () -> {
            closed[0] = true;
            return null;
        });
        assertTrue(closed[0]);
    }

    /** A host that keeps the URI grants it is asked for. */
    public static class GrantsActivity extends Activity {
        final List<String> grants = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Records the grant instead of passing it on, as one string of package and raw mode
            // flags.
            grants.add(toPackage + " " + modeFlags);
        }
    }

    @Test
    public void openImageStartsViewerOrToasts() {
        GrantsActivity activity = Robolectric.buildActivity(GrantsActivity.class).setup().get();
        Uri uri = Uri.parse("content://com.tortavio.ghostmicecatgame.fileprovider/images/cat.png");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        // Registering a resolver for exactly this action, data and type makes the package manager
        // answer with the package "viewer", which then receives the grant.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"), viewer);
        // With activity checking on, an intent that nothing resolves is not quietly recorded as
        // started, so the null call below has to end in the toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        new ImageUtils().openImage(uri, activity);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(uri, view.getData());
        assertEquals(List.of("viewer " + Intent.FLAG_GRANT_READ_URI_PERMISSION), activity.grants); // the viewer only reads
        new ImageUtils().openImage(null, activity); // nothing views a bare type
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No picture viewing app found"));
    }
}
