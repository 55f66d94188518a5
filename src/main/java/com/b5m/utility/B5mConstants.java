package com.b5m.utility;

public  class B5mConstants {
	/**
	 * Mutable static fields shared across the process, both starting at 0.
	 */
	public static int firstValue=0;
	
	public static  int secondValue=0;

	/**
	 * The one setting that points the app at another server: the system property "b5m.server"
	 * (e.g. http://127.0.0.1:8080) replaces the scheme and host of a built-in address.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("b5m.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}



}
