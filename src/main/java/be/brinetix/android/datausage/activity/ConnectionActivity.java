/*
 * Shows the phone's default APNs, lets the user pick the preferred one from a drop-down, and
 * offers one button that switches all of them on or off through ApnHandler. onCreate reads the APN
 * list once and maps each spinner position to an APN id through a parallel array. It derives the
 * enabled or disabled state from the first APN's name. DataUsageService is started when the screen
 * is created and stopped in onDestroy, so it runs only while this screen exists.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.service.DataUsageService;
import be.brinetix.android.datausage.telephony.ApnHandler;
import be.brinetix.android.datausage.telephony.ApnSetting;

import java.util.List;

/**
 * Screen to manage the APNs of the phone.
 */
public class ConnectionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.preventOrientationChange(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.connection);
		
		getApplicationContext().startService(
					new Intent(getApplicationContext(), DataUsageService.class));
		final ApnHandler apnHandler = new ApnHandler(getApplicationContext());

		// Retrieve information
		final ApnSetting preferred = apnHandler.getPreferredApn();
		// apnNames and apnIds are filled in the same order as apns, so a spinner position indexes
		// straight into apnIds. selection stays 0 when preferred is null or when no APN id matches
		// it.
		final List<ApnSetting> apns = apnHandler.getCurrentDefaultApns();
		String[] apnNames = new String[apns.size()];
		final int[] apnIds = new int[apns.size()];
		int selection = 0;
		for (int i = 0; i < apns.size(); i++) {
			
			ApnSetting apn = apns.get(i);
			apnNames[i] = apn.carrier;
			apnIds[i] = apn.id;
			if (preferred != null && preferred.id == apn.id) {
				selection = i;
			}
		}
		// Only the first APN decides the state. With no APNs currentApn is null, which counts as
		// disabled and also greys out the button. An APN name ending in ApnHandler.SUFFIX also
		// counts as disabled.
		String currentApn = apns.size() == 0? null: apns.get(0).apn;
		final boolean disabled = currentApn == null || currentApn.endsWith(ApnHandler.SUFFIX);

		// Drop down selection
		Spinner spinner = (Spinner) findViewById(R.id.connection_preferred_spinner);
		// Each selection stores the preferred APN at once by looking up the id at the same
		// position as the chosen name.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				apnHandler.setPreferredApn(apnIds[position]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        ArrayAdapter<String> aa = 
        		new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, apnNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
        spinner.setSelection(selection);
        // With zero or one APN there is nothing to choose, so the spinner and its label are
        // hidden.
        if (apns.size() < 2) {
        	spinner.setVisibility(View.GONE);
        	findViewById(R.id.connection_preferrence).setVisibility(View.GONE);
        } else {
        	spinner.setVisibility(View.VISIBLE);
        	findViewById(R.id.connection_preferrence).setVisibility(View.VISIBLE);
        }

        // Text viewer
		TextView text = (TextView) findViewById(R.id.connection_allowed_text);
		text.setText(disabled?
				R.string.connection_notAllowed_text
				: R.string.connection_allowed_text);
		
		// Button
		Button button = (Button) findViewById(R.id.connection_enableData_button);
		button.setText(getText(disabled?
				R.string.connection_disableData_enable_text
				: R.string.connection_disableData_disable_text));
		button.setEnabled(currentApn != null);
		// The click acts on the whole list captured at creation and toggles against the state
		// computed then. Finishing the screen means the next visit recomputes that state.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (disabled) {
					apnHandler.enableApns(apns);
				} else {
					apnHandler.disableApns(apns);
				}
				// Completed
				finish();	
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().stopService(
				new Intent(getApplicationContext(), DataUsageService.class));
	}
	
}
