package es.evtevan.wifisfera.utils;

/**
 * Clase abstracta que imita el comportamiento de la clase de sistema "android.util.Log".
 */
public abstract class Log {
	
	/**
	 * Tag rule: a String is used as is, a Class gives its fully qualified name, any other object
	 * gives its runtime class name, and null gives "null". For example, Log.e(this, ...) in
	 * WifiService is tagged "es.evtevan.wifisfera.receivers.WifiService".
	 */
	private static String generateTag(Object pTag) {
		String tag = "null";
		if( pTag != null ) {
			
			if( pTag instanceof String ) {
				tag = (String) pTag;
			} else if( pTag instanceof Class<?> ){
				tag = ((Class<?>) pTag).getName();
			} else {
				tag = pTag.getClass().getName();
			}
			
		}
		
		return tag;
	}
	
	/**
	 * @see android.util.Log#i(String, String)
	 */
	public static void i(Object pTag, String pMessage) {
		android.util.Log.i(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#i(String, String, Throwable)
	 */
	public static void i(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.i(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#d(String, String)
	 */
	public static void d(Object pTag, String pMessage) {
		android.util.Log.d(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#d(String, String, Throwable)
	 */
	public static void d(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.d(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#e(String, String)
	 */
	public static void e(Object pTag, String pMessage) {
		android.util.Log.e(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#e(String, String, Throwable)
	 */
	public static void e(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.e(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#e(String, String, Throwable)
	 */
	public static void e(Object pTag, Throwable pThrowable) {
		// The message is empty, so only the throwable's stack trace carries information.
		android.util.Log.e(generateTag(pTag), "", pThrowable);
	}
	
	/**
	 * @see android.util.Log#v(String, String)
	 */
	public static void v(Object pTag, String pMessage) {
		android.util.Log.v(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#v(String, String, Throwable)
	 */
	public static void v(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.v(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#w(String, String)
	 */
	public static void w(Object pTag, String pMessage) {
		android.util.Log.w(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#w(String, Throwable)
	 */
	public static void w(Object pTag, Throwable pThrowable) {
		// Logs only the throwable, with no message.
		android.util.Log.w(generateTag(pTag), pThrowable);
	}
	
	/**
	 * @see android.util.Log#w(String, String, Throwable)
	 */
	public static void w(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.w(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#wtf(String, String)
	 */
	public static void wtf(Object pTag, String pMessage) {
		android.util.Log.wtf(generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#wtf(String, Throwable)
	 */
	public static void wtf(Object pTag, Throwable pThrowable) {
		// Logs only the throwable, with no message.
		android.util.Log.wtf(generateTag(pTag), pThrowable);
	}
	
	/**
	 * @see android.util.Log#wtf(String, String, Throwable)
	 */
	public static void wtf(Object pTag, String pMessage, Throwable pThrowable) {
		android.util.Log.wtf(generateTag(pTag), pMessage, pThrowable);
	}
	
	/**
	 * @see android.util.Log#println(int, String, String)
	 */
	public static void println(int pPriority, Object pTag, String pMessage) {
		android.util.Log.println(pPriority, generateTag(pTag), pMessage);
	}
	
	/**
	 * @see android.util.Log#isLoggable(String, int)
	 */
	public static boolean isLoggable(Object pTag, int pLevel) {
		// Before API 24, isLoggable throws for tags longer than 23 characters, and class-derived
		// tags are usually longer.
		return android.util.Log.isLoggable(generateTag(pTag), pLevel);
	}
	
	/**
	 * @see android.util.Log#getStackTraceString(Throwable)
	 */
	public static String getStackTraceString(Throwable pThrowable) {
		return android.util.Log.getStackTraceString(pThrowable);
	}
	
}
