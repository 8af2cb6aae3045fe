/*
 * Stand-in for the module's release server, which UpdateChecker asks for the latest release: a
 * local HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) serving
 * /exampledev/hongguo/releases/latest from the list of release tags it is given, newest first.
 * By default it answers as a release site does, with a redirect whose Location is the newest
 * release's tag page; in page mode it answers 200 with a page linking each release's tag page.
 * Point the module at it with the module setting "release_url" = latestUrl().
 */
package release;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class ReleaseServer implements AutoCloseable {
    private static final String RELEASES = "/exampledev/hongguo/releases";
    private final HttpServer server;
    private volatile List<String> releases;
    private volatile boolean pageMode;

    public ReleaseServer(String... releases) throws IOException {
        this.releases = Arrays.asList(releases);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(RELEASES + "/latest", exchange -> {
            List<String> tags = this.releases;
            if (!pageMode && !tags.isEmpty()) {
                exchange.getResponseHeaders().set("Location", base() + RELEASES + "/tag/" + tags.get(0));
                exchange.sendResponseHeaders(302, -1);
            } else {
                StringBuilder page = new StringBuilder("<html><body><h1>Releases</h1>\n");
                for (String tag : tags) {
                    page.append("<a href=\"").append(RELEASES).append("/tag/").append(tag).append("\">").append(tag).append("</a>\n");
                }
                byte[] body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The releases, newest first. */
    public void setReleases(String... releases) {
        this.releases = Arrays.asList(releases);
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }

    public String latestUrl() {
        return base() + RELEASES + "/latest";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
