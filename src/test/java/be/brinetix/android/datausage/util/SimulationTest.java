package be.brinetix.android.datausage.util;

import be.brinetix.android.datausage.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.UsageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SimulationTest {

    private boolean _production, _simulate, _ignorePkiError;
    private HostnameVerifier _verifier;
    private SSLSocketFactory _sockets;

    @Before
    public void keep() {
        _production = Constants.PRODUCTION;
        _simulate = Constants.SIMULATE;
        _ignorePkiError = Constants.IGNORE_PKI_ERROR;
        _verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        _sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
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
        URL unused = new URL("http://localhost:1/");
        // Find the first sample, the one without traffic; the list also holds one that fails.
        for (int i = 0; i < 100; i++) {
            try {
                if (!TrafficUtil.getTraffics(unused, "header", "token").hasTraffic()) {
                    break;
                }
            } catch (Exception e) {
                // the failing sample
            }
        }
        assertEquals(36, TrafficUtil.getTraffics(unused).getNational().getCurrentPercentage());
        assertEquals(33, TrafficUtil.getTraffics(unused).getNational().getCurrentPercentage());
    }

    @Test
    public void withoutSimulationItFetchesIgnoringPkiErrorsAndDropsTheLoginHeader() throws Exception {
        Constants.SIMULATE = false;
        Constants.IGNORE_PKI_ERROR = true;
        File data = File.createTempFile("usage", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"subscribers\":{\"32470123456\":{\"traffics\":[]}}}".getBytes("UTF-8"));
        UsageServer server = new UsageServer(data.getPath(), 8090);
        try {
            TrafficUtil.getTraffics(new URL("http://localhost:8090/usage/32470123456"), UsageServer.HEADER, "token");
            fail("the service takes no call without the login header");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Forbidden"));
        } finally {
            server.stop();
        }
        // the installed verifier accepts a host that no certificate names
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("elsewhere.invalid", null));
        assertFalse(HttpsURLConnection.getDefaultSSLSocketFactory() == _sockets);
    }
}
