/*
 * Serves the files under the bucket folder over HTTP on the host and port of base_url;
 * StorageReference sends HEAD requests here to check that a file exists. start() runs the server
 * once until stop(), and a path containing "..", or naming no file, gets 404.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Not part of Firebase: the local storage server that the FirebaseStorage stand-in points at. It
 * serves the files of the bucket folder over HTTP at base_url, both set in storage.properties.
 */
public final class StorageServer {

    private static MockWebServer server;

    private StorageServer() {
    }

    static Properties settings() {
        Properties settings = new Properties();
        try (InputStream in = StorageServer.class.getResourceAsStream("/storage.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("storage.properties could not be read", e);
        }
        return settings;
    }

    /**
     * Starts serving the bucket, once per process.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = settings();
        HttpUrl base = HttpUrl.get(settings.getProperty("base_url"));
        final File bucket = new File(settings.getProperty("bucket"));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = String.join("/", request.getRequestUrl().pathSegments());
                File file = new File(bucket, path);
                if (path.contains("..") || !file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = new MockResponse().setHeader("Content-Type", "application/json");
                if (request.getMethod().equals("HEAD")) {
                    return response;
                }
                try {
                    return response.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(InetAddress.getByName(base.host()), base.port());
    }

    /**
     * Stops serving, as when storage can't be reached.
     */
    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }
}
