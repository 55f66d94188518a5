/*
 * Chainable helper for finding views and wiring listeners; every setter and both add methods
 * return this. Id lookups go to the activity when one is set and otherwise to the parent view,
 * while tag lookup and the root view use the parent view first. Listeners are stored first and
 * applied later: each add call attaches whatever listener is stored at that moment.
 */
package com.b5m.utility;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 
 * 获取单个view，分布图，通过定义id实现
 *
 */

public class B5MViewQuery {

	/**
	 * When set, id lookups use it even if a parent view is also set.
	 */
	private Activity activity;

	private View view;

	private View.OnClickListener clickListener;
	
	private View.OnLongClickListener longClickListener;
	
	/**
	 * Without a prior setClickListener this attaches null, leaving the views with no click
	 * listener; views wired earlier keep the listener they got.
	 */
	public B5MViewQuery addClickListner(View... views){
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(clickListener);
		}
		return this;
	}
	
	public B5MViewQuery addLongClickListner(View... views){
		for (int i = 0; i < views.length; i++) {
			views[i].setOnLongClickListener(longClickListener);
		}
		return this;
	}
	
	/**
	 * A missing id yields null, but a view of another type throws ClassCastException; the other
	 * typed finders behave the same.
	 */
	public Button findButton(int viewID){
		return (Button) findViewById(viewID);
	}
	
	public EditText findEditText(int viewID){
		return (EditText) findViewById(viewID);
	}
		 
	public FrameLayout findFrameLayout(int viewID){
		return (FrameLayout) findViewById(viewID);
	}
	
	public ImageButton findImageButton(int viewID){
		return (ImageButton) findViewById(viewID);
	}
	
	public ImageView findImageView(int viewID){
		return (ImageView) findViewById(viewID);
	}
	
	public LinearLayout findLinearLayout(int viewID){
		return (LinearLayout) findViewById(viewID);
	}
	
	public ListView findListView(int viewID){
		return (ListView) findViewById(viewID);
	}
	
	public ProgressBar findProgressBar(int viewID){
		return (ProgressBar) findViewById(viewID);
	}
	
	public RadioButton findRadioButton(int viewID){
		return (RadioButton) findViewById(viewID);
	}
	
	public RadioGroup findRadioGroup(int viewID){
		return (RadioGroup) findViewById(viewID);
	}
	
	public RelativeLayout findRelativeLayout(int viewID){
		return (RelativeLayout) findViewById(viewID);
	}
	
	public Spinner findSpinner(int viewID){
		return (Spinner) findViewById(viewID);
	}
	
	public TextView findTextView(int viewID){
		return (TextView) findViewById(viewID);
	}
	
	public View findView(int viewID){
		return findViewById(viewID);
	}
	
	/**
	 * At least one of setActivity or setView must be called before any id lookup.
	 */
	public View findViewById(int viewID){
		View view = null;
		if(activity != null){
			view = activity.findViewById(viewID);
		}else{
			view = this.view.findViewById(viewID);
		}
		return view;
	}
	
	/**
	 * Searches only the parent view; an activity alone yields null.
	 */
	public View findViewByTag(Object object){
		if(view == null) return null;
		else return view.findViewWithTag(object);
	}
	
	public WebView findWebView(int viewID){
		return (WebView) findViewById(viewID);
	}

	public View getRootView(){
		if(view == null && activity == null) return null;
		
		View root;
		if(view != null){
			root = view;
		}else{
			// android.R.id.content is the frame holding the activity's setContentView layout.
			root = activity.findViewById(android.R.id.content);
		}
		return root;
	}
	
	
	public B5MViewQuery setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}
	
	public B5MViewQuery setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
		return this;
	}
	
	public B5MViewQuery setLongClickListener(View.OnLongClickListener longListener){
		this.longClickListener = longListener;
		return this;
	}
	
	public B5MViewQuery setView(View parentView) {
		this.view = parentView;
		return this;
	}
}
