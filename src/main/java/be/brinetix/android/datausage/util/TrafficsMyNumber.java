/*
 * Carries the outcome of TrafficTask.doInBackground to onPostExecute: the fetched traffic, null on
 * failure, and the number string used, which may also be null.
 */
package be.brinetix.android.datausage.util;

public class TrafficsMyNumber {

    private final Traffics _traffics;
    private final String _myNumberString;

    public TrafficsMyNumber(Traffics traffics, String myNumberString) {

        _traffics = traffics;
        _myNumberString = myNumberString;
    }

    public String getMyNumberString() {
        return _myNumberString;
    }

    public Traffics getTraffics() {
        return _traffics;
    }
}
