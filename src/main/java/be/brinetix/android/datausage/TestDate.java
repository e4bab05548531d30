/*
 * Console entry points that print sample formatting output. main formats two fixed millisecond
 * instants as yyyyMMddHHmmss in the default time zone, and main2 strips SUFFIX from a sample name.
 */
package be.brinetix.android.datausage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestDate {

	public static final String SUFFIX = ".local";
	
	public static void main2(String[] args) {
		// 13 - 6 = 7 characters are kept, printing "koekoek".
		System.out.println("" + "koekoek.local".substring(0, "koekoek.local".length() - SUFFIX.length()));
		System.out.println("" + new SimpleDateFormat("EEE, MMM d, ''yy").format(new Date()));
		System.out.println("" + new Date().getTime());
	}
	
	public static void main(String[] args) {
		System.out.println("" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1258844400000l)));
		System.out.println("" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1261350000000l)));
		System.out.println("" + new Date().getTime());
	}

}
