/*
 * Checks TrafficUtil.getTraffics under the static Constants switches. With SIMULATE on, it answers
 * from a fixed round of samples without touching the URL. With SIMULATE off, it fetches over the
 * network, and IGNORE_PKI_ERROR lets that one fetch skip certificate checks. keep runs before
 * every test and restore after it; they save and put back the three switches and the JVM-wide
 * HttpsURLConnection defaults, because the tests change state that every other test in the same
 * JVM also sees. The second test needs port 8090 free, and the third needs port 8091 and a keytool
 * in the running JDK.
 */
package be.brinetix.android.datausage.util;

import be.brinetix.android.datausage.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import standin.UsageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SimulationTest {

    private boolean _production, _simulate, _ignorePkiError;
    /**
     * These are the JVM-wide defaults as found before the test. Putting them back in restore means
     * a verifier or socket factory installed during one test cannot carry into later ones.
     */
    private HostnameVerifier _verifier;
    private SSLSocketFactory _sockets;

    @Before
    public void keep() {
        _production = Constants.PRODUCTION;
        _simulate = Constants.SIMULATE;
        _ignorePkiError = Constants.IGNORE_PKI_ERROR;
        _verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        _sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Every test here runs with PRODUCTION off, whatever it was before.
        Constants.PRODUCTION = false;
    }

    @After
    public void restore() {
        Constants.PRODUCTION = _production;
        Constants.SIMULATE = _simulate;
        Constants.IGNORE_PKI_ERROR = _ignorePkiError;
        HttpsURLConnection.setDefaultHostnameVerifier(_verifier);
        HttpsURLConnection.setDefaultSSLSocketFactory(_sockets);
    }

    @Test
    public void simulationCyclesThroughTheSamples() throws Exception {
        Constants.SIMULATE = true;
        // Nothing listens on port 1. The unguarded calls at the end can therefore pass only if
        // simulation never opens this URL.
        URL unused = new URL("http://localhost:1/");
        // Find the first sample, the one without traffic; the list also holds one that fails.
        for (int i = 0; i < 100; i++) {
            try {
                // Samples are drawn and thrown away until the one without traffic comes up, which
                // puts the round at a known place. The cap of 100 ends the loop even if no such
                // sample appears.
                if (!TrafficUtil.getTraffics(unused, "header", "token").hasTraffic()) {
                    break;
                }
            } catch (Exception e) {
                // the failing sample
            }
        }
        // The round advances on every call, whichever overload is used. The two samples after the
        // empty one must therefore give 36 and then 33 as the national current percentage.
        assertEquals(36, TrafficUtil.getTraffics(unused).getNational().getCurrentPercentage());
        assertEquals(33, TrafficUtil.getTraffics(unused).getNational().getCurrentPercentage());
    }

    @Test
    public void withoutSimulationItFetchesIgnoringPkiErrorsAndDropsTheLoginHeader() throws Exception {
        Constants.SIMULATE = false;
        Constants.IGNORE_PKI_ERROR = true;
        File data = File.createTempFile("usage", ".json");
        data.deleteOnExit();
        // The file holds one subscriber with an empty traffics list. That is enough for the server
        // to get past its 404 check and reach the login check.
        Files.write(data.toPath(), "{\"subscribers\":{\"32470123456\":{\"traffics\":[]}}}".getBytes("UTF-8"));
        UsageServer server = new UsageServer(data.getPath(), 8090);
        try {
            // The server answers 403 whenever the header does not carry a valid login for this
            // msisdn. The test expects getTraffics to surface that as an IOException whose message
            // contains Forbidden.
            TrafficUtil.getTraffics(new URL("http://localhost:8090/usage/32470123456"), UsageServer.HEADER, "token");
            fail("the service takes no call without the login header");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Forbidden"));
        } finally {
            // Stopping in finally frees port 8090 even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void certificateErrorsAreIgnoredForTheFetchAlone() throws Exception {
        Constants.SIMULATE = false;
        Constants.IGNORE_PKI_ERROR = true;
        File store = new File(Files.createTempDirectory("pki").toFile(), "self.p12");
        // keytool makes a PKCS12 store holding a self-signed RSA key for CN=other.example. The
        // server's certificate is then neither trusted by default nor issued for localhost, so a
        // normal connection fails both checks. Exit code 0 shows the store was written.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "self",
                "-keyalg", "RSA", "-dname", "CN=other.example", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor());
        char[] password = "secret".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults. Only the key managers
        // matter, since this side just presents its certificate.
        context.init(managers.getKeyManagers(), null, null);
        // A backlog of 0 lets the server use its default queue length.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 8091), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        // Every path answers an empty traffics list, so a fetch that gets through yields no
        // traffic.
        server.createContext("/", exchange -> {
            byte[] body = "{\"traffics\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        URL url = new URL("https://localhost:8091/usage");
        try {
            // Getting any result here shows that this fetch skipped both the trust check and the
            // hostname check.
            assertFalse(TrafficUtil.getTraffics(url).hasTraffic());
            try {
                // A fresh connection to the same URL uses the JVM defaults. The SSLException shows
                // those defaults still check certificates after getTraffics has returned.
                url.openConnection().getInputStream().close();
                fail("a later connection still skips the certificate checks");
            } catch (SSLException e) {
                // the self-signed certificate is refused again
            }
        } finally {
            // A delay of 0 stops the server at once and frees port 8091.
            server.stop(0);
        }
    }
}
