// Host stand-in for the licence server: on loopback, it refuses every request (HTTP 403).
package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class LicenceServer {
    private static String url;

    private LicenceServer() {
    }

    /** Starts it once per JVM; returns the URL to set as remnant.license.url. */
    public static synchronized String url() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> {
                    exchange.sendResponseHeaders(403, -1);
                    exchange.close();
                });
                server.start();
                url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/license";
            } catch (IOException e) {
                throw new IllegalStateException("The licence server stand-in did not start", e);
            }
        }
        return url;
    }
}
