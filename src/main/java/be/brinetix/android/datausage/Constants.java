/*
 * Holds app-wide static flags and screen-size helpers. preventOrientationChange works out the
 * display diagonal in inches from the pixel counts and densities of the default display. It
 * returns true for any diagonal under 7.1 inches. isLargeScreen reads the configuration's screen
 * layout size class by reflection instead of measuring the display.
 */
package be.brinetix.android.datausage;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

public class Constants {

	public static boolean SHOW_TOAST = false;
	public static boolean PRODUCTION = true;
	public static boolean DISABLE_LOGGING = true;
	public static boolean IGNORE_PKI_ERROR = true;
	public static boolean SIMULATE = false;

    /**
     * Example: a 5.2-inch phone gives true and a 10-inch tablet gives false.
     */
    public static boolean preventOrientationChange(Activity activity) {
        return getScreenSize(activity) < 7.1;
    }

    private static double getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixels divided by dots per inch gives each side in inches. The diagonal is then the
        // square root of the summed squares. Example: 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57, so the
        // root of 6.61 + 20.9 is about 5.25 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);
        Log.d("debug", "Screen inches : " + screenInches);
        return screenInches;
    }

    private static boolean isLargeScreen(Activity activity) {

        boolean isLargeScreen = false;

        try {
            Class<?> rfConfiguration = Class.forName("android.content.res.Configuration");

            Field f = rfConfiguration.getField("screenLayout");
            Configuration configuration = activity.getResources().getConfiguration();


            int configurationSize = f.getInt(configuration);
            // The mask keeps only the size bits, and the size constants are ordered, so the >=
            // test accepts both large and xlarge. Any reflection failure is logged and yields
            // false.
            configurationSize = configurationSize & Configuration.SCREENLAYOUT_SIZE_MASK;

            isLargeScreen = configurationSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        } catch (Exception e) {
            Log.e("refl", e.toString(), e);
        }

        return isLargeScreen;
    }

}
