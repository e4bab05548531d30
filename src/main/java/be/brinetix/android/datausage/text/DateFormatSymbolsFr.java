/*
 * Builds a DateFormatSymbols from the root locale and replaces only the month and weekday names,
 * full and short, with French ones; eras, AM/PM and the rest stay as the root locale gives them.
 */
package be.brinetix.android.datausage.text;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * French date symbols, written out for SDK 3, whose platform had none.
 */
public class DateFormatSymbolsFr
{
    public static DateFormatSymbols getDateFormatSymbols()
    {
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.ROOT);
        // Thirteen entries: the last, empty one fills Calendar.UNDECIMBER, which Gregorian dates
        // never use.
        symbols.setMonths(new String[] {"janvier", "février", "mars", "avril", "mai", "juin",
                "juillet", "août", "septembre", "octobre", "novembre", "décembre", ""});
        symbols.setShortMonths(new String[] {"janv.", "févr.", "mars", "avr.", "mai", "juin",
                "juil.", "août", "sept.", "oct.", "nov.", "déc.", ""});
        // Weekday arrays begin with an empty slot because Calendar.SUNDAY is 1, so index 1 holds
        // Sunday.
        symbols.setWeekdays(new String[] {"", "dimanche", "lundi", "mardi", "mercredi",
                "jeudi", "vendredi", "samedi"});
        symbols.setShortWeekdays(new String[] {"", "dim.", "lun.", "mar.", "mer.", "jeu.", "ven.", "sam."});
        return symbols;
    }
}
