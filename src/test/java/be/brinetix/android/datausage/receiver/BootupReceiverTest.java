/*
 * Sends ACTION_BOOT_COMPLETED to the app's own package and checks that the receiver starts
 * DataUsageService only when the disclaimer is accepted and disableNotificationPreference is
 * false. The three boots run in one test, so each step starts from the preferences the previous
 * step left.
 */
package be.brinetix.android.datausage.receiver;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.service.DataUsageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootupReceiverTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    private final ShadowApplication _application = shadowOf(RuntimeEnvironment.getApplication());

    private void boot() {
        // setPackage limits delivery to this app's receivers, and idling the looper runs the
        // posted onReceive.
        _context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(_context.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsTheServiceOnlyWhenAcceptedWithNotificationsOn() {
        // Notifications are on but the disclaimer is not accepted, so nothing starts.
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean("disableNotificationPreference", false).commit();
        boot();
        assertNull(_application.getNextStartedService());

        new DataUsagePreferences(_context).acceptDisclaimer();
        // Accepted, but with notifications disabled nothing starts either.
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean("disableNotificationPreference", true).commit();
        boot();
        assertNull(_application.getNextStartedService());

        // Both conditions now hold, so this boot starts the service.
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean("disableNotificationPreference", false).commit();
        boot();
        assertEquals(DataUsageService.class.getName(), _application.getNextStartedService().getComponent().getClassName());
    }
}
