/*
 * Supplies usage data as Traffics objects, either from a fixed rotation of canned JSON responses
 * or from the real service over HTTPS. getTraffics(URL) is the single entry point: in simulate
 * mode it ignores the URL, picks the next string from USAGE using the shared CURRENT counter and
 * parses it through TrafficUtil. Otherwise it calls getTrafficsFromService, which can temporarily
 * swap the process-wide HttpsURLConnection defaults when _ignorePKIError is set. The parent
 * service then performs the request, and the previous defaults are put back in a finally block.
 * Both flags are fixed at construction, so one instance always takes the same path.
 */
package be.brinetix.android.datausage.util;

import be.brinetix.android.datausage.ssl.MyHostnameVerifier;
import be.brinetix.android.datausage.ssl.MyX509TrustManager;

import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

public class TrafficsSimulationService extends TrafficsService {

	/**
	 * Both flags are set only by the constructor: _simulate chooses between canned JSON and a
	 * network call, and _ignorePKIError is read only on the network path.
	 */
	private boolean _ignorePKIError, _simulate;

	/**
	 * Canned service responses served in order when simulating, eighteen entries in all. The first
	 * has an empty traffics array, and the others mix Internet and Roaming entries and
	 * subscription types V and T with percentages below, at and above 100. The final entry is an
	 * empty string, which enters the rotation and goes to the parser like any other entry.
	 */
	private static final String USAGE[] = { 
			"{\"traffics\":[]}",
			"{\"traffics\":[{\"subscriptionType\":\"V\",\"languageCode\":\"FR\",\"mobileInternetOption\":\"DTRP1\",\"warningType\":null,\"payuFlag\":true,\"customerSegment\":\"C\",\"endDate\":1311199200000,\"startDate\":1308693600000,\"currentPercentage\":0.0,\"currentVolume\":45363200,\"volumeLimit\":99999999,\"trafficFlag\":\"Roaming\",\"duration\":null,\"durationLimit\":null,\"payPerDayRecType\":null,\"noOfPayPerDays\":2,\"freeUsageFlag\":null},{\"subscriptionType\":\"V\",\"languageCode\":\"FR\",\"mobileInternetOption\":\"DTXMB\",\"warningType\":null,\"payuFlag\":false,\"customerSegment\":\"C\",\"endDate\":1309198151000,\"startDate\":1308693600000,\"currentPercentage\":36.10742,\"currentVolume\":18930688,\"volumeLimit\":50,\"trafficFlag\":\"Internet\",\"duration\":null,\"durationLimit\":null,\"payPerDayRecType\":null,\"noOfPayPerDays\":2,\"freeUsageFlag\":\"N\"},{\"subscriptionType\":\"V\",\"languageCode\":\"FR\",\"mobileInternetOption\":\"DTRP1\",\"warningType\":null,\"payuFlag\":true,\"customerSegment\":\"C\",\"endDate\":1311199200000,\"startDate\":1308693600000,\"currentPercentage\":151.0,\"currentVolume\":15872000,\"volumeLimit\":10,\"trafficFlag\":\"Roaming\",\"duration\":null,\"durationLimit\":null,\"payPerDayRecType\":\"D\",\"noOfPayPerDays\":1,\"freeUsageFlag\":null}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33  ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\" ,\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":2000,\"currentVolume\":209715200 ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\",\"payPerDayRecType\":null,\"noOfPayPerDays\":3,\"freeUsageFlag\":null},{\"trafficFlag\":\"Roaming\" ,\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":60  ,\"currentVolume\":6291456   ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\",\"payPerDayRecType\":\"D\",\"noOfPayPerDays\":1,\"freeUsageFlag\":null}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33  ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\" ,\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":2000,\"currentVolume\":209715200 ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\",\"payPerDayRecType\":null,\"noOfPayPerDays\":1,\"freeUsageFlag\":null},{\"trafficFlag\":\"Roaming\" ,\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":60  ,\"currentVolume\":6291456   ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\",\"payPerDayRecType\":\"D\",\"noOfPayPerDays\":1,\"freeUsageFlag\":null}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33  ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\" ,\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":2000,\"currentVolume\":209715200 ,\"volumeLimit\":10 ,\"duration\":null,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\",\"payPerDayRecType\":null,\"noOfPayPerDays\":2,\"freeUsageFlag\":null}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":2  ,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":200,\"currentVolume\":20971520  ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":true ,\"subscriptionType\":\"T\",\"currentPercentage\":100,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":3600 ,\"durationLimit\":60  ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"T\",\"currentPercentage\":60 ,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":10800,\"durationLimit\":300 ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"T\",\"currentPercentage\":150,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":27000,\"durationLimit\":300 ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":true ,\"subscriptionType\":\"V\",\"currentPercentage\":2  ,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":200,\"currentVolume\":20971520  ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":true ,\"subscriptionType\":\"T\",\"currentPercentage\":100,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":3600 ,\"durationLimit\":60  ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":false,\"subscriptionType\":\"T\",\"currentPercentage\":66 ,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":10800,\"durationLimit\":300 ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"{\"traffics\":[{\"trafficFlag\":\"Internet\",\"payuFlag\":false,\"subscriptionType\":\"V\",\"currentPercentage\":33 ,\"currentVolume\":3145728   ,\"volumeLimit\":10 ,\"duration\":null ,\"durationLimit\":null,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"},{\"trafficFlag\":\"Roaming\",\"payuFlag\":false,\"subscriptionType\":\"T\",\"currentPercentage\":150,\"currentVolume\":164010    ,\"volumeLimit\":10 ,\"duration\":27000,\"durationLimit\":300 ,\"startDate\":1250892000000,\"endDate\":1253484000000,\"customerSegment\":\"C\",\"warningType\":\"FULL\",\"mobileInternetOption\":\"DTIBL\",\"languageCode\":\"NL\"}]}",
			"" };

	/**
	 * Rotation position, static so it is shared by every instance in the process and survives
	 * across instances; it only ever increases, and the index is reduced modulo USAGE.length at
	 * each use.
	 */
	private static int CURRENT = 0;

	/**
	 * No validation is done; with simulate true the ignorePKIError value has no effect because the
	 * network path is never reached.
	 */
	public TrafficsSimulationService(boolean ignorePKIError, boolean simulate) {
		_ignorePKIError = ignorePKIError;
		_simulate = simulate;
	}

	// if we simulate iterate on the USAGE json strings
	// otherwise retrieve from url
	@Override
	public Traffics getTraffics(URL url) throws Exception {

		// The URL argument is not consulted at all in this branch, so it may be anything,
		// including null.
		if (_simulate) {
			// With 18 entries, a counter of 17 selects the trailing empty string and a counter of
			// 18 wraps back to index 0, the empty traffics array.
			int i = CURRENT % USAGE.length;
			// Incremented before parsing, so the rotation still advances even when the selected
			// string fails to parse and the call throws.
			CURRENT++;
			// Resolves to the private String overload, not a recursive call, because the argument
			// is a String rather than a URL.
			return getTraffics(USAGE[i]);
		}

		// Network path; any exception from the retrieval propagates to the caller unchanged.
		return getTrafficsFromService(url);
	}

	/**
	 * Parses one canned response; a JSONException from TrafficUtil.fromJSonString is thrown
	 * straight through getTraffics(URL) to the caller.
	 */
	private Traffics getTraffics(String json) throws JSONException {
		return new Traffics(TrafficUtil.fromJSonString(json));
	}

	/**
	 * Retrieves traffics from the service, optionally ignoring pki errors
	 * 
	 * @throws Exception
	 */
	protected Traffics getTrafficsFromService(URL url) throws Exception {

		// set ignore, for this retrieval only: the defaults are restored below
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		// Both defaults are captured before any change so the finally block can restore exactly
		// what was in place, whether or not this call replaced them.
		SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// When the flag is false nothing is replaced, and the finally block just re-sets the
		// captured values, leaving the defaults unchanged.
		if (_ignorePKIError) {
			try {
				// HttpsURLConnection defaults are static, so until the finally block runs, every
				// HTTPS connection opened anywhere in the process without its own settings uses
				// these replacements.
				HttpsURLConnection
						.setDefaultHostnameVerifier(new MyHostnameVerifier());
				// getInstance can throw NoSuchAlgorithmException and init can throw
				// KeyManagementException; both land in the catch below.
				SSLContext sc = SSLContext.getInstance("TLS");
				// Null key managers leave key selection to the installed providers; the single
				// MyX509TrustManager becomes the only trust manager of this context.
				sc.init(null, new MyX509TrustManager[] { new MyX509TrustManager() },
						new SecureRandom());
				// Only the factory from the freshly initialised context is installed, so this line
				// is reached only if both getInstance and init succeeded.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			} catch (Exception e) {
				// Failure is logged, not thrown, and retrieval continues: if the hostname verifier
				// was already replaced but the context setup failed, the request runs with the new
				// verifier and the original socket factory.
				LogDelegate.e("Error : ", e.toString(), e);
			}
		}

		// delegate the actual retrieval to the parent service
		try {
			// Both extra arguments are passed as null; whatever the parent returns or throws
			// becomes this method's result once the finally block has run.
			return super.getTrafficsFromService(url, null, null);
		} finally {
			// Runs on success and on exception alike, so the captured defaults are back in place
			// before control returns; connections opened by other threads between the swap and
			// this point still see the replaced values.
			HttpsURLConnection.setDefaultHostnameVerifier(verifier);
			HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
		}
	}
}
