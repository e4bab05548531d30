/*
 * Wraps the default SharedPreferences for the app. It stores the version code whose disclaimer was
 * accepted, a notification switch, and a cached number with the time it was saved. Disclaimer
 * acceptance compares the stored code with the one read in the constructor, so a new version code
 * makes it unaccepted again. getMyNumber returns null once the timestamp written by setMyNumber is
 * over 30 days old.
 */
package be.brinetix.android.datausage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import be.brinetix.android.datausage.util.LogDelegate;

import java.util.Date;

public class DataUsagePreferences {

	private static String PREF_INSTALLED_VERSION = "pref_installed_version";	
	private static String PREF_DISABLE_NOTIFICATIONS = "disableNotificationPreference";
	private static String PREF_LAST_CHECK = "myNumberLastCheck";
	private static String PREF_MY_NUMBER = "myNumber";

	private SharedPreferences _preferences;	
	private int _versionCode;
		
	public DataUsagePreferences(Context context) {
		_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			_versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With -1 the check never matches the stored default of 0 until acceptDisclaimer saves
			// -1 itself.
			_versionCode = -1;
			LogDelegate.e("DataUsagePreferences", "Could not find package", e);
		}
	}

	public boolean isDisclaimerAccepted() {
		return _preferences.getInt(PREF_INSTALLED_VERSION, 0) == _versionCode;
	}

	public void acceptDisclaimer() {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putInt(PREF_INSTALLED_VERSION, _versionCode);
		editor.commit();
	}
	
	public boolean isNotifications() {
		// The stored value means "disabled" and defaults to true, so notifications count as off
		// until the preference is saved as false.
		boolean disabled = _preferences.getBoolean(PREF_DISABLE_NOTIFICATIONS, true);
		LogDelegate.d("Preferences", "Notify : " + disabled);
		return disabled == false;
	}	


	public Date getLastUpdate() {
		// The default of 0 gives the epoch, so getMyNumber returns null before any number has been
		// stored.
		long lastUpdateMillis = _preferences.getLong(PREF_LAST_CHECK, 0);
		return new Date(lastUpdateMillis);
	}

	public void setLastUpdate(Date lastUpdate) {
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putLong(PREF_LAST_CHECK, lastUpdate.getTime());		
		editor.commit();
	}

	public String getMyNumber() {
		// the stored number is considered stale after 30 days
		if (getLastUpdate().before(new Date(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000))) {
			return null;
		} else {
			return _preferences.getString(PREF_MY_NUMBER, null);
		}
	}

	public void setMyNumber(String myNumber, Date lastUpdate) {
		// The timestamp is committed on its own before the number, in two separate commits.
		setLastUpdate(lastUpdate);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(PREF_MY_NUMBER, myNumber);
		editor.commit();
	}
}
