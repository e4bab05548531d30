/*
 * Shows the preferences loaded from R.xml.preferences and reacts to the checkbox that disables
 * notifications. Checking it cancels the persistent notification and stops DataUsageService;
 * unchecking it starts the service again. The listener returns true, so the new value is always
 * stored.
 */
package be.brinetix.android.datausage.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.service.DataUsageService;
import be.brinetix.android.datausage.util.LogDelegate;

public class MyPreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( Constants.preventOrientationChange(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        addPreferencesFromResource(R.xml.preferences);

        // The key must match the preferences XML; if it does not, findPreference gives null and
        // the call below throws.
        final CheckBoxPreference customPref = (CheckBoxPreference) findPreference("disableNotificationPreference");
        customPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {

                        // newValue is the state being proposed, before it is saved; true means the
                        // user is disabling notifications.
                        Boolean disable = (Boolean) newValue;
                        if (disable) {
                            LogDelegate.i("MyPreferenceActivity",
                                    "Disable notification menu");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // This removes the notification the service posts as not clearable.
                            notificationManager.cancel(DataUsageService.DATA_NOTIFICATION);
                            // Stopping the service runs its onDestroy, which unregisters the phone
                            // state listener so no new notification is posted.
                            getApplicationContext().stopService(
                                    new Intent(getApplicationContext(),
                                            DataUsageService.class));
                        } else {
                            LogDelegate.i("MyPreferenceActivity",
                                    "Enable notification menu");
                            // The service's onStart decides from the stored settings whether it
                            // registers its listener.
                            getApplicationContext().startService(
                                    new Intent(getApplicationContext(),
                                            DataUsageService.class));
                        }
                        // Returning true accepts the change, so the checkbox value is saved.
                        return true;
                    }
                });
    }
}
