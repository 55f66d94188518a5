package com.b5m.utility;

public  class B5mConstants {
	/**
	 * Mutable static fields shared across the process, both starting at 0.
	 */
	public static int firstValue=0;
	
	public static  int secondValue=0;



}
