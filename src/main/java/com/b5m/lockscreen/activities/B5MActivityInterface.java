/*
 * Contract the base activity drives from onCreate: it asks for the layout id, then initializes
 * views, then loads data, in that order.
 */
package com.b5m.lockscreen.activities;

import android.view.View;

public interface B5MActivityInterface
{
	/**
	 * 该方法中获取需要在onCreate中初始化的子view
	 * 
	 * @param contentView
	 */
	void doInitSubViews(View contentView);

	/**
	 * 在此方法中执行onCreate中获取数据、及其他的初始化工作
	 */
	void doInitDataes();

	/**
	 * 为activity设置layout，具体情况下的layoutId由子类去实现
	 * 
	 * @return layoutId
	 */
	int doGetContentViewId();
}
