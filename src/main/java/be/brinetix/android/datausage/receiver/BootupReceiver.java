/*
 * On any broadcast it receives, starts DataUsageService, but only when the disclaimer has been
 * accepted and notifications are enabled, the same conditions MainActivity checks.
 */
package be.brinetix.android.datausage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.service.DataUsageService;

public class BootupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
        	DataUsagePreferences settings = new DataUsagePreferences(context);
        	if (settings.isDisclaimerAccepted() && settings.isNotifications()) {
        		Intent i = new Intent(context, DataUsageService.class);
        		context.startService(i);
			}
	}



}
