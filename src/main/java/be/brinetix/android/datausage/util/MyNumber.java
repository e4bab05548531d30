/*
 * Holds a lookup result parsed from JSON: a MyNumber pairs a MyConnection, read from the
 * "connection" object, with a MyToken, read from the "token" object. asMyNumber is the entry point
 * and hands each sub-object to the matching nested factory. All three classes have only final
 * fields, compare and hash field by field, and are Serializable so a whole MyNumber can be stored
 * or passed on.
 */
package be.brinetix.android.datausage.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNumber implements Serializable
{
    private static final long serialVersionUID = 5105761538750540122L;
    private final MyConnection _myConnection;
    private final MyToken _myToken;

    public MyNumber(MyConnection myConnection, MyToken myToken)
    {
        _myConnection = myConnection;
        _myToken = myToken;
    }

    /**
     * getJSONObject throws JSONException when "connection" or "token" is absent or not an object,
     * so both must be present. Keys inside them may be missing because the nested factories use
     * opt lookups.
     */
    public static MyNumber asMyNumber(JSONObject current) throws JSONException
    {
        return new MyNumber(MyConnection.asMyConnection(current.getJSONObject("connection")), MyToken.asMyToken(current.getJSONObject("token")));
    }

    public MyConnection getMyConnection()
    {
        return _myConnection;
    }

    public MyToken getMyToken()
    {
        return _myToken;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        // Each field is compared null-safely, so two null connections or two null tokens count as
        // equal.
        MyNumber myNumber = (MyNumber)o;

        if (_myConnection != null ? !_myConnection.equals(myNumber._myConnection) : myNumber._myConnection != null)
            return false;
        if (_myToken != null ? !_myToken.equals(myNumber._myToken) : myNumber._myToken != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the two field hashes with multiplier 31, a null field counting as 0, which
        // matches the null handling in equals.
        int result = _myConnection != null ? _myConnection.hashCode() : 0;
        result = 31 * result + (_myToken != null ? _myToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "MyNumber{" +
                "_myConnection=" + _myConnection +
                ", _myToken=" + _myToken +
                '}';
    }

    /**
     * A date and hash pair read from the "token" object; the date may be null when it could not be
     * parsed.
     */
    public static class MyToken implements Serializable
    {
        private static final long serialVersionUID = 5105661538750540122L;
        private final Date _date;
        private final String _hash;

        public static MyToken asMyToken(JSONObject current)
        {
            // When "date" is missing, optString returns an empty string and the parse below fails.
            String dateString = current.optString("date");
            Date date = null;
            try
            {
                // A new SimpleDateFormat is built on each call and uses the default locale. The
                // pattern needs a time-zone token right after the seconds. On ParseException the
                // trace is printed and the token keeps a null date instead of failing.
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz").parse(dateString);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // A missing "hash" becomes an empty string, not null.
            return new MyToken(date, current.optString("hash"));
        }

        public MyToken(Date date, String hash)
        {
            _date = date;
            _hash = hash;
        }

        public Date getDate()
        {
            return _date;
        }

        public String getHash()
        {
            return _hash;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MyToken myToken = (MyToken)o;

            // Same null-safe scheme as MyNumber.equals, applied to date and hash.
            if (_date != null ? !_date.equals(myToken._date) : myToken._date != null)
                return false;
            if (_hash != null ? !_hash.equals(myToken._hash) : myToken._hash != null)
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            int result = _date != null ? _date.hashCode() : 0;
            result = 31 * result + (_hash != null ? _hash.hashCode() : 0);
            return result;
        }

        @Override
        public String toString()
        {
            return "MyToken{" +
                    "_date=" + _date +
                    ", _hash='" + _hash + '\'' +
                    '}';
        }
    }

    /**
     * The four strings read from the "connection" object.
     */
    public static class MyConnection implements Serializable
    {
        private static final long serialVersionUID = 5105761438750540122L;
        private final String _msIsdn;
        private final String _networkProvider;
        private final String _apn;
        private final String _connectionType;

        public static MyConnection asMyConnection(JSONObject current)
        {
            // optString turns each absent key into an empty string, so a MyConnection built here
            // never has null fields, which equals and hashCode depend on.
            return new MyConnection(current.optString("msisdn"), current.optString("networkProvider"), current.optString("apn"), current.optString("connectionType"));
        }

        /**
         * equals and hashCode call methods on every field without null checks, so passing null
         * here makes them throw NullPointerException.
         */
        public MyConnection(String msIsdn, String networkProvider, String apn, String connectionType)
        {
            _msIsdn = msIsdn;
            _networkProvider = networkProvider;
            _apn = apn;
            _connectionType = connectionType;
        }

        public String getApn()
        {
            return _apn;
        }

        public String getConnectionType()
        {
            return _connectionType;
        }

        public String getMsIsdn()
        {
            return _msIsdn;
        }

        public String getNetworkProvider()
        {
            return _networkProvider;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MyConnection that = (MyConnection)o;

            // Compares the same four fields that hashCode combines, only in a different order.
            if (!_apn.equals(that._apn))
                return false;
            if (!_connectionType.equals(that._connectionType))
                return false;
            if (!_msIsdn.equals(that._msIsdn))
                return false;
            if (!_networkProvider.equals(that._networkProvider))
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Folds the four string hashes with multiplier 31, starting from the msisdn.
            int result = _msIsdn.hashCode();
            result = 31 * result + _networkProvider.hashCode();
            result = 31 * result + _apn.hashCode();
            result = 31 * result + _connectionType.hashCode();
            return result;
        }

        @Override
        public String toString()
        {
            return "MyConnection{" +
                    "_apn='" + _apn + '\'' +
                    ", _msIsdn='" + _msIsdn + '\'' +
                    ", _networkProvider='" + _networkProvider + '\'' +
                    ", _connectionType='" + _connectionType + '\'' +
                    '}';
        }
    }
}
