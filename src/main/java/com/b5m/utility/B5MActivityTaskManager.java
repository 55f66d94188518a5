/*
 * Keeps a single process-wide registry of activities keyed by name so they can be looked up and
 * finished in bulk, while the static getActivities separately lists this package's activities that
 * answer ACTION_MAIN. Activities are finished only through finisActivity, which skips null or
 * already finishing ones, and the close methods finish entries before clearing the map.
 */
package com.b5m.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *         对所有活动Activity管理的类，主要完成以下功能：
 *         <p/>
 *         1. 提供所有activity的存储功能<br>
 *         2. 对组件进行退出管理
 */
public class B5MActivityTaskManager
{

	/**
	 * 单例模式
	 */
	private static B5MActivityTaskManager instance = null;

	/**
	 * 所有activity的Map<br>
	 * 以名称为key，Activity对象为value
	 */
	private HashMap<String, Activity> activities = null;

	/**
	 * 获取B5MActivityTaskManager单例对象
	 * 
	 * @return B5MActivityTaskManager
	 */

	public static synchronized B5MActivityTaskManager getInstance()
	{
		if (instance == null)
		{
			instance = new B5MActivityTaskManager();
		}

		return instance;
	}

	/**
	 * 私有的构造函数
	 */
	private B5MActivityTaskManager()
	{
		activities = new HashMap<String, Activity>();
	}

	/**
	 * 将指定的Activity进行存储，即将指定的activity添加到activities池中
	 */
	public Activity putActivity(String key, Activity activity)
	{
		// Returns the activity previously stored under this key, or null; an activity replaced
		// this way is not finished.
		return activities.put(key, activity);
	}

	/**
	 * 返回当前任务队列中指定key的Activity
	 */
	public Activity getActivity(String key)
	{
		return activities.get(key);
	}

	public int size()
	{
		return activities.size();
	}

	public void removeActivity(String activityName)
	{
		// An unknown name gives null, which finisActivity ignores, so removing it does nothing.
		Activity activity = activities.remove(activityName);
		finisActivity(activity);
	}

	/**
	 * 返回所有活动Activity的Map
	 */
	public HashMap<String, Activity> getAllActivity()
	{
		// This is the manager's own map, so changes made through it change the registry.
		return activities;
	}

	public boolean containsName(String key)
	{
		return activities.containsKey(key);
	}

	public boolean containsActivity(Activity activity)
	{
		return activities.containsValue(activity);
	}

	public boolean isEmpty()
	{
		return activities.isEmpty();
	}

	/**
	 * 关闭所有活动的Activity
	 */
	public void closeAllActivity()
	{
		// Entries are finished while iterating and the map is cleared only after the loop, never
		// by removing during it.
		Set<String> set = activities.keySet();
		for (String key : set)
		{
			final Activity activity = activities.get(key);
			finisActivity(activity);
		}
		activities.clear();
	}

	/**
	 * 关闭所有的Activity，除去Name为keyString的Activity
	 * 
	 * @param keyString
	 */
	public void closeAllActivityExceptOne(String keyString)
	{
		Set<String> set = activities.keySet();
		// This is read before clear so it can be put back. An absent key leaves the map empty.
		Activity excludeActivity = activities.get(keyString);
		for (String key : set)
		{
			if (!key.equals(keyString))
			{
				Activity activity = activities.get(key);
				finisActivity(activity);
			}
		}
		activities.clear();
		if (excludeActivity != null)
		{
			activities.put(keyString, excludeActivity);
		}
	}

	private final void finisActivity(Activity activity)
	{
		// Skipping activities that are already finishing avoids calling finish twice on the same
		// one.
		if (activity != null && !activity.isFinishing())
		{
			activity.finish();
		}
	}
	/**
	 * 
	 * @param context
	 * @return 获取@context 所在的包中响应ACTION_MAIN的activity名称列表
	 */
	public static ArrayList<String> getActivities(Context context) {
		ArrayList<String> acts = new ArrayList<String>();
		String ActName = "";
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.setPackage(context.getPackageName());
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 adds no extra filtering; each match contributes its activityInfo.name.
		List<ResolveInfo> info = packageManager.queryIntentActivities(i, 0);
		for (ResolveInfo ri : info) {
			ActName = ri.activityInfo.name;
			acts.add(ActName);
		}
		return acts;
	}

}
