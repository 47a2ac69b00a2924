/*
 * Checks that PrimaryWebViewActicity loads the address passed in the "name" extra with JavaScript
 * enabled, stays on that address when another one is requested, and finishes when the fanhui view
 * is clicked.
 */
package com.norvidor.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrimaryWebViewActicityTest {

    @Test
    public void loadsTheNameAddressKeepsToItAndClosesOnBack() {
        final String url = "https://f-droid.org/";
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrimaryWebViewActicity.class);
        final PrimaryWebViewActicity activity = Robolectric.buildActivity(PrimaryWebViewActicity.class,
                intent.putExtra("name", url)).setup().get();
        final WebView webView = activity.findViewById(R.id.wb);
        // The address must come from the "name" extra, the key the Free APP page uses.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // After a request for another address, the client must claim that navigation and the last
        // loaded address must still be the first one.
        webView.loadUrl("https://example.org/");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.fanhui).performClick();
        assertTrue(activity.isFinishing());
    }

}
