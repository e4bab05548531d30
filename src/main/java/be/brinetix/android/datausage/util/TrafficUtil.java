/*
 * Turns the service JSON into Traffic lists and picks which service fetches a Traffics result.
 * When Constants.PRODUCTION is set it uses TrafficsService; otherwise it uses
 * TrafficsSimulationService, configured by the PKI-error and simulate flags.
 */
package be.brinetix.android.datausage.util;

import be.brinetix.android.datausage.Constants;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficUtil {

    public static List<Traffic> fromJSonString(String str) throws JSONException {

        return fromJSon(new JSONObject(str));
    }

    /**
     * Expects a top-level "traffics" array: a missing key or a non-object element throws
     * JSONException, an empty array gives an empty list, and element order is kept.
     */
    public static List<Traffic> fromJSon(JSONObject jsonObject) throws JSONException {

        List<Traffic> result = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("traffics");
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(Traffic.asTraffic(jsonArray.getJSONObject(i)));
        }
        return result;
    }

    /**
     * In production this sends no implicit-login header.
     */
    public static Traffics getTraffics(URL url) throws Exception {
        if (Constants.PRODUCTION) {
            TrafficsService trafficsService = new TrafficsService();
            return trafficsService.getTraffics(url, null, null);
        } else {
            TrafficsSimulationService trafficsService = new TrafficsSimulationService(Constants.IGNORE_PKI_ERROR, Constants.SIMULATE);
            return trafficsService.getTraffics(url);
        }
    }

    /**
     * Outside production the header name and token are ignored and the simulation service gets
     * only the URL.
     */
    public static Traffics getTraffics(URL url, String implicitLoginHeader, String implicitLoginToken) throws Exception {
        if (Constants.PRODUCTION) {
            TrafficsService trafficsService = new TrafficsService();
            return trafficsService.getTraffics(url, implicitLoginHeader, implicitLoginToken);
        } else {
            TrafficsSimulationService trafficsService = new TrafficsSimulationService(Constants.IGNORE_PKI_ERROR, Constants.SIMULATE);
            return trafficsService.getTraffics(url);
        }
    }
}
