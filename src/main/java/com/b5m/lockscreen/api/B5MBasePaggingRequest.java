/*
 * Adds paging to the base request: each call sends `page` and `size` in its parameter map on top
 * of the base parameters. Callers move the page with firstPage or nextPage before start. Because
 * beforeParase clears the shared response only on page 1, later pages add to the results already
 * parsed.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;
import android.content.Context;

import com.b5m.lockscreen.handler.B5MHttpHandler;

import java.util.TreeMap;

public abstract class B5MBasePaggingRequest<K extends B5MBasePaggingResponse<?>> extends
		B5MBaseRequest<K> {

	public B5MBasePaggingRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
	}

	public B5MBasePaggingRequest(Context context, B5MHttpHandler handler) {
		super(context, handler);
	}

	/**
	 * Pages are numbered from 1; isFirstPage and firstPage depend on that.
	 */
	public int pageNo = 1;

	/**
	 * Default of 30 rows per page, sent as `size`.
	 */
	protected int pageSize = 30;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public void parase(String responseHtml) {
		super.parase(responseHtml);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		// The base parameters are put first, so a `page` or `size` key set there would be
		// overwritten here.
		map.put("page", String.valueOf(pageNo));
		map.put("size", String.valueOf(getPageSize()));
	}

	public boolean isFirstPage() {
		return (pageNo == 1);
	}

	public void firstPage() {
		pageNo = 1;
	}

	public void nextPage() {
		pageNo++;
	}

	@Override
	protected String getMethod() {
		return null;
	}

	@Override
	public Class<K> getResponseClass() {
		return null;
	}

	@Override
	protected void beforeParase() {
		// if it is the first page, clear the old result
		if (isFirstPage()) {
			response.emptyResult();
		}
	}

}
