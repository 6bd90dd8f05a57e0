/*
 * A Robolectric shadow: when the OneSignal SDK's rest client asks for a connection, it gets an
 * IOException naming the URL instead.
 */
package com.nortazo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Keeps OneSignal's SDK off the network in tests: its server can't be had here. */
@Implements(className = "com.onesignal.OneSignalRestClient")
public class ShadowOneSignalRestClient {

    @Implementation
    protected static HttpURLConnection newHttpURLConnection(String url) throws IOException {
        throw new IOException("OneSignal's server is not reached in tests: " + url);
    }
}
