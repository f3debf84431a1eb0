/*
 * Stand-in for the app's HTTP backend: an HTTPS server on port 443 of the address that
 * testapi5.example resolves to (the hosts file given by -Djdk.net.hosts.file maps it to this
 * machine), with the key store given by -Djavax.net.ssl.trustStore. Data lives in memory, seeded
 * at start (Data) and by each area (the Api classes); reset() seeds it afresh.
 */
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final String HOST = "testapi5.example";
    private static Backend instance;
    private final HttpsServer server;
    private volatile Api api = new Api();

    private Backend() throws Exception {
        String storePath = System.getProperty("javax.net.ssl.trustStore", "stubs/server/keystore.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(storePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric other security providers come first later on; making one engine now
        // sets JSSE up while the JDK's own providers still answer.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> api.handle(exchange));
        server.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
        }
        return instance;
    }

    /** Drops every change and seeds the data again. */
    public static synchronized void reset() {
        instance.api = new Api();
    }

    public static Api api() {
        return instance.api;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on https://" + HOST + "/");
    }
}
