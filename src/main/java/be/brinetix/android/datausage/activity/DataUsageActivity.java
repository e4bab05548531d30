/*
 * Shows usage meters in two tabs, national and roaming, after the figures are fetched in the
 * background. onCreate reads the saved number from DataUsagePreferences and hands it to a
 * TrafficTask. Its buildView callback picks the layout, shows an alert when no number is stored,
 * and calls showMeter, which fills each tab from the Traffics result. Within each tab the code
 * hides the layouts that do not apply: the none message when data exists, the pay-as-you-go box
 * when a bundle exists, and the bundle box otherwise. showMeter also sets the date symbols and
 * date-time pattern that getStamp reads.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import be.brinetix.android.datausage.Constants;
import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.text.DateFormatSymbolsFactory;
import be.brinetix.android.datausage.util.LogDelegate;
import be.brinetix.android.datausage.util.Traffic;
import be.brinetix.android.datausage.util.TrafficTask;
import be.brinetix.android.datausage.util.Traffics;
import be.brinetix.android.datausage.widget.TextProgressBar;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUsageActivity extends Activity {
	
	/**
	 * Date-format symbols for the locale named by R.string.locale. The field is null until
	 * showMeter assigns it, and getStamp reads it.
	 */
	private DateFormatSymbols _symbols;
	/**
	 * Pattern for the period end stamps. Like _symbols, it is assigned in showMeter before the
	 * first getStamp call.
	 */
	private String _invoiceDateTimeFormat;

	/**
	 * Fills both tabs from traffics. It needs setContentView(R.layout.datausage) to have run
	 * already, since every view is looked up by id.
	 */
	private void showMeter(final Traffics traffics){
        LogDelegate.v("Traffics:", traffics.toString());
		
		Traffic nationalTraffic = traffics.getNational();
		Traffic roamingTraffic = traffics.getRoaming();
		Traffic payPerDayTraffic = traffics.getPayPerDay();

		// Setup tabulation
		TabHost host = (TabHost) findViewById(R.id.tabHost);
		// The tab host is optional in the layout; when it is absent no tabs are built and the
		// panes stay as laid out. setup() has to run before addTab because the host is not inside
		// a TabActivity.
		if (host != null) {
			host.setup();
			TabHost.TabSpec belgium = host.newTabSpec("tabUsageNational");
			belgium.setContent(R.id.tabUsageNational);
			belgium.setIndicator(getString(R.string.usageTabTextNational), 
					getResources().getDrawable(R.drawable.belgium));
			host.addTab(belgium);
			TabHost.TabSpec world = host.newTabSpec("tabUsageRoaming");
			world.setContent(R.id.tabUsageRoaming);
			world.setIndicator(getString(R.string.usageTabTextRoaming), 
					getResources().getDrawable(R.drawable.world));
			host.addTab(world);
			// select default tab
			host.setCurrentTab(0);
		}

		// Labels and number patterns come from string resources, so each language formats amounts
		// with its own pattern.
		String volume = getString(R.string.usageVolume);
		String volumeFormat = getText(R.string.usage_volume_format).toString();
		String time = getString(R.string.usageTime);
		String timeFormat = getText(R.string.usage_time_format).toString();
		String bundleFormat = getText(R.string.usage_bundle_format).toString();
		String invoiceDateFormat = getText(R.string.usage_invoice_date_format).toString();
		_invoiceDateTimeFormat = getText(R.string.usage_invoice_date_time_format).toString();
		_symbols = DateFormatSymbolsFactory.getDateFormatSymbols(new Locale(getString(R.string.locale)));

		// Translate/Update tab National
		
		if (nationalTraffic == null) {
			findViewById(R.id.usageLayoutBundleNational).setVisibility(View.GONE);
			findViewById(R.id.usageLayoutPayuNational).setVisibility(View.GONE);
		} else {
			findViewById(R.id.usageNoneNational).setVisibility(View.GONE);
			
			// The volume figure is divided by 1024 twice, so 5,242,880 becomes 5.0 before the
			// pattern formats it. The time figure is divided by 60, so 90 becomes 1.5.
			String unit = nationalTraffic.isVolumeBased()? volume: time;
			String value = nationalTraffic.isVolumeBased() 
					? new DecimalFormat(volumeFormat).format(nationalTraffic.getCurrentVolume() / 1024f / 1024f) 
					: new DecimalFormat(timeFormat).format(nationalTraffic.getCurrentTime() / 60f);
			
			// With a bundle the tab shows the amount used, the used-of-included text and a
			// progress bar, and the pay-as-you-go box is hidden.
			if (traffics.hasNationalBundle()) {
				// bundle has been found
				TextView text = (TextView) findViewById(R.id.usagePeriodBundleNational);
				Date startDate = new Date(nationalTraffic.getStartDate());
				Date endDate = new Date(nationalTraffic.getEndDate());
				// The period shows the start as a date only and the end through getStamp's
				// date-time pattern.
				text.setText(getString(R.string.usagePeriodNational, 
						new SimpleDateFormat(invoiceDateFormat, _symbols).format(startDate),
						getStamp(endDate)));

				int percent = nationalTraffic.getCurrentPercentage();
				// The bundle size goes through the same scaling as the usage value, so both
				// figures in the percent text share one unit.
				String included = nationalTraffic.isVolumeBased() 
						? new DecimalFormat(bundleFormat).format(nationalTraffic.getVolumeLimit() / 1024f / 1024f) 
						: new DecimalFormat(bundleFormat).format(nationalTraffic.getDurationLimit() / 60f);
				
				// disable pay-u box
				findViewById(R.id.usageLayoutPayuNational).setVisibility(View.GONE);
				
				TextView textBundle = (TextView) findViewById(R.id.usageTextBundleNationalAmount);
				textBundle.setText(getString(R.string.usageTextBundleNationalAmount, value, unit));
				
				textBundle = (TextView) findViewById(R.id.usageTextBundleNationalPercent);
				textBundle.setText(getString(R.string.usageTextBundleNationalPercent, value, included, unit));
				
				setProgressBar(R.id.usageProgressNational, percent);
			} else {
				// NO bundle is found
				findViewById(R.id.usageLayoutBundleNational).setVisibility(View.GONE);
				
				// start date of the extra costs
				TextView text = (TextView) findViewById(R.id.usagePeriodExtraNational);
				Date startDate = new Date(nationalTraffic.getStartDate());
				Date endDate = new Date(nationalTraffic.getEndDate());
				text.setText(getString(R.string.usagePeriodNational, 
						new SimpleDateFormat(invoiceDateFormat, _symbols).format(startDate),
						getStamp(endDate)));
				
				// output the current extra cost
				TextView textBundle = (TextView) findViewById(R.id.usageTextNationalAmount);
				textBundle.setText(getString(R.string.usageTextNationalAmount, value, unit));
			}
		}
		
		// Translate/Update tab Roaming
		
		if (roamingTraffic == null) {
			findViewById(R.id.usageLayoutBundleRoaming).setVisibility(View.GONE);
			findViewById(R.id.usageLayoutPayuRoaming).setVisibility(View.GONE);
		} else {
			findViewById(R.id.usageNoneRoaming).setVisibility(View.GONE);
			
			String value;
			String unit;
			// Roaming picks one of three displays in priority order: a pay-per-day bundle, then a
			// roaming bundle, then plain extra usage. The pay-per-day display reads its figures
			// from payPerDayTraffic but its bundle count from roamingTraffic.
			if (traffics.hasPayPerDayBundle()) {
				value = payPerDayTraffic.isVolumeBased() 
						? new DecimalFormat(volumeFormat).format(payPerDayTraffic.getCurrentVolume() / 1024f / 1024f) 
						: new DecimalFormat(timeFormat).format(payPerDayTraffic.getCurrentTime() / 60f);
				
				// disable pay-u box
				findViewById(R.id.usageLayoutPayuRoaming).setVisibility(View.GONE);

				// pay per day bundle
				TextView text = (TextView) findViewById(R.id.usagePeriodBundleRoaming);
				Date startDate = new Date(payPerDayTraffic.getStartDate());
				Date endDate = new Date(payPerDayTraffic.getEndDate());
				text.setText(getString(R.string.usagePeriodRoaming, 
						new SimpleDateFormat(invoiceDateFormat, _symbols).format(startDate),
						getStamp(endDate)));

				unit = payPerDayTraffic.isVolumeBased()? volume: time;
				
				TextView textBundle = (TextView) findViewById(R.id.usageTextBundleRoamingAmount);
				textBundle.setText(getString(R.string.usageTextBundleRoamingAmount, value, unit));

				int percent = payPerDayTraffic.getCurrentPercentage();
				String included = payPerDayTraffic.isVolumeBased() 
						? new DecimalFormat(bundleFormat).format(payPerDayTraffic.getVolumeLimit() / 1024f / 1024f) 
						: new DecimalFormat(bundleFormat).format(payPerDayTraffic.getDurationLimit() / 60f);
				
				textBundle = (TextView) findViewById(R.id.usageTextBundleRoamingPercent);
				textBundle.setText(getString(R.string.usageTextBundlePayPerDayPercent, value, included, unit));

				setProgressBar(R.id.usageProgressRoaming, percent);
				textBundle = (TextView) findViewById(R.id.usageTextDailyBundlesRoaming);
				int bundles = roamingTraffic.getPayPerDayAmount();
				// Singular text for exactly one bundle and plural otherwise, as for 0 or 3.
				textBundle.setText(getString(
						bundles == 1? R.string.usage_text_daily_bundle: R.string.usage_text_daily_bundles, 
						bundles));
			} else if (traffics.hasRoamingBundle()) {
				value = roamingTraffic.isVolumeBased() 
						? new DecimalFormat(volumeFormat).format(roamingTraffic.getCurrentVolume() / 1024f / 1024f)
						: new DecimalFormat(timeFormat).format(roamingTraffic.getCurrentTime() / 60f);
				
				// disable all layouts
				findViewById(R.id.usageLayoutPayuRoaming).setVisibility(View.GONE);
				// The daily-bundles line belongs to the pay-per-day display, so it is hidden for a
				// plain roaming bundle.
				findViewById(R.id.usageTextDailyBundlesRoaming).setVisibility(View.GONE);
				
				// roaming bundle
				TextView text = (TextView) findViewById(R.id.usagePeriodBundleRoaming);
				Date startDate = new Date(roamingTraffic.getStartDate());
				Date endDate = new Date(roamingTraffic.getEndDate());
				text.setText(getString(R.string.usagePeriodRoaming, 
						new SimpleDateFormat(invoiceDateFormat, _symbols).format(startDate),
						getStamp(endDate)));

				unit = roamingTraffic.isVolumeBased()? volume: time;
				
				TextView textBundle = (TextView) findViewById(R.id.usageTextBundleRoamingAmount);
				textBundle.setText(getString(R.string.usageTextBundleRoamingAmount, value, unit));

				int percent = roamingTraffic.getCurrentPercentage();
				String included = roamingTraffic.isVolumeBased() 
						? new DecimalFormat(bundleFormat).format(roamingTraffic.getVolumeLimit() / 1024f / 1024f) 
						: new DecimalFormat(bundleFormat).format(roamingTraffic.getDurationLimit() / 60f);
				
				textBundle = (TextView) findViewById(R.id.usageTextBundleRoamingPercent);
				textBundle.setText(getString(R.string.usageTextBundleRoamingPercent, value, included, unit));

				setProgressBar(R.id.usageProgressRoaming, percent);
			} else {
				// no roaming bundle
				TextView textBundle = (TextView) findViewById(R.id.usageTextExtraDailyBundlesRoaming);
				int bundles = roamingTraffic.getPayPerDayAmount();
				// The count line appears only when at least one daily bundle was used, and only
				// then is the usageExtra heading switched to the pay-per-day wording.
				if (bundles > 0) {
					// output the number of daily bundles used
					TextView text = (TextView) findViewById(R.id.usageExtra);
					text.setText(getString(R.string.usageTextExtraPayPerDay));
					textBundle.setText(getString(
							bundles == 1? R.string.usage_text_daily_bundle: R.string.usage_text_daily_bundles, 
							bundles));
				} else {
					textBundle.setVisibility(View.GONE);
				}

				// current layout
				value = roamingTraffic.isVolumeBased() 
						? new DecimalFormat(volumeFormat).format(roamingTraffic.getCurrentVolume() / 1024f / 1024f)  
						: new DecimalFormat(timeFormat).format(roamingTraffic.getCurrentTime() / 60f);
				
				// The bundle box is hidden because this display uses the extra-cost layout.
				findViewById(R.id.usageLayoutBundleRoaming).setVisibility(View.GONE);
					
				// start date of the extra costs
				TextView text = (TextView) findViewById(R.id.usagePeriodExtraRoaming);
				Date startDate = new Date(roamingTraffic.getStartDate());
				Date endDate = new Date(roamingTraffic.getEndDate());
				text.setText(getString(R.string.usagePeriodRoaming, 
						new SimpleDateFormat(invoiceDateFormat, _symbols).format(startDate),
						getStamp(endDate)));
					
				unit = roamingTraffic.isVolumeBased()? volume: time;
					
				// output the current extra cost
				textBundle = (TextView) findViewById(R.id.usageTextRoamingAmount);
				textBundle.setText(getString(R.string.usageTextRoamingAmount, value, unit));
			}
		}
		
	}
	
	/**
	 * Shows the percentage as text and as a bar. Up to 100 the bar fills to the percentage. Above
	 * 100 the secondary bar is full and the primary shows the share of usage that fit into the
	 * bundle, so 125 gives 10000 / 125 = 80. The division runs only above 100, so it never divides
	 * by zero.
	 */
	private void setProgressBar(int progressId, int percentage) {
		TextProgressBar bar = (TextProgressBar) findViewById(progressId);
		bar.setText(percentage + "%");
		// The text size is kept as a string resource and parsed here. A value that is not an
		// integer throws NumberFormatException.
		bar.setTextSize(
				Integer.valueOf(getString(R.string.usageTextSausageSize)));
		if (percentage > 100) {
			bar.setProgress(10000 / percentage);
			bar.setSecondaryProgress(100);
			bar.setTextColor(Color.WHITE);
		} else {
			bar.setProgress(percentage);
			bar.setTextColor(Color.WHITE);
		}
		
	}
	
	/**
	 * Formats with the pattern and symbols that showMeter stored, so it depends on showMeter
	 * having set both fields first.
	 */
	private String getStamp(Date lastUpdate) {
		SimpleDateFormat format = new SimpleDateFormat(_invoiceDateTimeFormat, _symbols);
		return format.format(lastUpdate);
	}
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.preventOrientationChange(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		    		    
		// Retrieve the saved number        
		String savedNumber = new DataUsagePreferences(getApplicationContext()).getMyNumber();
		LogDelegate.v(getClass().getName(), "Saved Number : " + savedNumber);

		// Get the data for the saved number
		new TrafficTask(DataUsageActivity.this) {
			// Receives the task's result, which may be null, and builds the screen from it.
			protected void buildView (Traffics traffics) {
				DataUsagePreferences prefs = new DataUsagePreferences(_context);
				// Without a saved number the user gets a non-cancelable alert whose only button
				// closes the activity. The layout below is still set behind the dialog.
				if (prefs.getMyNumber() == null) {
					LogDelegate.v(getClass().getName(), "No number found, showing alert");
					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
					builder.setMessage(getString(R.string.mynumber_3g_message))
					       .setCancelable(false)
					       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
						           DataUsageActivity.this.finish();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				// A null result shows the error layout. Otherwise the meter is drawn; a result
				// without traffic is logged as an error but still rendered the same way.
				if (traffics == null) {
		    		setContentView(R.layout.datausageerror);		    		
		    	} else if (!traffics.hasTraffic()) {
		    		LogDelegate.e("error", "No Traffics found!");
		    		setContentView(R.layout.datausage);
		    		showMeter(traffics);
		    	} else {
		    		setContentView(R.layout.datausage);
		    		showMeter(traffics);
		    	}
		    }
		}.execute(savedNumber);
	}
	
}
