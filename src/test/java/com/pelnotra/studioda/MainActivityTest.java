/*
 * Tests that the activity's bridge starts on the bundled page, that its local server answers
 * bundled URLs with HTML, and that a failed page load falls back to the bundled catalogue only
 * while the network lacks internet. Each test reads state through the bridge built in setup.
 */
package com.pelnotra.studioda;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.content.pm.PackageInfo;
import android.net.*;
import android.webkit.*;
import com.getcapacitor.Bridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Bridge bridge;

    @Before
    public void start() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // A mock WebView provider that returns mocks lets the activity build its WebView under
        // Robolectric.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", mock(WebViewFactoryProvider.class, RETURNS_MOCKS));
        bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    }

    WebResourceRequest request(String url) {
        // Only the URL is stubbed; every other getter returns a mock.
        return when(mock(WebResourceRequest.class, RETURNS_MOCKS).getUrl()).thenReturn(Uri.parse(url)).getMock();
    }

    void assertBundled(String url) {
        assertEquals("text/html", bridge.getLocalServer().shouldInterceptRequest(request(url)).getMimeType());
    }

    String errorOn(String page) {
        WebView view = bridge.getWebView();
        view.loadUrl(page);
        // Simulates a failed load of the page; the returned URL shows where the client sent the
        // view.
        bridge.getWebViewClient().onReceivedError(view, request(page), null);
        return view.getUrl();
    }

    @Test
    public void startsOnTheBundledPage() {
        assertEquals("https://localhost", bridge.getWebView().getUrl());
        assertBundled("https://localhost/");
    }

    @Test
    public void fallsBackToTheBundledCatalogueOnlyOffline() {
        ConnectivityManager cm = bridge.getContext().getSystemService(ConnectivityManager.class);
        // Capabilities start without internet, so the active network counts as offline.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // An error on the bundled page itself leaves the URL unchanged.
        assertEquals("https://localhost/", errorOn("https://localhost/"));
        assertEquals("https://localhost/?local=1", errorOn("https://example.com/"));
        assertBundled("https://localhost/?local=1");
        // With internet present, the error no longer redirects.
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        assertEquals("https://example.com/", errorOn("https://example.com/"));
    }
}
