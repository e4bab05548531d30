/*
 * Console entry point that parses an empty JSON object with TrafficUtil and prints the result.
 */
package be.brinetix.android.datausage;

import be.brinetix.android.datausage.util.TrafficUtil;

public class TrafficTest {

	public TrafficTest() {
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println("" + TrafficUtil.fromJSonString("{}"));
	}

}
