package be.brinetix.android.datausage.text;

import android.os.Build;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * On SDK "3" the Dutch and French date format symbols come from the app's own
 * tables instead of the platform's; every other case uses the default Java symbols.
 */
public class DateFormatSymbolsFactory
{
    public static DateFormatSymbols getDateFormatSymbols(Locale locale)
    {
        // Exact string match on the legacy Build.VERSION.SDK field; any other SDK value takes the
        // platform symbols directly.
        if (!Build.VERSION.SDK.equals("3"))
        {
            return new DateFormatSymbols(locale);
        }
        else
        {
            // Only "nl" and "fr" have app-side tables; every other language falls through to the
            // platform symbols below.
            if ("nl".equals(locale.getLanguage()))
            {
                return DateFormatSymbolsNl.getDateFormatSymbols();
            }
            else if ("fr".equals(locale.getLanguage()))
            {
                return DateFormatSymbolsFr.getDateFormatSymbols();
            }
            else
            {
                return new DateFormatSymbols(locale);
            }
        }
    }
}
