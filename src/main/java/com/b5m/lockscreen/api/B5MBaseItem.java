/*
 * Serves as a serializable base for API data items; the JSON constructor ignores its argument and
 * leaves parsing to subclasses.
 */
package com.b5m.lockscreen.api;

import java.io.Serializable;

import org.json.JSONObject;

public class B5MBaseItem implements Serializable {
	private static final long serialVersionUID = -494610116427055417L;
	
	public B5MBaseItem() {
		super();
	}
	public B5MBaseItem(JSONObject json) {
		super();
	}
}
