package be.brinetix.android.datausage.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The default verifier is looked up on every call, so this follows any later change to
 * HttpsURLConnection's default.
 */
public class MyHostnameVerifier implements HostnameVerifier {

    // Delegate to the platform's default hostname check
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }

}
