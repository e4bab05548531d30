/*
 * Console check of date-format symbols. It prints every symbol list the JDK supplies for French,
 * including each zone-string entry. It then formats the current date with the app's Dutch and
 * French symbol sets so they can be compared.
 */
package be.brinetix.android.datausage;

import be.brinetix.android.datausage.text.DateFormatSymbolsFr;
import be.brinetix.android.datausage.text.DateFormatSymbolsNl;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TestSymbols {

    public static void main(String[] args) {
        DateFormatSymbols dfs = new DateFormatSymbols(new Locale("fr"));
        System.out.println("" + Arrays.asList(dfs.getAmPmStrings()));
        System.out.println("" + Arrays.asList(dfs.getEras()));
        System.out.println("" + Arrays.asList(dfs.getMonths()));
        System.out.println("" + Arrays.asList(dfs.getShortMonths()));
        System.out.println("" + Arrays.asList(dfs.getShortWeekdays()));
        System.out.println("" + Arrays.asList(dfs.getWeekdays()));
        System.out.println("" + dfs.getLocalPatternChars());
        // getZoneStrings is two-dimensional: each row holds a zone ID followed by its display
        // names, and every entry is printed on its own line.
        for (String[] zoneString : dfs.getZoneStrings()) {
            for (String id : zoneString) {
                System.out.println("" + id);
            }
        }
        
        // EEE is the short weekday, MMMM the full month name and yy a two-digit year. Both
        // formatters share this pattern, so only the symbols differ.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMMM yy", DateFormatSymbolsNl.getDateFormatSymbols());
        System.out.println("" + sdf.format(new Date()));

        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMMM yy", DateFormatSymbolsFr.getDateFormatSymbols());
        System.out.println("" + sdf1.format(new Date()));
    }

}
