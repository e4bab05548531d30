/*
 * Declares the app's Application subclass, which adds no behaviour of its own.
 */
package be.brinetix.android.datausage;

import android.app.Application;

public class DataUsageApplication extends Application {
	
}
