/*
 * Turns a numeric server result into a short toast for the activity passed in. A server-supplied
 * message takes priority over the code's string resource.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.R;
import com.b5m.utility.B5MToaster;

public class LockscreenResponseHelper {
	private Activity activity;

	public LockscreenResponseHelper(Activity activity) {
		super();
		this.activity = activity;
	}

	public void ShowResponseResult(int result) {
		// Codes not listed in the switch leave this at -1, so no toast is shown for them.
		int tipResource = -1;
		switch (result) {
		case 0:
			tipResource = R.string.ra_err_undefine;
			break;
		case 1:
			tipResource = R.string.ra_err_defined;
			break;
		case 2:
			tipResource = R.string.ra_err_argument;
			break;
		case 3:
			tipResource = R.string.ra_err_permission;
			break;
		// From here on the codes map directly to their named resources, for example 400010 shows
		// ra_err_user_not_exist.
		case 100021:
			tipResource = R.string.ra_err_login_exist;
			break;
		case 100023:
			tipResource = R.string.ra_err_login_captcha;
			break;
		case 400004:
			tipResource = R.string.ra_err_param;
			break;
		case 400006:
			tipResource = R.string.ra_err_info_wrong;
			break;
		case 400007:
			tipResource = R.string.ra_err_info_empty;
			break;
		case 400008:
			tipResource = R.string.ra_err_index_text;
			break;
		case 400009:
			tipResource = R.string.ra_err_index_data;
			break;
		case 400010:
			tipResource = R.string.ra_err_user_not_exist;
			break;
		case 400011:
			tipResource = R.string.ra_err_sysunlock_defined;
			break;
		case 400012:
			tipResource = R.string.ra_err_userpwd_wrong;
			break;
		case 400013:
			tipResource = R.string.ra_err_combin_empty;
			break;
		}
		
		if (tipResource != -1) {
			B5MToaster.showShort(activity, tipResource, 0);
		}
	}
	
	/**
	 * A non-empty message is shown as it is and the code is ignored. An empty message falls back
	 * to the code lookup above.
	 */
	public void ShowResponseResult(int result, String message) {
		if (!message.equals("")) {
			B5MToaster.showShort(activity, message, 0);
		} else {
			ShowResponseResult(result);
		}
	}
}
