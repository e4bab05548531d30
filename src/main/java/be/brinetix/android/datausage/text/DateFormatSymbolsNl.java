/*
 * Builds a DateFormatSymbols from the root locale and replaces only the month and weekday names,
 * full and short, with Dutch ones; every other symbol stays as the root locale gives it.
 */
package be.brinetix.android.datausage.text;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Dutch date symbols, written out for SDK 3, whose platform had none.
 */
public class DateFormatSymbolsNl
{
    public static DateFormatSymbols getDateFormatSymbols()
    {
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ROOT);
        // The thirteenth, empty entry fills Calendar.UNDECIMBER, which Gregorian dates never
        // reach.
        symbols.setMonths(new String[] {"januari", "februari", "maart", "april", "mei", "juni",
                "juli", "augustus", "september", "oktober", "november", "december", ""});
        symbols.setShortMonths(new String[] {"jan", "feb", "mrt", "apr", "mei", "jun",
                "jul", "aug", "sep", "okt", "nov", "dec", ""});
        // Index 0 stays empty because Calendar.SUNDAY is 1, so "zondag" sits at index 1.
        symbols.setWeekdays(new String[] {"", "zondag", "maandag", "dinsdag", "woensdag",
                "donderdag", "vrijdag", "zaterdag"});
        symbols.setShortWeekdays(new String[] {"", "zo", "ma", "di", "wo", "do", "vr", "za"});
        return symbols;
    }
}
