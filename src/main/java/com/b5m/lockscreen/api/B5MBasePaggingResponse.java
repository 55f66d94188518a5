/*
 * Collects paged list results. parseArray turns each element of a JSON array into an item through
 * the parserArrayItem hook, adds it to the running `result` and keeps the latest page alone in
 * `currResult`. An empty or missing array marks the end of the data. emptyResult resets the
 * running state when the request restarts at page 1.
 */
package com.b5m.lockscreen.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B5MBasePaggingResponse<T extends B5MBaseItem> extends B5MBaseResponse {

	private  int count = 0;
	/**
	 * Accumulates across pages until emptyResult clears it.
	 */
	private  ArrayList<T> result = new ArrayList<T>();
	/**
	 * Holds only the items parsed from the latest array.
	 */
	private ArrayList<T> currResult = new ArrayList<T>();
	private int arrayCount = -1;
	private boolean reachTheEnd = false;

	protected String arrayKey() {
		return "result";
	}

	protected T parserArrayItem(JSONObject jsonObject) {
		// Returns null here, so parseArray keeps no items unless a subclass overrides this.
		return null;
	}

	@Override
	public void parserAgain(JSONObject jsonObject) throws JSONException {
		super.parserAgain(jsonObject);
	}

	public int getCount() {
		return count;
	}
	protected void setCount(int count) {
		this.count = count;
	}
	public int getArrayCount() {
		return arrayCount;
	}
	protected void setArrayCount(int arrayCount) {
		this.arrayCount = arrayCount;
	}
	public void setResult(ArrayList<T> result) {
		this.result = result;
	}
	
	public void parseArray(JSONObject jsonObject, JSONArray jsonArray)
			throws JSONException {
		// Only the latest page is cleared; the running result keeps earlier pages.
		currResult.clear();
		if (jsonArray != null) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				T parsed = parserArrayItem(item);
				if (parsed != null) {
					currResult.add(parsed);
					addItem(parsed);
				}
			}
			// The end is judged by the raw array length, so a page whose elements all parse to
			// null still does not count as the end.
			reachTheEnd = (length == 0);
		}else{
			reachTheEnd = true;
		}
	}

	public void addItem(T addItem) {
		// Unlike the positional overload, this leaves arrayCount unchanged.
		getResult().add(addItem);
	}

	public void addItem(int location, T addItem) {
		getResult().add(location, addItem);
		// Records the new size so get can reach the positions up to it.
		setArrayCount(getResult().size());
	}

	public void emptyResult() {
		result.clear();
		setCount(0);
		setArrayCount(0);
		// currResult is left as it was.
		reachTheEnd = false;
	}
	public ArrayList<T> getResult() {
		// Recreates the list when setResult(null) has cleared it, so callers never get null.
		if (result == null) {
			result = new ArrayList<T>();
		}
		return result;
	}

	public ArrayList<T> getCurr_result() {
		return currResult;
	}
	public void setCurr_result(ArrayList<T> currResult) {
		this.currResult = currResult;
	}
	public T get(int location){
		// arrayCount starts at -1, so every lookup returns null until the positional addItem
		// sets it.
		if (location < 0 || location >= getArrayCount()) {
			return null;
		}
		return getResult().get(location);
	}
	public boolean isReachTheEnd(){
		return reachTheEnd;
	}
}
