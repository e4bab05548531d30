/*
 * Implements the JSSE trust-manager interface with checks that return without throwing, so every
 * client or server chain passes, and reports no accepted issuers by returning an empty array.
 */
package be.brinetix.android.datausage.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain; installed only when PKI errors are to be ignored.
 */
public class MyX509TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
