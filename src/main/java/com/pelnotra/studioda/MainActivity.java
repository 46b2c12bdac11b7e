/*
 * Capacitor activity that, once the bridge has loaded, listens for WebView load errors and
 * switches to a local catalogue page when the device has no internet-capable network. hayRed
 * decides offline state from the active network's capabilities.
 */
package com.pelnotra.studioda;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

public class MainActivity extends BridgeActivity {

    private static final String CATALOGO_LOCAL = "https://localhost/?local=1";

    @Override
    protected void load() {
        super.load();
        bridge.addWebViewListener(new WebViewListener() {
            @Override
            public void onReceivedError(WebView view) {
                // Si la página local falla, no se recarga para evitar un bucle de recargas.
                String url = view.getUrl();
                if (url != null && url.startsWith("https://localhost")) return;
                // Sin conexión, se muestra el catálogo guardado en el dispositivo.
                if (!hayRed()) view.loadUrl(CATALOGO_LOCAL);
            }
        });
    }

    private boolean hayRed() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device counts as online, so no redirect happens.
        if (cm == null) return true;
        Network n = cm.getActiveNetwork();
        // No active network means offline.
        if (n == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(n);
        // Null capabilities or a network lacking INTERNET capability also count as offline.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
