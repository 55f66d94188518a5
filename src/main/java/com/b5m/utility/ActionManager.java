/*
 * Provides one lazily created shared ActionManager and declares a listener for integer events that
 * carry a Bundle.
 */
package com.b5m.utility;

import android.os.Bundle;

public class ActionManager {

    private static volatile ActionManager instance = null;

    public static interface OnEventHandlerListener {
        void onEventHandler(int event, Bundle data);
    }

    private ActionManager() {
    }
    
    public static ActionManager getActionManager() {
    	if (instance == null) {
    		synchronized (ActionManager.class) {
    			// Checked again under the lock so that threads racing past the first check create
    			// only one instance.
    			if (instance == null) {
    				instance = new ActionManager();
    			}
    		}
    	}
    	return instance;
    }
    

}
