/*
 * Writes a JSON file that gives the number the phone should report and each subscriber's traffic
 * entries, then starts a UsageServer that serves that file. The port comes from the app's
 * mynumber_service_url string, so the app reaches it without any change. Tests pass the number to
 * report as thisPhone; the temporary file is deleted when the JVM exits.
 */
package be.brinetix.android.datausage;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import standin.UsageServer;

/**
 * Starts the stand-in usage service on the port the app's strings name, with two subscribers: one
 * with a national bundle, a roaming entry and a pay-per-day entry over its bundle, one without
 * traffic.
 */
public class UsageData {

    public static final String SUBSCRIBER = "32470123456";
    public static final String NO_TRAFFIC = "32470000000";

    /**
     * The national entry's currentVolume 157286400 is 150 × 1048576, and the last roaming entry's
     * 15728640 is 15 × 1048576. The activity test expects these to show as 150.00 MB and 15.00 MB.
     */
    private static final String TRAFFICS = "["
            + "{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":30,"
            + "\"currentVolume\":157286400,\"volumeLimit\":500,\"startDate\":1772366400000,\"endDate\":1775001599000},"
            + "{\"trafficFlag\":\"Roaming\",\"payuFlag\":true,\"subscriptionType\":\"V\",\"currentVolume\":12582912,"
            + "\"startDate\":1764547200000,\"endDate\":1767225599000,\"noOfPayPerDays\":2},"
            + "{\"trafficFlag\":\"Roaming\",\"payuFlag\":true,\"subscriptionType\":\"V\",\"currentPercentage\":150,"
            + "\"currentVolume\":15728640,\"volumeLimit\":10,\"startDate\":1765756800000,\"endDate\":1765843199000,"
            + "\"payPerDayRecType\":\"D\",\"noOfPayPerDays\":2}]";

    public static UsageServer serve(Context context, String thisPhone) throws Exception {
        File data = File.createTempFile("usage", ".json");
        data.deleteOnExit();
        // The two subscriber numbers are the keys of the subscribers object, so a thisPhone that
        // matches neither has no entry here.
        Files.write(data.toPath(), ("{\"thisPhone\":\"" + thisPhone + "\",\"subscribers\":{"
                + "\"" + SUBSCRIBER + "\":{\"traffics\":" + TRAFFICS + "},"
                + "\"" + NO_TRAFFIC + "\":{\"traffics\":[]}}}").getBytes("UTF-8"));
        // URL.getPort returns -1 when the URL names no port, so the string must give one
        // explicitly.
        return new UsageServer(data.getPath(), new URL(context.getString(R.string.mynumber_service_url)).getPort());
    }
}
