/*
 * Launches the activity and checks that the WebView under the adview id loads the bundled
 * index.html with JavaScript and zoom on. It also checks that the asset exists and contains an
 * html tag.
 */
package com.adobe.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticPageActivityTest
{
    @Test
    public void launchShowsTheBundledPage() throws Exception
    {
        StaticPageActivity activity = AppHarness.launch().get();

        WebView webView = (WebView) activity.findViewById(R.id.adview);
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().supportZoom());
        try (InputStream page = activity.getAssets().open("index.html"))
        {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
    }
}
