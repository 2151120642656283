/*
 * The host's part of the device's URL handling: Android's HttpURLConnection (OkHttp inside) percent-encodes
 * what a URL may not carry as it is (spaces, non-ASCII text such as a typed name) before it sends the
 * request; the JDK's, which the app gets under Robolectric, sends them raw, and the request line breaks at
 * the first space. install() puts the device's behaviour in front of the JDK's http handler (once a JVM).
 */
package host;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public final class AndroidUrls {
    private static boolean installed;

    private AndroidUrls() {
    }

    public static synchronized void install() {
        if (installed || Boolean.getBoolean("host.androidUrls")) {
            return;
        }
        installed = true;
        final URL jdkHttp;
        try {
            // A URL made now keeps the JDK's own http handler; new URL(jdkHttp, spec) reuses it.
            jdkHttp = new URL("http://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(jdkHttp, encode(u.toExternalForm())).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return new URL(jdkHttp, encode(u.toExternalForm())).openConnection(p);
                }
            });
            System.setProperty("host.androidUrls", "true");
        } catch (IOException | Error e) {
            // Another host class loader of this JVM has installed it already.
            System.setProperty("host.androidUrls", "true");
        }
    }

    /** Percent-encodes (UTF-8) spaces, control and non-ASCII characters and " < > ` { } | \ ^. */
    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>`{}|\\^".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
