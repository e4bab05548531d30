/*
 * Holds the id, carrier name, apn and type list of one carrier row, and answers whether that row
 * can serve a given connection type.
 */
package be.brinetix.android.datausage.telephony;

/**
 * One row of the telephony carriers provider, as ApnHandler reads it.
 */
public class ApnSetting {

    public final int id;
    public final String carrier;
    public final String apn;
    private final String[] _types;

    /**
     * Takes a whole row; the app reads only the id, the carrier's name, the apn and the types.
     */
    public ApnSetting(int id, String numeric, String carrier, String apn, String proxy, String port,
                      String mmsc, String mmsProxy, String mmsPort, String user, String password,
                      String[] types) {
        this.id = id;
        this.carrier = carrier;
        this.apn = apn;
        // The array is kept as passed in, with no copy, so later changes to it by the caller show
        // up in canHandleType.
        _types = types;
    }

    /**
     * True when the types hold the given type or the wildcard "*".
     */
    public boolean canHandleType(String type) {
        // Named types match without regard to case, but the wildcard must be exactly "*"; an empty
        // types array gives false.
        for (String t : _types) {
            if (t.equalsIgnoreCase(type) || t.equals("*")) {
                return true;
            }
        }
        return false;
    }
}
