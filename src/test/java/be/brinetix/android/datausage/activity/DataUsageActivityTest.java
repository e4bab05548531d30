/*
 * Runs DataUsageActivity against a UsageServer started through UsageData. AsyncTasks are run
 * inline, so fetching finishes inside setup plus one idle of the main looper. The tests cover the
 * national and roaming tabs, Dutch month names on a forced SDK 3 and a subscriber with no traffic.
 * Two more run with no server and differ only in how old the saved number answer is. The @After
 * method stops whatever server a test started.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.UsageData;
import be.brinetix.android.datausage.widget.TextProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.UsageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUsageActivityTest {

    /** A number answer as the service gave it today, saved by an earlier run. */
    private static String savedNumber() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        // The token date is the current time, so the answer looks as if it was fetched today.
        return "{\"connection\":{\"msisdn\":\"32470123456\"},\"token\":{\"date\":\"" + format.format(new Date()) + "\"}}";
    }

    private final Context _context = RuntimeEnvironment.getApplication();
    private UsageServer _server;

    @Before
    public void runTasksInline() {
        // Runnable::run makes AsyncTask work run on the calling thread when execute is called, so
        // only the posted UI steps wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (_server != null) {
            _server.stop();
        }
    }

    private Activity show(String thisPhone) throws Exception {
        // null starts no server, so requests to the service URL fail.
        if (thisPhone != null) {
            _server = UsageData.serve(_context, thisPhone);
        }
        Activity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        // Drains posted UI work, such as delivery of AsyncTask results, before the test reads any
        // view.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNationalBundleAndRoamingPayPerDay() throws Exception {
        Activity activity = show(UsageData.SUBSCRIBER);

        assertEquals(View.GONE, activity.findViewById(R.id.usageNoneNational).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usageLayoutPayuNational).getVisibility());
        // 157286400 / 1048576 = 150, which gives "150.00". The percent line sets that amount
        // against the entry's volumeLimit of 500, and the expected progress of 30 equals its
        // currentPercentage.
        assertEquals("150.00 MB used", text(activity, R.id.usageTextBundleNationalAmount));
        assertEquals("150.00 of 500 MB", text(activity, R.id.usageTextBundleNationalPercent));
        assertEquals(30, ((TextProgressBar) activity.findViewById(R.id.usageProgressNational)).getProgress());

        ((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
        assertEquals(View.GONE, activity.findViewById(R.id.usageLayoutPayuRoaming).getVisibility());
        // The pay-per-day roaming entry is the one shown: 15728640 bytes are 15.00 MB against its
        // volumeLimit of 10, and noOfPayPerDays 2 gives the daily-bundle count.
        assertEquals("15.00 of 10 MB today", text(activity, R.id.usageTextBundleRoamingPercent));
        assertEquals("2 daily bundles", text(activity, R.id.usageTextDailyBundlesRoaming));
        TextProgressBar roaming = activity.findViewById(R.id.usageProgressRoaming);
        // At 150 percent, the primary progress is 10000 / 150 = 66, the 10 MB bundle's share of
        // the 15 MB used, and the secondary progress is full at 100.
        assertEquals(10000 / 150, roaming.getProgress());
        assertEquals(100, roaming.getSecondaryProgress());
        // Fetching the data also stores the number answer, which now names the subscriber.
        assertTrue(new DataUsagePreferences(_context).getMyNumber().contains(UsageData.SUBSCRIBER));

        // a new text alone redraws the bar
        shadowOf(roaming).clearWasInvalidated();
        roaming.setText("20%");
        assertTrue(shadowOf(roaming).wasInvalidated());
    }

    @Test
    @Config(qualifiers = "nl")
    public void dutchPhoneOnSdk3GetsTheAppsDutchMonths() throws Exception {
        String sdk = Build.VERSION.SDK;
        // Build.VERSION.SDK is static, so it is swapped through reflection and restored in finally
        // to keep it from leaking into later tests in the same JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "3");
        try {
            Activity activity = show(UsageData.SUBSCRIBER);

            String period = text(activity, R.id.usagePeriodBundleNational);
            // Expects the short month from DateFormatSymbolsNl. Passing period as the message
            // shows the whole text if the check fails.
            assertTrue(period, period.contains(" mrt 2026 "));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
    }

    @Test
    public void subscriberWithoutTrafficShowsNone() throws Exception {
        Activity activity = show(UsageData.NO_TRAFFIC);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.usageNoneNational).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usageLayoutBundleNational).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.usageNoneRoaming).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.usageLayoutPayuRoaming).getVisibility());
    }

    @Test
    public void serviceDownWithSavedNumberShowsError() throws Exception {
        // The saved number is stamped with the current time, so it counts as recent while the
        // service is unreachable.
        new DataUsagePreferences(_context).setMyNumber(savedNumber(), new Date());

        Activity activity = show(null);

        // With no tab host, the error layout has replaced the content view; its first child holds
        // the apology text.
        assertNull(activity.findViewById(R.id.tabHost));
        ViewGroup error = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(_context.getString(R.string.usage_error_sorry_text), ((TextView) error.getChildAt(0)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void numberOlderThanThirtyDaysCountsAsNoneAndShowsThe3gAlert() throws Exception {
        // 31 days back passes the thirty days the test name gives, so the saved number counts as
        // absent and the 3G alert appears instead of the error.
        new DataUsagePreferences(_context).setMyNumber(savedNumber(), new Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));

        Activity activity = show(null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(_context.getString(R.string.mynumber_3g_message), shadowOf(alert).getMessage().toString());
        // The click is posted, so the looper is idled before checking that the activity finishes.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
