/*
 * Runs as a started, unbindable service that turns mobile data connection changes into a status
 * bar notification. onCreate builds the listener, onStart registers it with the telephony service
 * when the disclaimer is accepted and notifications are on, and onDestroy unregisters it. Each
 * connect or disconnect posts a notification under the single id DATA_NOTIFICATION, which replaces
 * the previous one and opens MainActivity when tapped. MyPreferenceActivity cancels that same id
 * when notifications are disabled.
 */
package be.brinetix.android.datausage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.activity.MainActivity;
import be.brinetix.android.datausage.util.LogDelegate;

public class DataUsageService extends Service {

	/**
	 * Created in onCreate, registered in onStart and unregistered in onDestroy.
	 */
	private PhoneStateListener _phoneStateListener;
	/**
	 * Shared id for the one notification; posting under it replaces the earlier one, and
	 * MyPreferenceActivity cancels it by this id.
	 */
	public static final int DATA_NOTIFICATION = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding; the service is only used through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		_phoneStateListener = new PhoneStateListener() {

			@Override
			public void onDataConnectionStateChanged(int state) {
				LogDelegate.w("PhoneStateListener", "state " + state);

				// Settings are read again on every state change, so a changed preference takes
				// effect without restarting the service.
				DataUsagePreferences settings = new DataUsagePreferences(getApplicationContext());
				
				if (settings.isNotifications()) {
					
	                int icon;
	                CharSequence tickerText;
	                CharSequence contentTitle, contentText;

					// Only connected and disconnected produce a notification; any other state
					// returns early and leaves the last notification as it is.
					switch (state) {
						case TelephonyManager.DATA_CONNECTED:
							icon = R.drawable.connected;
							tickerText = getText(R.string.usage_service_ticker_connected);
		                	contentTitle = getText(R.string.usage_service_eventinfo_title_connected);
		                	contentText = getText(R.string.usage_service_eventinfo_text_connected);
							break;
						case TelephonyManager.DATA_DISCONNECTED:
							icon = R.drawable.disconnected;
							tickerText = getText(R.string.usage_service_ticker_disconnected);
		                	contentTitle = getText(R.string.usage_service_eventinfo_title_disconnected);
		                	contentText = getText(R.string.usage_service_eventinfo_text_disconnected);
							break;
						default:
							return;
					}

					//create a new pendingintent
					Context context = getApplicationContext();
					Intent notificationIntent = new Intent(context, MainActivity.class);
					// With request code 0 and FLAG_UPDATE_CURRENT, each post reuses one
					// PendingIntent to MainActivity instead of creating a new one.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
					// Set based on whether we are currently off or on, to
					// update the notification to the right text.
					final Notification notification = new Notification.Builder(context)
						.setSmallIcon(icon).setTicker(tickerText).setWhen(0)
						.setContentTitle(contentTitle).setContentText(contentText)
						.setContentIntent(contentIntent).build();

					// The flags are assigned, not combined. Since isNotifications was true when
					// this branch was entered, FLAG_NO_CLEAR is normally chosen, so the user
					// cannot swipe the notification away.
					notification.flags =  (settings.isNotifications() ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL);

					NotificationManager notificationManager =
						(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.notify(DATA_NOTIFICATION, notification);
				}
			}
		};

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE removes every event subscription for this listener.
		telephonyManager.listen(_phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		DataUsagePreferences settings = new DataUsagePreferences(getApplicationContext());
		
		// When either setting is off, the service stays started but listens for nothing.
		if (settings.isDisclaimerAccepted() && settings.isNotifications()) {
			
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Each start calls listen again with the same listener object and the same event mask.
			telephonyManager.listen(_phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
			
		}
		
	}
	

}
