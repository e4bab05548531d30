/*
 * Starts DataUsageService with acceptance stored and notifications enabled, then feeds
 * data-connection states into the PhoneStateListener it registered with TelephonyManager. Every
 * state change posts under DATA_NOTIFICATION, so a later state replaces the earlier notification
 * instead of adding a second one. The connected notification cannot be cleared by the user and
 * opens MainActivity. With disableNotificationPreference set to true, the service registers no
 * listener.
 */
package be.brinetix.android.datausage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUsageServiceTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    @Before
    public void acceptWithNotifications() {
        // Both conditions the service checks hold before each test; the second test then turns
        // notifications off again.
        new DataUsagePreferences(_context).acceptDisclaimer();
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean("disableNotificationPreference", false).commit();
    }

    /**
     * Reads the title from the notification's extras; it throws if no title was set.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void dataStateChangesReplaceOneNotification() {
        // startCommand(0, 1) passes no flags and start id 1; the listener is registered by the
        // time it returns.
        Robolectric.buildService(DataUsageService.class).create().startCommand(0, 1);
        PhoneStateListener listener = shadowOf((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE));

        listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        Notification connected = notifications.getNotification(DataUsageService.DATA_NOTIFICATION);
        assertEquals(_context.getString(R.string.usage_service_eventinfo_title_connected), title(connected));
        // Masking keeps only FLAG_NO_CLEAR, so other flags on the notification don't affect the
        // check.
        assertEquals(Notification.FLAG_NO_CLEAR, connected.flags & Notification.FLAG_NO_CLEAR);
        // getSavedIntent gives the intent the PendingIntent was built with, so the test can see
        // which screen it opens.
        Intent opens = shadowOf(connected.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        listener.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
        // DATA_CONNECTING after DATA_DISCONNECTED still leaves the disconnected title, so
        // connecting does not count as connected.
        listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTING);
        assertEquals(1, notifications.size());
        assertEquals(_context.getString(R.string.usage_service_eventinfo_title_disconnected),
                title(notifications.getNotification(DataUsageService.DATA_NOTIFICATION)));
    }

    @Test
    public void withNotificationsOffTheServiceDoesNotListen() {
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean("disableNotificationPreference", true).commit();

        Robolectric.buildService(DataUsageService.class).create().startCommand(0, 1);

        assertNull(shadowOf((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
    }
}
