/*
 * Shows the privacy policy in a WebView built in code. The device language chooses a text asset
 * that holds HTML, and its contents are loaded as page data. If reading that asset fails, the
 * bundled English HTML file is loaded by its asset URL instead.
 */
package com.tortavio.ghostmicecatgame.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private static final String TAG = "PrivacyPolicyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView myWebView = new WebView(this);
        myWebView.getSettings().setJavaScriptEnabled(true);
        String htmlString = null;
        if (Locale.getDefault().getLanguage().equals("hi")) {
            htmlString = loadAssetTextAsString(this, "index.txt");
        } else if (Locale.getDefault().getLanguage().equals("de")) {
            htmlString = loadAssetTextAsString(this, "index_de.txt");
        } else {
            htmlString = loadAssetTextAsString(this, "index_en.txt");
        }
        // The text is null only when reading threw an IOException, for example when the asset is
        // absent; an empty file gives an empty string and a blank page.
        if (htmlString == null) {
            myWebView.loadUrl("file:///android_asset/index_en.html");
        } else {
            // With a null base URL, relative links and images in the text have no base to resolve
            // against.
            myWebView.loadDataWithBaseURL(null, htmlString, "text/HTML", "UTF-8", null);
        }
        setContentView(myWebView);
    }

    private String loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                // Lines are joined with '\n' only between them, so a file holding "a\nb\n" comes
                // back as "a\nb".
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("", "", e);
        } finally {
            // Closing the reader also closes the asset stream; if open threw, in is still null and
            // nothing is closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("", "", e);
                }
            }
        }
        return null;
    }
}
