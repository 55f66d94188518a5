/*
 * Shows centered toasts with a custom layout whose icon view is hidden, background alpha set to
 * 150 and text width capped at screen width minus 100 pixels. Public overloads choose long or
 * short duration and the text source, a string resource, literal text or a MessageFormat pattern
 * with arguments, and pass everything to two private show methods. Those build the view on the
 * activity's UI thread, against the Application rather than the Activity.
 */
package com.b5m.utility;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;

import java.text.MessageFormat;

/**
 * 使用系统的Toast类，设置显示文本，显示时间及显示效果
 * 
 * 提供长短文本的显示
 *
 */
public class B5MToaster {

	/**
	 * 设置对应的显示文本和显示时间，图标始终隐藏
	 * @param act 当前act
	 * @param resid R文件设置的字符串
	 * @param mIconRid 图标资源（未使用）
	 * @param duration 时间
	 */
	private static void show(Activity act, final int resid, final int mIconRid, final int duration) {

		// A null activity shows nothing and raises no error.
		if (act == null)
			return;

		// Read now, on the calling thread, because the runnable may run later.
		final Application application = act.getApplication();

		// Runs at once when already on the UI thread, otherwise it is posted there.
		act.runOnUiThread(new Runnable() {
			public void run() {
				//通过LayoutInflater生成布局
				LayoutInflater inflater = LayoutInflater.from(application).cloneInContext(application);
				View layout = inflater.inflate(R.layout.toast_with_icon, null);
				// Alpha 150 of 255 leaves the background about 59% opaque.
				layout.getBackground().setAlpha(150);
				TextView et_text = (TextView)layout.findViewById(R.id.toastText);
                ImageView toast_bg = (ImageView) layout.findViewById(R.id.toast_bg);
                // The resource is resolved inside the runnable, so a bad id throws on the UI
                // thread, not at the caller.
                String toastString=application.getResources().getString(resid);
                toast_bg.setVisibility(View.GONE);
                
                et_text.setText(toastString);
                // On a 1080-pixel-wide screen the text wraps at 980 pixels.
                et_text.setMaxWidth(application.getResources().getDisplayMetrics().widthPixels-100);
                //实例化toast对象，并且进行相对的显示
                Toast toast = new Toast(application);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(layout);
                toast.show();
			}
		});
	}

	private static void show(Activity act, final String text, final int mIconRid, final int duration) {

		// Unlike the resource form, null or empty text is also dropped here.
		if (act == null || TextUtils.isEmpty(text))
			return;

		final Application application = act.getApplication();

		act.runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater inflater = LayoutInflater.from(application);
				View layout = inflater.inflate(R.layout.toast_with_icon, null);
				layout.getBackground().setAlpha(150);
				TextView et_text = (TextView)layout.findViewById(R.id.toastText);
                ImageView toast_bg = (ImageView) layout.findViewById(R.id.toast_bg);
                toast_bg.setVisibility(View.GONE);
                
                et_text.setText(text);
                et_text.setMaxWidth(application.getResources().getDisplayMetrics().widthPixels-100);
                //实例化toast对象，并且进行相对的显示
                Toast toast = new Toast(application);
                toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(duration);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	/**
	 * 长时间显示文本
	 * @param activity
	 * @param resid R文件内的字符串资源文件
	 * @param mIconRid 图标资源（未使用）
	 */
	public static void showLong(Activity activity, int resid,int mIconRid) {
		show(activity, resid, mIconRid, Toast.LENGTH_LONG);
	}

	/**
	 * Resolves the resource to a pattern, then formats it through the String overload.
	 */
	public static void showLong(Activity activity, int resid, int mIconRid, Object... arguments) {
		if (activity != null)
			showLong(activity, activity.getString(resid), mIconRid, arguments);
	}

	public static void showLong(Activity activity, String text, int mIconRid) {
		show(activity, text, mIconRid, Toast.LENGTH_LONG);
	}

	public static void showLong(Activity activity, String format, int mIconRid, Object... arguments) {
		// Arguments fill {0}, {1} and so on; a single apostrophe quotes text, so "it's {0}" comes
		// out as "its {0}".
		String result = MessageFormat.format(format, arguments);
		show(activity, result, mIconRid, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, int resid, int mIconRid) {
		show(activity, resid, mIconRid,Toast.LENGTH_SHORT);
	}

	public static void showShort(Activity activity, int resid, int mIconRid, Object... arguments) {
		if (activity != null)
			showShort(activity, activity.getString(resid), mIconRid, arguments);
	}

	public static void showShort(Activity activity, String text, int mIconRid) {
		show(activity, text, mIconRid, Toast.LENGTH_SHORT);
	}

	public static void showShort(Activity activity, String format, int mIconRid, Object... arguments) {
		String result = MessageFormat.format(format, arguments);
		show(activity, result, mIconRid, Toast.LENGTH_SHORT);
	}

}
