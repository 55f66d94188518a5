/*
 * Callback contract that lets a caller act on a numeric error code.
 */
package com.b5m.lockscreen.api;

public interface B5MDealwithError {

	public void dealWithFlag(int errorCode);
}
