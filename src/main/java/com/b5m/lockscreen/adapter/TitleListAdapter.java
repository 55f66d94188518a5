/*
 * Serves as a generic list adapter base that keeps the rows in a List and reports count, items and
 * ids by position. It is owned either by an activity or by a fragment: only the field matching the
 * chosen constructor is set, and the other stays null. Subclasses supply updateView and the row
 * views.
 */
package com.b5m.lockscreen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.fragment.B5MFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class TitleListAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected B5MBaseFragmentActivity activity;
	protected B5MFragment fragment;

	public TitleListAdapter(B5MBaseFragmentActivity activity) {
		this.activity = activity;
		this.items = new ArrayList<T>();
	}
	public TitleListAdapter(B5MFragment fragment) {
		this.fragment = fragment;
		this.items = new ArrayList<T>();
	}
	public boolean addAll(List<T> appendItems) {
		// Appends in place and always returns true; a null list throws.
		this.items.addAll(appendItems);
		return true;
	}


	@Override
	public int getCount() {
		// A list set to null through setList gives a count of 0 instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, the position itself is returned, boxed as an Integer.
		return items != null ? items.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return items;
	}

	public abstract void updateView(int position, Object message,
			View parentView);

	public void replaceListSource(List<T> replaceItems) {
		// Invalidates before clearing and reports the change after refilling, so attached views
		// never read the list while it is half-rebuilt.
		this.notifyDataSetInvalidated();
		this.items.clear();
		this.addAll(replaceItems);
		this.notifyDataSetChanged();
	}


	public void setList(List<T> items) {
		// Swaps the reference without notifying observers, and the adapter then shares the
		// caller's list.
		this.items = items;
	}
	
	@Override
	public View getView(int location, View rootView, ViewGroup container){
		return null;
	}
}
