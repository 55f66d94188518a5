/*
 * Base class for the app's fragments. A subclass supplies a layout id and two setup hooks;
 * onCreateView inflates the layout once, runs the hooks, and reuses the same view when the
 * fragment's view is created again. The lifecycle callbacks forward page start and end, start and
 * stop, and custom events to the analytics trackers, keyed by headerTitle. For this reason
 * setHeaderTitle should be called before the fragment resumes.
 */
package com.b5m.lockscreen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.three.B5MDataTracker;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * <pre>
 * 所有fragment要继承的基类
 * <pre>
 */
public abstract class B5MFragment extends Fragment  implements View.OnClickListener {
	/**
	 * activity对象fragment从activity继承的B5MBaseFragmentActivity对象
	 */
	public B5MBaseFragmentActivity activity;
	/**
	 * 每个fragment的内容视图，只创建一次
	 */
	protected View contentView;
	/**
	 * 每个fragment都有一个页面标题，以用于发送埋点事件
	 */
	protected String headerTitle = "";
	/**
	 * 获取布局id
	 */
	public int doGetContentViewId() {
		// 0 is not a valid layout, so a subclass must override this before onCreateView inflates.
		return 0;
	}

	/**
	 * 获取各种组件，并进行其它界面加载动作
	 */
	public void doInitSubViews(View contentView) {
		
	}

	/**
	 * 获取各种数据
	 */
	public void doInitDataes() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host is not a B5MBaseFragmentActivity; the
		// tracker calls below use this field.
		this.activity = (B5MBaseFragmentActivity)activity;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 *  内容视图只创建一次，再次创建时从原父视图中移除后复用
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The hooks run only on the first creation, views first and then data, so the data setup
		// can use the views already found.
		if (contentView == null) {
			contentView = inflater.inflate(doGetContentViewId(), container, false);
			doInitSubViews(contentView);
			doInitDataes();
		}

		// A view can have only one parent, so it is detached from the old container before being
		// returned; otherwise attaching it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}

		return contentView;
	}
	
	/**
	 *  返回键所进行的事件处理
	 *   
	 *  @return boolean 默认返回为false  
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 每当Activity的onPause生命周期调用时，该方法将被调用.
	 */
	@Override
	public void onPause() {
		super.onPause();
		//使用awk与友盟的进行双平台的进入界面的埋点事件
		B5MDataTracker.onPageEnd(headerTitle);
		MobclickAgent.onPause(activity);
		StatService.onPause(this);
	}

	/**
	 * 每当Activity的onResume生命周期调用时，该方法将被调用.
	 */
	@Override
	public void onResume() {
		super.onResume();

		B5MDataTracker.onPageStart(headerTitle);// 统计页面
		MobclickAgent.onEventBegin(activity, headerTitle);
		StatService.onResume(this);
	}

	/**
	 * 发送统计事件
	 * 
	 * @param type
	 * @param label
	 */
	public void sendEvent(String type, String label) {
		// The event goes to two trackers only; StatService receives no custom events here.
		B5MDataTracker.sendEvent(type, label);
		MobclickAgent.onEvent(activity, type, label);
	}

	@Override
	public void onStart() {
		super.onStart();
		B5MDataTracker.onStart(activity);
	}

	
	@Override
	public void onStop() {
		super.onStop();
		B5MDataTracker.onStop(activity);
	}
	
	/**
	 *  设置 该fragment作为界面填充前必须要设置的headerTitle以用于使用友盟、awk发送界面加载事件
	 * @param title 页面标题
	 */
	public void setHeaderTitle(String title) {
		this.headerTitle = title;
	}
}
