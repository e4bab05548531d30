/*
 * Fetches the caller's number string from a service in the background, falls back to the last
 * known string passed as the task argument, and uses its msIsdn to fetch usage traffic with an
 * implicit-login header. doInBackground returns both values as a TrafficsMyNumber. onPostExecute
 * runs on the UI thread: it stores a usable number string with its token date in
 * DataUsagePreferences, then hands the traffic to buildView.
 */
package be.brinetix.android.datausage.util;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;

import java.net.MalformedURLException;
import java.net.URL;

public class TrafficTask extends AsyncTask<String, Void, TrafficsMyNumber> {

    /**
     * Used for string resources, the telephony service, toasts and preferences, so it is needed up
     * to the end of onPostExecute.
     */
    protected final Context _context;

    public TrafficTask(Context context) {

        _context = context;
    }

    /**
     * The msIsdn is appended as-is to the configured root, with no separator or encoding added.
     */
    private URL getDataUsageURL(String msIsdn) throws MalformedURLException {

        String rootUrl = _context.getString(R.string.usage_service_new_url);
        return new URL(rootUrl + msIsdn);
    }

    private URL getMyNumberURL() throws MalformedURLException {

        String url = _context.getString(R.string.mynumber_service_url);
        LogDelegate.v(getClass().getName(), "About to call : " + url);
        return new URL(url);
    }

    private String getImplicitHeaderName() {
        return _context.getString(R.string.implicit_login_header);
    }

    private URL getOldDataUsageURL() throws MalformedURLException {

        String rootUrl = _context.getString(R.string.usage_service_url);
        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        String url = rootUrl + simSerialNumber;
        LogDelegate.v(getClass().getName(), "About to call : " + url);
        return new URL(url);
    }

    @Override
    protected TrafficsMyNumber doInBackground(String... strings) {

        String myNumberString = null;
        try {
            myNumberString = MyNumberUtil.getMyNumberString(getMyNumberURL());
        } catch (Throwable t) {
            LogDelegate.e(getClass().getName(), LogDelegate.getStackTraceString(t), t);
        }
        // The task must be executed with at least one argument, which may itself be null; this
        // read sits outside any try, so an empty argument array fails the task.
        String lastNumberString = strings[0];
        // A freshly fetched string wins; the passed-in string is used only when the fetched one
        // yields no msIsdn and a fallback was given.
        if (MyNumberUtil.getMsIsdn(myNumberString) == null && lastNumberString != null) {
            myNumberString = lastNumberString;
        }
        LogDelegate.v(getClass().getName(), "My Number String Async: " + myNumberString);
        Traffics traffics = null;
        if (myNumberString != null) {
            try {
                String msIsdn = MyNumberUtil.getMsIsdn(myNumberString);
                if (msIsdn != null) {
                    // The header value is the whole number string Base64-encoded with NO_WRAP,
                    // which keeps it on one line as an HTTP header requires.
                    traffics = TrafficUtil.getTraffics(getDataUsageURL(msIsdn), getImplicitHeaderName(), Base64.encodeToString(myNumberString.getBytes(), Base64.NO_WRAP));
                }
            } catch (Throwable t) {
                LogDelegate.e(getClass().getName(), LogDelegate.getStackTraceString(t), t);
            }
        }
        // Always returns a wrapper; traffics stays null when no msIsdn was found or any step
        // threw, because errors are only logged.
        return new TrafficsMyNumber(traffics, myNumberString);
    }

    @Override
    protected void onPostExecute(TrafficsMyNumber trafficsMyNumber) {

        DataUsagePreferences dataUsagePreferences = new DataUsagePreferences(_context);
        String myNumberString = trafficsMyNumber.getMyNumberString();
        if (Constants.SHOW_TOAST) {
            Toast toast = Toast.makeText(_context, myNumberString + " -------- " + trafficsMyNumber.getTraffics(), Toast.LENGTH_LONG);
            toast.show();
        }
        LogDelegate.v(getClass().getName(), "My msIsdn onPostExecute: " + myNumberString);
        // Only a string with an msIsdn is persisted; parse errors are logged and skipped so
        // buildView still runs.
        if (myNumberString != null && MyNumberUtil.getMsIsdn(myNumberString) != null) {
            try {
                MyNumber myNumber = MyNumberUtil.fromJSonString(myNumberString);
                dataUsagePreferences.setMyNumber(myNumberString, myNumber.getMyToken().getDate());
            } catch (Throwable e) {
                LogDelegate.e(getClass().getName(), e.getMessage(), e);
            }
        }

        buildView(trafficsMyNumber.getTraffics());
    }

    /**
     * Empty here so subclasses can render results; it runs on the UI thread and may receive null.
     */
    protected void buildView(Traffics traffics) {
    }
}
