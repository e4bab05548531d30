/*
 * Drives the first row of MyPreferenceActivity's list, the checkbox behind
 * DataUsagePreferences.isNotifications, and checks what follows each click. Turning notifications
 * on starts DataUsageService. Turning them off stops the service and cancels its posted
 * notification.
 */
package be.brinetix.android.datausage.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.service.DataUsageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    private static void clickCheckbox(PreferenceActivity preferences) {
        ListView list = preferences.getListView();
        // Clicks position 0 on a freshly built row view, which toggles the first preference, the
        // notification checkbox.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void untickingStartsTheServiceAndTickingStopsItAndClearsTheNotification() {
        PreferenceActivity preferences = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager notifications = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // It starts off, so the first click turns notifications on.
        assertFalse(new DataUsagePreferences(_context).isNotifications());

        clickCheckbox(preferences);
        assertTrue(new DataUsagePreferences(_context).isNotifications());
        assertEquals(DataUsageService.class.getName(), application.getNextStartedService().getComponent().getClassName());

        // Posts a notification under the service's id so the second click has one to cancel; a
        // size of 0 afterwards shows it was removed.
        notifications.notify(DataUsageService.DATA_NOTIFICATION, new Notification());
        clickCheckbox(preferences);
        assertFalse(new DataUsagePreferences(_context).isNotifications());
        assertEquals(DataUsageService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }
}
