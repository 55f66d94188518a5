/*
 * Tests the extra-revenue page of the main screen, opened as tab 1. The test calls the web bridge
 * "SelfEntrepreneurship" the way the page script would, then decodes the reply that the app loads
 * back as a "javascript:setHtml('...')" URL with every character escaped. It then checks that the
 * list and web tabs swap visibility and text colour, and that the invite button starts
 * InviteFriendsActivity.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logIn;
import static com.b5m.lockscreen.AppTests.nextStarted;
import static com.b5m.lockscreen.MainActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.b5m.lockscreen.activities.InviteFriendsActivity;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.view.ExtraRevenueLayout;
import com.b5m.stub.StubServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The extra revenue page of the main screen: its web page and bridge, its tabs, invite friends. */
@RunWith(RobolectricTestRunner.class)
public class CoinsExtraRevenueTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void pageBridgeTabsAndInvite() throws Exception {
		// The server's url is needed to check the page address and the share of the URLs below.
		StubServer server = StubServer.start();
		logIn("18909090401", "pw18909090401", "额外");

		MainActivity main = openMain(1);
		WebView webView = (WebView) main.findViewById(R.id.webview_extra_revenue);
		final ShadowWebView web = shadowOf(webView);
		// The page is loaded from the server's address, not from local assets.
		assertEquals(server.url() + "/exchange/image.html", web.getLastLoadedUrl());

		// the page asks for its pictures; the answer comes back as one escaped JavaScript string
		ExtraRevenueLayout bridge = (ExtraRevenueLayout) web.getJavascriptInterface("SelfEntrepreneurship");
		// Called directly, as the page script would; the reply arrives later on the main looper.
		bridge.getHtml("method=showpics&page=1&size=10");
		idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:setHtml("));
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:setHtml('\\u007b") && url.endsWith("')"));
		// Index 20 skips "javascript:setHtml('" (11 + 8 + 1 characters), and length - 2 drops the
		// closing "')"; the pattern takes exactly four lowercase hex digits.
		Matcher escaped = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url.substring(20, url.length() - 2));
		StringBuilder text = new StringBuilder();
		while (escaped.find()) {
			// Each escape becomes its character; quoteReplacement keeps characters such as $ or \
			// from being read as group references by appendReplacement.
			escaped.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escaped.group(1), 16))));
		}
		// appendTail adds whatever follows the last escape, which completes the JSON text.
		JSONObject reply = new JSONObject(escaped.appendTail(text).toString());
		assertEquals(0, reply.getJSONObject("head").getInt("status"));
		// Ten pictures, matching size=10 in the request.
		assertEquals(10, reply.getJSONObject("body").getJSONArray("picinfos").length());
		// a key with an empty value is sent along as empty
		webView.loadUrl("about:blank");
		bridge.getHtml("method=showpics&page=1&size=10&keyword=");
		// An empty keyword still gives a full JSON reply and no error.
		idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:setHtml('\\u007b"));

		// the list tab shows the ways to earn, the web tab the page
		TextView webTab = (TextView) main.findViewById(R.id.textview_web_tab);
		TextView listTab = (TextView) main.findViewById(R.id.textview_list_tab);
		View list = main.findViewById(R.id.listview_container);
		listTab.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, webView.getVisibility());
		// The selected tab's text is opaque white and the other tab's is textcolor_blue.
		assertEquals(0xFFFFFFFF, listTab.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.textcolor_blue), webTab.getCurrentTextColor());
		webTab.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(0xFFFFFFFF, webTab.getCurrentTextColor());

		// Back to the list tab, where the invite button is.
		listTab.performClick();
		main.findViewById(R.id.button_invite_friends).performClick();
		assertNotNull(nextStarted(InviteFriendsActivity.class.getName()));
	}
}
