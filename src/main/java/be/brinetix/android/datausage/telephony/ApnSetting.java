package be.brinetix.android.datausage.telephony;

/**
 * One row of the telephony carriers provider, as ApnHandler reads it.
 */
public class ApnSetting {

    public final int id;
    public final String numeric;
    public final String carrier;
    public final String apn;
    public final String proxy;
    public final String port;
    public final String mmsc;
    public final String mmsProxy;
    public final String mmsPort;
    public final String user;
    public final String password;
    public final String[] types;

    public ApnSetting(int id, String numeric, String carrier, String apn, String proxy, String port,
                      String mmsc, String mmsProxy, String mmsPort, String user, String password,
                      String[] types) {
        this.id = id;
        this.numeric = numeric;
        this.carrier = carrier;
        this.apn = apn;
        this.proxy = proxy;
        this.port = port;
        this.mmsc = mmsc;
        this.mmsProxy = mmsProxy;
        this.mmsPort = mmsPort;
        this.user = user;
        this.password = password;
        this.types = types;
    }

    /**
     * True when the types hold the given type or the wildcard "*".
     */
    public boolean canHandleType(String type) {
        for (String t : types) {
            if (t.equalsIgnoreCase(type) || t.equals("*")) {
                return true;
            }
        }
        return false;
    }
}
