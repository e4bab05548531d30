/*
 * Refreshes home-screen widgets with the current data usage. onUpdate reads the number saved in
 * DataUsagePreferences and hands it to a WidgetTrafficTask. That task's buildView receives the
 * resulting Traffics and, for every widget id given to onUpdate, fills a RemoteViews with the
 * usage text, one of two progress bars and a tap action that opens MainActivity. The task keeps
 * the manager and the id array from onUpdate so the later view build addresses the same widgets.
 */
package be.brinetix.android.datausage.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.activity.MainActivity;
import be.brinetix.android.datausage.util.LogDelegate;
import be.brinetix.android.datausage.util.TrafficTask;
import be.brinetix.android.datausage.util.TrafficWrapper;
import be.brinetix.android.datausage.util.Traffics;

public class DataUsageWidgetProvider extends AppWidgetProvider {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
				
		DataUsagePreferences prefs = new DataUsagePreferences(context);
		String savedNumber = prefs.getMyNumber();
	
		// The saved number is the task's execute argument, and no widget is touched here;
		// updateAppWidget is only called later from buildView.
		new WidgetTrafficTask(context, appWidgetManager, appWidgetIds).execute(savedNumber);
	}

	
	
	private class WidgetTrafficTask extends TrafficTask {
		
		private final AppWidgetManager _appWidgetManager;
		private final int[] _appWidgetIds;
		
		private WidgetTrafficTask(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			super(context);
			_appWidgetManager = appWidgetManager;
			_appWidgetIds = appWidgetIds;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void buildView(Traffics traffics) {
			final int N = _appWidgetIds.length;

			// Perform this loop procedure for each App Widget that belongs to this provider
	        for (int i = 0; i < N; i++) {
	            int widgetId = _appWidgetIds[i];
	            
	            
	            
	            // Each widget gets its own try, so an exception on one id is logged and the loop
	            // still goes on to the remaining ids.
	            try {
	            		            
		            // Used to check whether the device is roaming
		            TelephonyManager manager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		            
		            RemoteViews views = new RemoteViews(_context.getPackageName(), R.layout.datusagewidget);
		            // Both progress frames start hidden so that exactly one is made visible below.
		            // When traffics is null neither is shown, but then updateAppWidget is never
		            // called and the widget keeps its previous content.
		            views.setViewVisibility(R.id.datausage_widget_frame_progress_overusage, View.GONE);
		            views.setViewVisibility(R.id.datausage_widget_frame_progress, View.GONE);
		            
					
					if(traffics != null) {
						// While roaming, the pay-per-day figures are used if a pay-per-day bundle
						// exists and the roaming figures otherwise; when not roaming, the national
						// figures are shown.
						TrafficWrapper traffic = new TrafficWrapper(manager.isNetworkRoaming()? (traffics.hasPayPerDayBundle() ? traffics.getPayPerDay() : traffics.getRoaming()) : traffics.getNational(), _context);
						
						views.setTextViewText(R.id.datausage_widget_text, traffic.getTotalAmount() + traffic.getSuffix());
						
						// This flag is passed as the indeterminate argument of setProgressBar, so
						// when it is true the bar shows no fixed fill.
						boolean pay = traffic.isPayu();
			
						int progress = traffic.getPercentage();
						// Above 100 percent the overusage bar is drawn at a fixed 80 of 100 rather
						// than the real value, so 130 shows as 80. At 100 or less, for example 45,
						// the normal bar gets the value as is.
						if(progress > 100) {
							views.setProgressBar(R.id.datausage_widget_progress_overusage, 100, 80, pay);
							views.setViewVisibility(R.id.datausage_widget_frame_progress_overusage, View.VISIBLE);
						}
						else {
							views.setProgressBar(R.id.datausage_widget_progress, 100, progress, pay);
							views.setViewVisibility(R.id.datausage_widget_frame_progress, View.VISIBLE);
						}
			
						Intent intent = new Intent(Intent.ACTION_MAIN);
			            intent.addCategory(Intent.CATEGORY_LAUNCHER);
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            intent.setClassName(_context.getPackageName(), MainActivity.class.getName());
			            
			            PendingIntent pendingIntent = PendingIntent.getActivity(_context, 0, intent, 0);
			            
			            views.setOnClickPendingIntent(R.id.datausage_widget_layout, pendingIntent);
			            
			            // Tell the AppWidgetManager to perform an update on the current app widget
			            _appWidgetManager.updateAppWidget(widgetId, views);
		            }
	            
	            } catch (Exception e) {
	            	LogDelegate.e("DataUsageWidgetProvider", e.getMessage(), e);
	            }
	            
	        }
			
			
		}
    }
}
