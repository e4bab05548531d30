/*
 * Static helpers that parse the service's JSON text into MyNumber and fetch that text from a URL
 * through MyNumberService.
 */
package be.brinetix.android.datausage.util;

import be.brinetix.android.datausage.Constants;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNumberUtil
{
    /**
     * Returns the msisdn only when it is exactly 11 characters long, otherwise null. Any error,
     * such as malformed JSON or a missing "connection" or "token" object, is logged and also
     * yields null.
     */
    public static String getMsIsdn(String jsonString)
    {
        try
        {
            MyNumber myNumber = fromJSon(new JSONObject(jsonString));
            String msIsdn = myNumber.getMyConnection().getMsIsdn();
            return msIsdn.length() == 11 ? msIsdn : null;
        }
        catch (Throwable e)
        {
            LogDelegate.e("MyNumberUtil", "Could not contact MyNumber");
            return null;
        }
    }

    public static MyNumber fromJSonString(String jsonString) throws JSONException
    {
        return fromJSon(new JSONObject(jsonString));
    }

    public static MyNumber fromJSon(JSONObject jsonObject) throws JSONException
    {
        return MyNumber.asMyNumber(jsonObject);
    }

    /**
     * Returns the raw text from a new MyNumberService with its retry behaviour; failures propagate
     * to the caller.
     */
    public static String getMyNumberString(URL serviceUrl) throws Exception
    {
        return Constants.PRODUCTION ? new MyNumberService().getMyNumberString(serviceUrl)
                : new MyNumberService().getMyNumberString(serviceUrl);
    }
}
