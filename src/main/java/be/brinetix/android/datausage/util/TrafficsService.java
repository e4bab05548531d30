/*
 * Fetches usage data over HTTP and parses the JSON body into a Traffics. Both public getTraffics
 * forms go through getTrafficsFromService, which retries getTrafficsInternal, where the request
 * itself is made.
 */
package be.brinetix.android.datausage.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class TrafficsService {

    public Traffics getTraffics(URL url) throws Exception {
        return getTrafficsFromService(url, null, null);
    }

    public Traffics getTraffics(URL url, String implicitHeaderName, String implicitHeaderValue) throws Exception {
        return getTrafficsFromService(url, implicitHeaderName, implicitHeaderValue);
    }

    /**
     * Makes up to three attempts. The first two log and swallow any exception, and the third lets
     * its exception reach the caller, so a failure surfaces only after three tries.
     */
    protected Traffics getTrafficsFromService(URL url, String implicitHeaderName, String implicitHeaderValue) throws Exception {
        for (int i = 0; i < 2; i++) {
            try {
                return getTrafficsInternal(url, implicitHeaderName, implicitHeaderValue);
            } catch (Exception e) {
                LogDelegate.e("TrafficsService", e.getMessage(), e);
            }
        }
        return getTrafficsInternal(url, implicitHeaderName, implicitHeaderValue);
    }

    private static Traffics getTrafficsInternal(URL url, String implicitHeaderName, String implicitHeaderValue) throws IOException, JSONException {

        LogDelegate.d("getTraffics", "Doing call : " + url + ", " + implicitHeaderName);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // No header is set when the name is null.
        if (implicitHeaderName != null) {
            urlConnection.setRequestProperty(implicitHeaderName, implicitHeaderValue);
        }
        Traffics result = null;
        try {
            // Any status other than 200 skips reading and leaves result null, so the IOException
            // below is thrown and the caller retries.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                BufferedReader r = null;
                try {
                    r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // readLine drops line breaks, so the body is joined without them.
                    for (String line = r.readLine(); line != null; line = r.readLine()) {
                        sb.append(line);
                    }
                    String response = sb.toString();
                    LogDelegate.v("TrafficsService.read", response);
                    result = new Traffics(TrafficUtil.fromJSonString(response));
                } finally {
                    if (r != null) {
                        try {
                            r.close();
                        } catch (IOException e) {
                            LogDelegate.v("TrafficsService.read", e.getMessage(), e);
                        }
                    }
                }
            }
        } finally {
            // The connection is released on every path, including parse errors, which propagate.
            urlConnection.disconnect();
        }

        // A null result here means a non-200 response, which is reported with the server's
        // response message.
        if (result == null) {
            throw new IOException("Could not read, got result : " + urlConnection.getResponseMessage());
        } else {
            return result;
        }
    }
}
