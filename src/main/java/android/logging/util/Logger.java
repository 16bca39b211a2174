/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at info, warn,
 * debug, error or verbose priority, adding nothing of their own.
 */
package android.logging.util;

import android.util.Log;

public class Logger {
	
	public static void info(String tag, String message){
		Log.i(tag, message);
	}
	
	public static void warn(String tag, String message){
		Log.w(tag, message);
	}
	
	public static void debug(String tag, String message){
		Log.d(tag, message);
	}
	
	public static void error(String tag, String message){
		Log.e(tag, message);
	}
	
	public static void verbose(String tag, String message){
		Log.v(tag, message);
	}

}
