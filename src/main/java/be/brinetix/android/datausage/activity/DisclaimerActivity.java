/*
 * Shows the disclaimer text with tappable links and reports the user's answer to the caller
 * through the activity result. Whether the disclaimer was already accepted, read from
 * DataUsagePreferences, decides which button row is shown: accept and reject on a first visit, or
 * a single back button afterwards. Accept and back both return RESULT_OK and reject returns
 * RESULT_CANCELED. This screen only reports the answer and does not write the preference.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;

/**
 * Dialog to show the disclaimer.
 */
public class DisclaimerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.preventOrientationChange(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.disclaimer);
		
		TextView text = (TextView) findViewById(R.id.disclaimer_content_view);
		text.setText(getText(R.string.disclaimer_content_text));
		// LinkMovementMethod makes links in the text respond to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		
		final boolean accepted = new DataUsagePreferences(getApplicationContext()).isDisclaimerAccepted();
		findViewById(R.id.disclaimer_row_accept).setVisibility(accepted? View.GONE: View.VISIBLE);
		findViewById(R.id.disclaimer_row_back).setVisibility(accepted? View.VISIBLE: View.GONE);

		Button button;
		button = (Button) findViewById(R.id.disclaimer_accept_button); 
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
			
		});
		// Back returns RESULT_OK as accept does, so the caller sees an earlier acceptance
		// confirmed.
		button = (Button) findViewById(R.id.disclaimer_back_button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
			
		});
		button = (Button) findViewById(R.id.disclaimer_reject_button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
			
		});
	}
}
