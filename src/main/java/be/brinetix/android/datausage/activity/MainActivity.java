/*
 * Shows the app's main menu as a list and opens the screen matching the tapped row, logging each
 * visit to an analytics tracker. On creation it starts a tracker session, shows the disclaimer for
 * a result if it has not been accepted yet, builds the list, and starts DataUsageService when the
 * disclaimer is accepted and notifications are on. The disclaimer's result comes back through
 * onActivityResult: cancelling closes this screen, and the first acceptance starts the service
 * before the acceptance is stored. The tracker session opened in onCreate is closed in onDestroy.
 */
package be.brinetix.android.datausage.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.service.DataUsageService;
import be.brinetix.android.datausage.util.LogDelegate;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MainActivity extends ListActivity {

    /**
     * Icons for the rows. This array, ACTIVITIES and ACTIVITY_NAMES are indexed by the same list
     * position, so row 2 gets icon_disclaimer, DisclaimerActivity and "disclaimer". All three must
     * keep the length and order of R.array.menu_items, or getView and onListItemClick index past
     * their end.
     */
    private static final int[] listDrawables = new int[]{
            R.drawable.icon_data_connection, R.drawable.icon_data_usage,
            R.drawable.icon_disclaimer, R.drawable.icon_help};

    private static final Class[] ACTIVITIES = new Class[]{
            ConnectionActivity.class, DataUsageActivity.class,
            DisclaimerActivity.class, HelpActivity.class};

    private static final String[] ACTIVITY_NAMES = new String[]{
            "enable-disable-connections", "data-usage",
            "disclaimer", "help"};

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int DISCLAIMER_ACTIVITY = 1;

    /**
     * Set in onCreate, used by the click handler and stopped in onDestroy.
     */
    GoogleAnalyticsTracker _tracker;

    @Override
    public void onListItemClick(ListView parent, View v, int position,
                                long id) {
        // The row position picks both the screen and the page name from the parallel arrays.
        Class activity = ACTIVITIES[position];
        String activityName = ACTIVITY_NAMES[position];
        _tracker.trackPageView(activityName);
        // Sends the queued hits immediately instead of waiting for a later batch.
        _tracker.dispatch();

        startActivity(new Intent(this, activity));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(getApplicationContext());
        inflater.inflate(R.menu.notifications, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the preferences item is handled; false is returned for every item.
        switch (item.getItemId()) {
            case R.id.preferences:
                LogDelegate.i("MainActivity", "Enable notification menu");
                startActivity(new Intent(this, MyPreferenceActivity.class));
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( Constants.preventOrientationChange(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The tracker session is opened before any page view or event is recorded.
        _tracker = GoogleAnalyticsTracker.getInstance();
        _tracker.start("UA-00000000-0", this);
        _tracker.trackPageView("hello-brinetix");
        _tracker.trackEvent("OS", "Version.Release",
                Build.VERSION.RELEASE, 0);
        _tracker.dispatch();

        // Any Throwable from the setup below is caught and its message shown as a long toast, so
        // the activity stays open with whatever was built before the failure.
        try {
            DataUsagePreferences settings = new DataUsagePreferences(
                    getApplicationContext());
            // The disclaimer is started before setContentView, so the list is still built
            // underneath it and the answer is handled later in onActivityResult.
            if (!settings.isDisclaimerAccepted()) {
                startActivityForResult(new Intent(this,
                        DisclaimerActivity.class), DISCLAIMER_ACTIVITY);
            }
            setContentView(R.layout.main);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.mainrow,
                    getResources().getStringArray(R.array.menu_items)) {
                // Inflates a new row on every call rather than reusing convertView, then fills the
                // label from the string array and the icon from listDrawables at the same
                // position.
                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    convertView = getLayoutInflater().inflate(
                            R.layout.mainrow, parent, false);
                    TextView textView = (TextView) convertView
                            .findViewById(R.id.mainrowlabel);
                    ImageView imageView = (ImageView) convertView
                            .findViewById(R.id.mainrowimage);
                    textView.setText(getItem(position));
                    imageView
                            .setImageDrawable(getApplicationContext()
                                    .getResources()
                                    .getDrawable(listDrawables[position]));
                    return convertView;
                }
            };
            setListAdapter(adapter);
            // On the first launch the disclaimer is not yet accepted, so the service is not
            // started here; onActivityResult starts it once the user accepts.
            if (settings.isDisclaimerAccepted() && settings.isNotifications()) {
                getApplicationContext().startService(
                        new Intent(getApplicationContext(),
                                DataUsageService.class));
            }
        } catch (Throwable t) {
            Toast.makeText(getApplicationContext(), t.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DataUsagePreferences settings = new DataUsagePreferences(
                getApplicationContext());

        switch (requestCode) {
            case DISCLAIMER_ACTIVITY:
                // Backing out of the disclaimer closes the main screen as well.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    // Checked before acceptDisclaimer is called, so the service is started only on
                    // the first acceptance; on later returns the flag is already set.
                    if (!settings.isDisclaimerAccepted()) {
                        getApplicationContext().startService(
                                new Intent(getApplicationContext(),
                                        DataUsageService.class));
                    }
                    // Must come after the check above, otherwise the first acceptance would not
                    // start the service.
                    settings.acceptDisclaimer();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the session opened in onCreate.
        _tracker.stop();
    }
}
