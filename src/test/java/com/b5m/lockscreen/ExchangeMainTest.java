/*
 * Tests ExchangeMainActivity, which loads the server's exchange page into a WebView and registers
 * itself as its JavaScript bridge "exchange". The test plays the page script: it reads the coins,
 * asks for the exchange rules, and checks that the server's text reaches the page unchanged inside
 * a setHtml call. It also checks that the rules request stores three exchange types with their
 * icon URLs, that the page can set the title and the coins, and that back first steps back inside
 * the page and only then finishes the activity.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.b5m.lockscreen.activities.ExchangeMainActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.ExchangeTypeInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.stub.StubServer;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The coin exchange page and its bridge "exchange"; the test plays the page's script. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMainTest {

	private StubServer server;

	@Before
	public void logIn() throws Exception {
		// The server's url is needed for the page address and for the icon URLs.
		server = StubServer.start();
		AppTests.logIn("18909090201", "pw18909090201", "兑换者");
	}

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void pageAsksRulesThroughBridgeAndTypesAreStored() throws Exception {
		ExchangeMainActivity activity = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title);
		final ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
		assertEquals(server.url() + "/exchange/exchange.html", web.getLastLoadedUrl());
		assertEquals("金币兑换", title.getText().toString());
		// The bridge object is the activity itself.
		ExchangeMainActivity bridge = (ExchangeMainActivity) web.getJavascriptInterface("exchange");

		// the page's first calls: the coins, then the exchange rules from the server
		assertEquals(0, bridge.getCurrentCoin());
		bridge.getHtml("method=goldexchangerule");
		idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:setHtml("));
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.endsWith(")"));
		// the page gets the server's text as it is, in a script string literal
		String html = (String) new JSONTokener(url.substring("javascript:setHtml(".length(), url.length() - 1)).nextValue();
		assertTrue(html, html.contains("\"head\":{\"status\":0") && html.contains("\"exchangeid\":\"e03\""));
		HashMap<String, String> rules = new HashMap<String, String>();
		rules.put("method", "goldexchangerule");
		// Posting the same form through MyHttpConnection gives exactly the text the page received.
		assertEquals(MyHttpConnection.getInstance(activity.getApplicationContext()).requestFromHtml(rules), html);
		// a part without a value goes as an empty one
		((WebView) activity.findViewById(R.id.webview)).loadUrl("about:blank");
		bridge.getHtml("method=goldexchangerule&phonenumber=");
		idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:setHtml("));

		// Stored when the rules reply came back: the three exchange types it lists.
		Map<String, ExchangeTypeInfo> types = DbUtil.createExchangeTypeInfo();
		assertEquals(3, types.size());
		assertEquals(server.url() + "/exchange/icon/e01.png", bridge.getExchangeTypeIcon("e01"));
		// An unknown type id gives an empty string, not null.
		assertEquals("", bridge.getExchangeTypeIcon("nope"));

		// a tap on an item: one step into the page, titled by the page
		bridge.addBackStep();
		bridge.setExchangeTitle("10元话费");
		// The title is set on the main thread, so the looper runs once before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10元话费", title.getText().toString());

		// the page's exchange answer sets the coins, kept in the preferences
		bridge.setCurrentCoinCount(40);
		assertEquals(40, bridge.getCurrentCoin());
		// One call sets the count in the bridge, in the preferences and in the user info.
		assertEquals(40, B5MPreferenceHelper.readIntValue(activity, "coincount"));
		assertEquals(40, ((LockScreenApplication) activity.getApplication()).getUserInfo().getCoinCount());

		// back: first the page's step, then the activity
		activity.findViewById(R.id.counter).performClick();
		assertEquals("javascript:showBack()", web.getLastLoadedUrl());
		assertEquals("金币兑换", title.getText().toString());
		assertFalse(activity.isFinishing());
		bridge.addBackStep();
		// With another step recorded, the back key is consumed and the activity stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		// With no page step left and a WebView that cannot go back, the same button finishes the
		// activity.
		web.setCanGoBack(false);
		activity.findViewById(R.id.counter).performClick();
		assertTrue(activity.isFinishing());
	}
}
