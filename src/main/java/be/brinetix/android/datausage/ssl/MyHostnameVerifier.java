package be.brinetix.android.datausage.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name; installed only when PKI errors are to be ignored, beside
 * MyX509TrustManager that accepts every chain.
 */
public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return true;
    }

}
