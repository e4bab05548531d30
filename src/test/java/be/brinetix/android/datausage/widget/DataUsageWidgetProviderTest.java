/*
 * Drives DataUsageWidgetProvider under Robolectric against a local UsageServer serving
 * UsageData.SUBSCRIBER, then reads back the views the provider handed to the widget manager. Each
 * test creates two widgets at once and expects both to show the same figures. Normally that is
 * national use; when the phone reports roaming, it is pay-per-day use on the overusage bar.
 * startService and stopService bracket each test, so every test gets a fresh server and the port
 * is free again afterwards.
 */
package be.brinetix.android.datausage.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.UsageData;
import be.brinetix.android.datausage.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.UsageServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUsageWidgetProviderTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    private UsageServer _server;

    @Before
    public void startService() throws Exception {
        // AsyncTask work runs at once on the thread that executes it rather than on a background
        // pool. The fetch is therefore done by the time the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        _server = UsageData.serve(_context, UsageData.SUBSCRIBER);
    }

    @After
    public void stopService() {
        _server.stop();
    }

    private View[] update() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(_context));
        // createWidgets asks the provider to update both new ids with this layout.
        int[] ids = widgets.createWidgets(DataUsageWidgetProvider.class, R.layout.datusagewidget, 2);
        // This runs whatever the update posted to the main thread, so the views hold the fetched
        // values before they are read.
        ShadowLooper.idleMainLooper();
        return new View[] {widgets.getViewFor(ids[0]), widgets.getViewFor(ids[1])};
    }

    @Test
    public void eachWidgetShowsNationalAmountAndBar() {
        for (View widget : update()) {
            // 150.0MB and 30 come from the national traffic in UsageData.SUBSCRIBER. The normal
            // bar shows, and the overusage bar stays hidden.
            assertEquals("150.0MB", ((TextView) widget.findViewById(R.id.datausage_widget_text)).getText().toString());
            assertEquals(View.VISIBLE, widget.findViewById(R.id.datausage_widget_frame_progress).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.datausage_widget_frame_progress_overusage).getVisibility());
            assertEquals(30, ((ProgressBar) widget.findViewById(R.id.datausage_widget_progress)).getProgress());
            // getNextStartedActivity takes the intent off the queue, so each widget's click is
            // checked on its own.
            widget.findViewById(R.id.datausage_widget_layout).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void roamingShowsPayPerDayOnTheOverusageBar() {
        // Roaming must be set before the widgets are created, since the figures are chosen during
        // the update.
        shadowOf((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);

        for (View widget : update()) {
            // While roaming, the widget shows the pay-per-day figures, 15.0MB and 80, and only on
            // the overusage bar.
            assertEquals("15.0MB", ((TextView) widget.findViewById(R.id.datausage_widget_text)).getText().toString());
            assertEquals(View.GONE, widget.findViewById(R.id.datausage_widget_frame_progress).getVisibility());
            assertEquals(View.VISIBLE, widget.findViewById(R.id.datausage_widget_frame_progress_overusage).getVisibility());
            assertEquals(80, ((ProgressBar) widget.findViewById(R.id.datausage_widget_progress_overusage)).getProgress());
        }
    }
}
