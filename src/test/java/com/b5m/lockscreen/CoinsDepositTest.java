/*
 * Tests the savings-pot page of the main screen with a user whose nickname is still their phone
 * number. The page shows 0 coins and the masked number, then the new nickname once the page is
 * shown again after a tab change. Its exchange button and its earn-more button start activities,
 * and nextStarted picks those out from the queue of starts.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.logIn;
import static com.b5m.lockscreen.AppTests.nextStarted;
import static com.b5m.lockscreen.MainActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b5m.lockscreen.activities.ExchangeMainActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The savings pot page of the main screen: coins, nickname, exchange and share. */
@RunWith(RobolectricTestRunner.class)
public class CoinsDepositTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void potShowsCoinsAndMaskedNicknameAndOpensExchangeAndShare() throws Exception {
		// a user whose nickname is still the phone number
		StubServer server = StubServer.start();
		// Nickname equals the phone, so the page masks it: "18909090101" keeps its first three and
		// last four digits and shows "189****0101".
		logIn("18909090101", "pw18909090101", "18909090101");
		// The user id is part of the share link checked at the end.
		String userid = ((LockScreenApplication) RuntimeEnvironment.getApplication()).getUserInfo().getUserId();

		MainActivity main = openMain(2);
		TextView nickname = (TextView) main.findViewById(R.id.textview_nickname);
		assertEquals("0", ((TextView) main.findViewById(R.id.textview_coin_count)).getText().toString());
		assertEquals("189****0101", nickname.getText().toString());

		// a chosen nickname is shown as it is when the pot is shown again
		((LockScreenApplication) main.getApplication()).getUserInfo().setNickName("锁屏达人", false);
		// Leaving for tab 3 and coming back to tab 2 makes the pot page show again, and it reads
		// the new nickname then.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_bar);
		tabs.getChildAt(3).performClick();
		tabs.getChildAt(2).performClick();
		assertEquals("锁屏达人", nickname.getText().toString());

		main.findViewById(R.id.button_deposit_getcoins).performClick();
		// nextStarted skips any other activity started meanwhile and fails only if this one never
		// comes.
		assertNotNull(nextStarted(ExchangeMainActivity.class.getName()));

		// "earn more coins": the share panel with the link the server gives this user
		main.findViewById(R.id.button_deposit_earnmorecoins).performClick();
		// The chooser has no component, so it is matched by its action.
		Intent chooser = nextStarted(Intent.ACTION_CHOOSER);
		assertNotNull(chooser);
		// The share intent itself travels inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the end of the text is checked: the link built from the server's url and the user
		// id comes after the share text.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
				share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "/share/" + userid + ".html"));
	}
}
