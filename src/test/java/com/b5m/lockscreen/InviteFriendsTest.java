/*
 * Drives the invite screen under Robolectric against StubServer: a logged-in inviter fills in a
 * nickname and a phone number, taps confirm, and the test reads the toast and whether the activity
 * finishes. The second test then reads StubServer's private user map by reflection to check the
 * stored nickname. It relies on the field names usersByPhone and invites, and on each invite being
 * a String array with the nickname at index 1.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.logIn;
import static com.b5m.lockscreen.AppTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.b5m.lockscreen.activities.InviteFriendsActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.stub.StubServer;
import com.b5m.utility.Encrypter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Inviting a friend: the number is checked here, then sent; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

	@After
	public void closeDb() {
		// Runs after each test, so a database opened during login is not left open into the next
		// test.
		DbUtil.close();
	}

	@Test
	public void inviteWithBadTakenAndGoodNumbers() throws Exception {
		logIn("18909090301", "pw18909090301", "邀请人");
		// Registers the second number before the invite, so inviting it meets the
		// already-registered answer instead of success.
		StubServer.start().addUser("18909090302", Encrypter.encrypt("coins302"), "老用户");

		InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.invi_edit_nickname)).setText("小王");
		EditText tel = (EditText) activity.findViewById(R.id.invi_edit_friendtel);

		// not a mobile number: refused here, nothing sent
		tel.setText("1234567");
		activity.findViewById(R.id.confirm_invite).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// a number already registered: the server's answer
		tel.setText("18909090302");
		activity.findViewById(R.id.confirm_invite).performClick();
		waitForToast("该手机号已注册");
		// A refused invite keeps the screen open for another try; only the accepted invite below
		// finishes it.
		assertFalse(activity.isFinishing());

		tel.setText("18909090303");
		activity.findViewById(R.id.confirm_invite).performClick();
		waitForToast("邀请已发送");
		assertTrue(activity.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nicknameArrivesWhole() throws Exception {
		logIn("18909090311", "pw18909090311", "邀请人");
		InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.invi_edit_nickname)).setText("小王 & 小李");
		((EditText) activity.findViewById(R.id.invi_edit_friendtel)).setText("18909090312");
		// Spaces and an ampersand would be split or altered in a form-encoded value that is not
		// escaped, so this nickname shows whether it reaches the server whole.
		activity.findViewById(R.id.confirm_invite).performClick();
		waitForToast("邀请已发送");

		Field users = StubServer.class.getDeclaredField("usersByPhone");
		users.setAccessible(true);
		// Invites are recorded under the inviter's number, not the friend's.
		Object user = ((Map<String, ?>) users.get(StubServer.start())).get("18909090311");
		Field invites = user.getClass().getDeclaredField("invites");
		invites.setAccessible(true);
		assertEquals("小王 & 小李", ((List<String[]>) invites.get(user)).get(0)[1]);
	}
}
