/*
 * Checks which symbols DateFormatSymbolsFactory picks for each SDK. With Build.VERSION.SDK forced
 * to "3", Dutch and French get this app's own tables and German gets the platform's symbols. With
 * the real SDK, French gets the platform's symbols, which differ from the app's table.
 */
package be.brinetix.android.datausage.text;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormatSymbols;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DateFormatSymbolsFactoryTest {

    @Test
    public void sdk3UsesTheAppsDutchAndFrenchTables() {
        String sdk = Build.VERSION.SDK;
        // The field is set inside try and restored in finally so later tests see the real SDK; the
        // asserts run after the restore, since they only compare the stored objects.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "3");
        DateFormatSymbols dutch, french, german;
        try {
            dutch = DateFormatSymbolsFactory.getDateFormatSymbols(new Locale("nl"));
            french = DateFormatSymbolsFactory.getDateFormatSymbols(new Locale("fr"));
            german = DateFormatSymbolsFactory.getDateFormatSymbols(Locale.GERMAN);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }

        // Index 2 is March and index 7 is August, because month arrays count from Calendar.JANUARY
        // = 0.
        assertEquals("maart", dutch.getMonths()[2]);
        // DateFormatSymbols.equals compares the name arrays field by field, so a fresh table from
        // the same method compares equal.
        assertEquals(DateFormatSymbolsNl.getDateFormatSymbols(), dutch);
        assertEquals("août", french.getMonths()[7]);
        assertEquals(DateFormatSymbolsFr.getDateFormatSymbols(), french);
        assertEquals(new DateFormatSymbols(Locale.GERMAN), german);
    }

    @Test
    public void otherSdksUseThePlatformSymbols() {
        DateFormatSymbols french = DateFormatSymbolsFactory.getDateFormatSymbols(new Locale("fr"));

        assertEquals(new DateFormatSymbols(new Locale("fr")), french);
        // Shows that the platform's French names differ somewhere from the app's table, so the
        // check above could not pass by chance.
        assertNotEquals(DateFormatSymbolsFr.getDateFormatSymbols(), french);
    }
}
