/*
 * Covers MainActivity's first run and its menu. Without stored acceptance, the activity starts
 * DisclaimerActivity for a result and does not start the service yet. RESULT_OK stores acceptance
 * and starts DataUsageService, while RESULT_CANCELED finishes the activity. Once acceptance is
 * stored beforehand, each of the four list rows opens its own screen and the options menu opens
 * the preferences.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.service.DataUsageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAcceptedStoresAcceptanceAndStartsService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult disclaimer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.intent.getComponent().getClassName());
        // No service runs before the disclaimer's result arrives.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // receiveResult hands the result to onActivityResult with the same request intent, as if
        // the disclaimer had returned.
        shadowOf(main).receiveResult(disclaimer.intent, Activity.RESULT_OK, null);

        assertTrue(new DataUsagePreferences(_context).isDisclaimerAccepted());
        assertEquals(DataUsageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunRejectedClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult disclaimer = shadowOf(main).getNextStartedActivityForResult();

        shadowOf(main).receiveResult(disclaimer.intent, Activity.RESULT_CANCELED, null);

        assertTrue(main.isFinishing());
        assertFalse(new DataUsagePreferences(_context).isDisclaimerAccepted());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        // Stored first so creation skips the disclaimer. Otherwise the first started activity
        // would be DisclaimerActivity, not the first row's screen.
        new DataUsagePreferences(_context).acceptDisclaimer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.getListView();
        String[] labels = {"Data connection", "Data usage", "Disclaimer", "Help"};
        Class<?>[] screens = {ConnectionActivity.class, DataUsageActivity.class, DisclaimerActivity.class, HelpActivity.class};
        assertEquals(4, list.getAdapter().getCount());
        for (int row = 0; row < 4; row++) {
            // A null convertView makes the adapter build a fresh row view for each position.
            View view = list.getAdapter().getView(row, null, list);
            assertEquals(labels[row], ((TextView) view.findViewById(R.id.mainrowlabel)).getText().toString());
            // Position and id are both the row index. Each click's intent is taken off the queue
            // before the next row is clicked.
            list.performItemClick(view, row, row);
            assertEquals(screens[row].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void optionsMenuOpensPreferences() {
        new DataUsagePreferences(_context).acceptDisclaimer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.preferences);

        assertEquals(MyPreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
