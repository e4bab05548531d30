/*
 * Fetches a response body over HTTP, with retries. getMyNumberString delegates to
 * getMyNumberFromService, which calls getMyNumberInternal up to three times. It logs each of the
 * first two failures and lets the exception from the third reach the caller. getMyNumberInternal
 * reads the body only on HTTP 200, joins its lines and turns any other status into an IOException.
 */
package be.brinetix.android.datausage.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class MyNumberService
{
    public String getMyNumberString(URL serviceUrl) throws Exception
    {
        return getMyNumberFromService(serviceUrl);
    }

    /**
     * Trace: tries starts at 0, and two failures raise it to 2 and end the loop. The final call
     * sits outside the try, so its exception propagates. A success on any attempt returns at once.
     */
    protected String getMyNumberFromService(URL serviceUrl) throws Exception
    {
        int tries = 0;
        while (tries < 2)
        {
            try
            {
                return getMyNumberInternal(serviceUrl);
            }
            catch (Exception e)
            {
                LogDelegate.e("MyNumberService", e.getMessage(), e);
                tries++;
            }
        }
        return getMyNumberInternal(serviceUrl);
    }

    private static String getMyNumberInternal(URL serviceUrl) throws IOException, JSONException
    {
        LogDelegate.d("getMyNumberService", "Doing call : " + serviceUrl);
        // openConnection does not send anything yet; getResponseCode below sends the request.
        HttpURLConnection urlConnection = (HttpURLConnection)serviceUrl.openConnection();
        String response = null;
        try
        {
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader inputReader = null;
                StringBuilder resultBuffer = new StringBuilder();
                try
                {
                    // Reads with the platform default charset. readLine strips line terminators,
                    // so a multi-line body is joined without separators.
                    inputReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String resultLine;
                    while ((resultLine = inputReader.readLine()) != null)
                    {
                        resultBuffer.append(resultLine);
                    }

                    String result = resultBuffer.toString();
                    LogDelegate.v("MyNumberService.read", result);

                    response = result;
                }
                finally
                {
                    // A close failure is only logged, so it cannot replace a response that was
                    // already read.
                    if (inputReader != null)
                    {
                        try
                        {
                            inputReader.close();
                        }
                        catch (IOException e)
                        {
                            LogDelegate.v("MyNumberService.read", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        finally
        {
            // Disconnects whether reading succeeded or threw, before the null check below runs.
            urlConnection.disconnect();
        }

        // response stays null only when the status was not 200; errors while reading propagate as
        // IOException instead.
        if (response == null)
        {
            throw new IOException("Could not read, got result : " + urlConnection.getResponseMessage());
        }
        LogDelegate.d("getMyNumberService", "Got result : " + response);
        return response;
    }
}
