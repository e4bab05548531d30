/*
 * Pins down the usage rules of Traffic and Traffics, and the msisdn check of MyNumberUtil, using
 * hand-built values with no server involved.
 */
package be.brinetix.android.datausage.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TrafficRulesTest {

    /**
     * Only the flag, payu, type, the volume and time pairs, the pay-per-day code and the end date
     * vary between tests. Every other constructor argument is fixed.
     */
    private static Traffic traffic(String flag, boolean payu, String type, long volume, long volumeLimit,
                                   long duration, long durationLimit, String payPerDay, long endDate) {
        return new Traffic(flag, volumeLimit, volume, 0, 0, endDate, "C", payu, null, null, "NL",
                type, duration, durationLimit, payPerDay, 0, false);
    }

    @Test
    public void usageSplitsIntoBundleAndExtraUnlessPayu() {
        // 130 used against a limit of 100: the bundle part is capped at 100, and the remaining 30
        // count as extra.
        Traffic volume = traffic("Internet", false, "V", 130, 100, 0, 0, null, 0);
        assertEquals(100, volume.getBundleVolume());
        assertEquals(30, volume.getExtraVolume());
        // Time is split the same way on a type T traffic: 2000 against 1800 gives 1800 in the
        // bundle and 200 extra.
        Traffic time = traffic("Internet", false, "T", 0, 0, 2000, 1800, null, 0);
        assertEquals(1800, time.getBundleTime());
        assertEquals(200, time.getExtraTime());
        // With payu set, nothing counts as bundle. All 130 of volume and all 2000 of time are
        // extra, even though limits are given.
        Traffic payu = traffic("Internet", true, "V", 130, 100, 2000, 1800, null, 0);
        assertEquals(0, payu.getBundleVolume());
        assertEquals(130, payu.getExtraVolume());
        assertEquals(0, payu.getBundleTime());
        assertEquals(2000, payu.getExtraTime());
        // 50 of 100 stays within the bundle, so there is no extra traffic.
        assertFalse(traffic("Internet", false, "V", 50, 100, 0, 0, null, 0).hasExtraTraffic());
    }

    @Test
    public void trafficsKeepTheLatestOfEachKindAndPayPerDayLosesPayu() {
        Traffic oldNational = traffic("Internet", false, "V", 1, 10, 0, 0, null, 1);
        Traffic national = traffic("Internet", false, "V", 2, 10, 0, 0, null, 2);
        Traffic roaming = traffic("Roaming", true, "V", 3, 10, 0, 0, "M", 2);
        Traffic payPerDay = traffic("Roaming", true, "V", 4, 10, 0, 0, "D", 1);

        // The newer national traffic comes first in the list. getNational must therefore choose by
        // end date (2 over 1), not by position.
        Traffics traffics = new Traffics(Arrays.asList(national, oldNational, payPerDay, roaming));

        assertSame(national, traffics.getNational());
        assertSame(roaming, traffics.getRoaming());
        // The D traffic becomes the pay-per-day one and comes out with its payu flag cleared. The
        // M traffic stays the roaming one.
        assertSame(payPerDay, traffics.getPayPerDay());
        assertFalse(payPerDay.isPayuFlag());
        assertTrue(traffics.hasPayPerDayBundle());
        assertFalse(traffics.hasRoamingBundle());
        // A pay-per-day traffic on its own does not count as traffic.
        assertFalse(new Traffics(Arrays.asList(payPerDay)).hasTraffic());
    }

    @Test
    public void onlyAnElevenCharacterMsIsdnIsAccepted() {
        // Only an 11-character msisdn under connection, with a token object present, is returned.
        // 10 or 12 characters, a missing token, or null input all give null.
        assertEquals("32470123456", MyNumberUtil.getMsIsdn("{\"connection\":{\"msisdn\":\"32470123456\"},\"token\":{}}"));
        assertNull(MyNumberUtil.getMsIsdn("{\"connection\":{\"msisdn\":\"3247012345\"},\"token\":{}}"));
        assertNull(MyNumberUtil.getMsIsdn("{\"connection\":{\"msisdn\":\"324701234567\"},\"token\":{}}"));
        assertNull(MyNumberUtil.getMsIsdn("{\"connection\":{\"msisdn\":\"32470123456\"}}"));
        assertNull(MyNumberUtil.getMsIsdn(null));
    }
}
