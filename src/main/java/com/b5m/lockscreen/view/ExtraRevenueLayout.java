/*
 * Panel with two tabs, one showing a WebView page and one a list container, plus buttons to invite
 * friends and to answer a reward question. On inflation it enables JavaScript, registers itself as
 * a JavaScript object named "SelfEntrepreneurship" and loads a server page. getHtml parses a
 * query-style string into a map, a background AsyncTask posts it to the server, and the response
 * is handed back to the page through its setHtml function. Tab clicks swap underline drawables,
 * text colors and which of the two views is visible.
 */
package com.b5m.lockscreen.view;

import com.b5m.utility.B5mConstants;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.InviteFriendsActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.RewardAnswerActivity;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.net.MyWebViewClient;

import java.util.HashMap;

public class ExtraRevenueLayout extends LinearLayout {

	View.OnClickListener clickListener = new ClickListener(this);
	WebView webView;

	LinearLayout inviteButton;
	LinearLayout answerButton;
	TextView	webTab;
	TextView	listTab;
	ViewGroup	listContainer;

	WebSettings webSettings;

	public ExtraRevenueLayout(Context context) {
		this(context, null);
	}

	public ExtraRevenueLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtraRevenueLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Splits on '&' and then on the first '=' only, so "a=1&b=x=y&c" gives a=1, b="x=y", c=""; a
	 * repeated key keeps its last value, and no URL decoding is done.
	 */
	public void getHtml(String html) {
		HashMap params = new HashMap();
		String[] pairs = html.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split("=", 2);
			params.put(pair[0], pair.length > 1 ? pair[1] : "");
		}

		// The execute argument is ignored; doInBackground reads only params.
		new HtmlLoadTask(this, params).execute("");

	}

	/**
	 * Keeps a strong reference to the layout until it finishes; onPostExecute runs on the UI
	 * thread, so it may touch the WebView.
	 */
	static class HtmlLoadTask extends AsyncTask<String, Void, String> {

		final ExtraRevenueLayout layout;
		private final HashMap params;

		HtmlLoadTask(ExtraRevenueLayout layout, HashMap params) {
			this.layout = layout;
			this.params = params;
		}

		@Override
		protected String doInBackground(String... urls) {
			// Runs on a worker thread, so the blocking request does not stall the UI.
			return MyHttpConnection.getInstance(
					layout.getContext().getApplicationContext()).requestFromHtml(params);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// The response is escaped into a JavaScript string literal before being spliced into
			// the javascript: URL, so quotes or line breaks in it cannot end the literal; a null
			// result becomes the text "null" via String.valueOf.
			String script = "javascript:setHtml(" + toJsStringLiteral(result) + ")";
			layout.webView.loadUrl(script);

		}

	}

	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder(text.length() + 2);
		builder.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				builder.append(c);
			} else {
				builder.append(String.format("\\u%04x", (int) c));
			}
		}
		builder.append('\'');
		return builder.toString();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		webTab = (TextView) findViewById(R.id.textview_web_tab);
		listTab = (TextView) findViewById(R.id.textview_list_tab);
		webView = (WebView) findViewById(R.id.webview_extra_revenue);
		listContainer = (ViewGroup) findViewById(R.id.listview_container);
		inviteButton = (LinearLayout) findViewById(R.id.button_invite_friends);
		answerButton = (LinearLayout) findViewById(R.id.button_question_answer);

		webView.setWebViewClient(new MyWebViewClient());
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The WebView stores no form data or passwords for this page.
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		
		// Registered before loadUrl so the object exists when the loaded page's scripts run.
		webView.addJavascriptInterface(this, "SelfEntrepreneurship");
		webView.loadUrl(B5mConstants.serverUrl("https://api.lockapp.example/exchange/image.html"));
		
		webTab.setOnClickListener(clickListener);
		listTab.setOnClickListener(clickListener);
		listContainer.setOnClickListener(clickListener);
		inviteButton.setOnClickListener(clickListener);
		answerButton.setOnClickListener(clickListener);
		
	}

	static class ClickListener implements View.OnClickListener {
		final ExtraRevenueLayout layout;

		ClickListener(ExtraRevenueLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.button_invite_friends:

				Intent intent = new Intent(layout.getContext(),
						InviteFriendsActivity.class);
				layout.getContext().startActivity(intent);
				break;
			case R.id.button_question_answer:

				UserInfo userInfo = ((LockScreenApplication) layout
						.getContext().getApplicationContext()).getUserInfo();
				// Once answered, only a toast is shown; the answer screen opens only for users who
				// have not answered.
				if (userInfo.isAnswered()) {
					Toast.makeText(layout.getContext(), R.string.toast_you_have_answered_the_question,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent answerIntent = new Intent(layout.getContext(),
							RewardAnswerActivity.class);
					layout.getContext().startActivity(answerIntent);
				}

				break;
			case R.id.textview_web_tab:

				// The two tab cases mirror each other: the chosen tab gets the white underline and
				// text, the other blue, and the other content view is set GONE so it takes no
				// space.
				layout.webTab
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								null,
								layout.getResources().getDrawable(
										R.drawable.ic_tabline_white));
				layout.listTab
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								null,
								layout.getResources().getDrawable(
										R.drawable.ic_tabline_blue));
				layout.webTab.setTextColor(layout.getResources().getColor(
						R.color.textcolor_white));
				layout.listTab.setTextColor(layout.getResources().getColor(
						R.color.textcolor_blue));
				layout.webView.setVisibility(View.VISIBLE);
				layout.listContainer.setVisibility(View.GONE);
				break;
			case R.id.textview_list_tab:

				layout.webTab
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								null,
								layout.getResources().getDrawable(
										R.drawable.ic_tabline_blue));
				layout.listTab
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								null,
								layout.getResources().getDrawable(
										R.drawable.ic_tabline_white));
				layout.webTab.setTextColor(layout.getResources().getColor(
						R.color.textcolor_blue));
				layout.listTab.setTextColor(layout.getResources().getColor(
						R.color.textcolor_white));
				layout.webView.setVisibility(View.GONE);
				layout.listContainer.setVisibility(View.VISIBLE);

				break;
			}
		}

	}

}
