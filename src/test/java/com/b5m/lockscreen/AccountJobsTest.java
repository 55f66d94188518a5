/*
 * Robolectric tests that drive the account screens by typing into views, clicking, and idling the
 * main looper against a StubServer started fresh for each test. Checks made on the device show
 * their toast as soon as click idles the looper. Answers from the server need waitForToast or
 * waitForStarted from AppTests. Results are read back from the started intents,
 * LockScreenApplication's user info and static loggedIn flag, the preferences, and direct
 * MyHttpConnection calls. An answer map containing the key "0" is treated as success throughout.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.resetConnection;
import static com.b5m.lockscreen.AppTests.waitForStarted;
import static com.b5m.lockscreen.AppTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.b5m.lockscreen.activities.AboutActivity;
import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.lockscreen.activities.EntranceActivity;
import com.b5m.lockscreen.activities.FeedBackActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.MainPromptActivity;
import com.b5m.lockscreen.activities.NicknameChangeActivity;
import com.b5m.lockscreen.activities.PasswdChangeActivity;
import com.b5m.lockscreen.activities.RegisterActivity;
import com.b5m.lockscreen.activities.RetrievePasswordActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.lockscreen.services.LockScreenService;
import com.b5m.net.MyHttpConnection;
import com.b5m.stub.StubServer;
import com.b5m.utility.B5MActivityTaskManager;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.Encrypter;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, run through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private StubServer server;
	private LockScreenApplication app;

	@Before
	public void setUp() throws Exception {
		// A new server per test keeps users and codes from leaking between tests. resetConnection
		// follows it so that requests reach this server.
		server = StubServer.start();
		resetConnection();
		// The test application object is the app's own LockScreenApplication class, so it can be
		// cast.
		app = (LockScreenApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void closeDb() {
		// Closing the database after each test lets the next test open it afresh.
		DbUtil.close();
	}

	@Test
	public void logIn() throws Exception {
		// addUser stores the already encrypted password. ids[0] is the user id the app must end up
		// with.
		String[] ids = server.addUser("18605010001", Encrypter.encrypt("abc123"), "小明");
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();

		// Seven digits fail the 11-digit phone check, so the toast is shown before any request.
		type(activity, R.id.phoneEditText, "1860501");
		click(activity, R.id.entrance_login);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.phoneEditText, "18605010001");
		click(activity, R.id.entrance_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.passwordEditText, "abc124");
		click(activity, R.id.entrance_login);
		waitForToast("密码错误");
		// A wrong password must not open any screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		type(activity, R.id.passwordEditText, "abc123");
		click(activity, R.id.entrance_login);
		Intent main = waitForStarted(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// After a successful log-in, MainActivity is opened on tab 0.
		assertEquals(0, main.getIntExtra("tab_switch", -1));
		assertTrue(LockScreenApplication.loggedIn);
		UserInfo info = app.getUserInfo();
		assertEquals(ids[0], info.getUserId());
		assertEquals("小明", info.getNickName());
		// The preferences keep the encrypted form, never the typed text.
		assertEquals(Encrypter.encrypt("abc123"), B5MPreferenceHelper.readStringValue(app, "password"));
	}

	@Test
	public void register() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("注册", text(activity, R.id.title_view));

		click(activity, R.id.confirm_button);
		// confirm_button on the register screen opens the user agreement as a MainPromptActivity.
		Intent agreement = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainPromptActivity.class.getName(), agreement.getComponent().getClassName());
		Activity prompt = Robolectric.buildActivity(MainPromptActivity.class, agreement).setup().get();
		assertTrue(text(prompt, R.id.user_protocol_content).startsWith("1. 用户注册时"));

		type(activity, R.id.register_username, "18605010002");
		((CheckBox) activity.findViewById(R.id.agree_check)).setChecked(false);
		click(activity, R.id.next_button);
		// With the agreement unchecked, no code is requested and the toast appears at once.
		assertEquals("请先阅读用户协议", ShadowToast.getTextOfLatestToast());

		((CheckBox) activity.findViewById(R.id.agree_check)).setChecked(true);
		click(activity, R.id.next_button);
		// A successful code request swaps the phone step, which is hidden, for the code step.
		idleUntil(() -> activity.findViewById(R.id.register_code).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.register_phone).getVisibility());

		// codeFor reads the code the server issued for this number.
		type(activity, R.id.input_code, server.codeFor("18605010002"));
		type(activity, R.id.password, "pass1234");
		type(activity, R.id.password_confirm, "pass1235");
		click(activity, R.id.final_confirm);
		// The mismatch is caught on the device, before anything is sent.
		assertEquals("密码输入不一致,请重新输入", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.password_confirm, "pass1234");
		click(activity, R.id.final_confirm);
		idleUntil(() -> activity.findViewById(R.id.register_success).getVisibility() == View.VISIBLE);
		// The coin count shown after registering comes from the server's reply.
		assertEquals("50", text(activity, R.id.coin_text));
		assertTrue(LockScreenApplication.loggedIn);
		assertEquals(Encrypter.encrypt("pass1234"), app.getUserInfo().getPassWord());

		click(activity, R.id.mid_main);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("tab_switch", -1));
		// Going on to the main screen also finishes the register screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void retrievePassword() throws Exception {
		server.addUser("18605010003", Encrypter.encrypt("old123"), "小刚");
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		type(entrance, R.id.phoneEditText, "18605010009");
		click(entrance, R.id.getAuthCode);
		// An unknown number gets the server's refusal as a toast, and no screen opens.
		waitForToast("该用户不存在");

		type(entrance, R.id.phoneEditText, "18605010003");
		click(entrance, R.id.getAuthCode);
		Intent retrieve = waitForStarted(entrance);
		assertEquals(RetrievePasswordActivity.class.getName(), retrieve.getComponent().getClassName());
		// The phone number travels to the reset screen in the "username" extra.
		assertEquals("18605010003", retrieve.getStringExtra("username"));

		RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class, retrieve).setup().get();
		type(activity, R.id.input_code, server.codeFor("18605010003"));
		type(activity, R.id.password, "new123");
		type(activity, R.id.password_confirm, "new123");
		click(activity, R.id.final_confirm);
		Intent main = waitForStarted(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Encrypter.encrypt("new123"), app.getUserInfo().getPassWord());
		// the server now takes the new password
		assertTrue(MyHttpConnection.getInstance(app).requestLogin("18605010003", Encrypter.encrypt("new123")).containsKey("0"));
	}

	@Test
	public void codeRequestedAgainShowsRefusalAndCountdownStopsWithScreen() throws Exception {
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		type(register.get(), R.id.register_username, "18605010008");
		click(register.get(), R.id.next_button);
		idleUntil(() -> register.get().findViewById(R.id.register_code).getVisibility() == View.VISIBLE);
		// the number is registered meanwhile: the server refuses a new code, and says why
		server.addUser("18605010008", Encrypter.encrypt("abc123"), "小华");
		click(register.get(), R.id.code_button);
		waitForToast("该手机号已注册");
		assertCountdownStopsAtDestroy(register);

		// The reset screen can be opened directly with any username, here one the server does not
		// know.
		Intent retrieve = new Intent(app, RetrievePasswordActivity.class).putExtra("username", "18605010018");
		ActivityController<RetrievePasswordActivity> activity = Robolectric.buildActivity(RetrievePasswordActivity.class, retrieve).setup();
		click(activity.get(), R.id.code_button);
		waitForToast("该用户不存在");
		assertCountdownStopsAtDestroy(activity);
	}

	private static void assertCountdownStopsAtDestroy(ActivityController<? extends Activity> controller) {
		// Records the button text, destroys the screen, and lets 3 seconds of main-looper time
		// pass. An unchanged text shows no countdown tick ran after destroy.
		String shown = text(controller.get(), R.id.code_button);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, text(controller.get(), R.id.code_button));
	}

	@Test
	public void changePassword() throws Exception {
		// Every test from here on needs a logged-in user, which logInAs sets up.
		logInAs("18605010004", "abc123");
		PasswdChangeActivity activity = Robolectric.buildActivity(PasswdChangeActivity.class).setup().get();
		type(activity, R.id.et_oldpasswd, "abc12x");
		type(activity, R.id.et_newpasswd, "xyz789");
		type(activity, R.id.et_confirmpasswd, "xyz789");
		click(activity, R.id.btn_change_passwd);
		// The old password is compared on the device against the stored digest that logInAs set,
		// so the toast is immediate.
		assertEquals("旧密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_oldpasswd, "abc123");
		click(activity, R.id.btn_change_passwd);
		waitForToast("修改密码成功");
		assertTrue(activity.isFinishing());
		assertEquals(Encrypter.encrypt("xyz789"), B5MPreferenceHelper.readStringValue(app, "password"));
		// The server accepts the new password, so the change reached it and not only the device.
		assertTrue(MyHttpConnection.getInstance(app).requestLogin("18605010004", Encrypter.encrypt("xyz789")).containsKey("0"));
	}

	@Test
	public void changeNickname() throws Exception {
		logInAs("18605010005", "abc123");
		NicknameChangeActivity activity = Robolectric.buildActivity(NicknameChangeActivity.class).setup().get();
		assertEquals("修改昵称", text(activity, R.id.tv_common_title));
		type(activity, R.id.et_changenickname, " 小 ");
		click(activity, R.id.btn_change_nickname);
		// A nickname that is a single character between spaces is refused as shorter than two.
		assertEquals("昵称至少为两位哦", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_changenickname, "快乐 小红");
		click(activity, R.id.btn_change_nickname);
		waitForToast("昵称修改成功");
		assertTrue(activity.isFinishing());
		// Spaces inside the nickname are kept as typed.
		assertEquals("快乐 小红", app.getUserInfo().getNickName());
		// the server keeps it: a new log-in brings it back
		app.getUserInfo().setNickName("", false);
		MyHttpConnection.getInstance(app).requestLogin("18605010005", Encrypter.encrypt("abc123"));
		// requestLogin writes the server's nickname into the "nickname" preference.
		assertEquals("快乐 小红", B5MPreferenceHelper.readStringValue(app, "nickname"));
	}

	@Test
	public void feedbackAndAbout() throws Exception {
		logInAs("18605010006", "abc123");
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		click(activity, R.id.confirm_feedback);
		assertEquals("请先输入您的反馈", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.feedback, "锁屏很好用 & 希望多些图片");
		click(activity, R.id.confirm_feedback);
		waitForToast("提交反馈成功");
		assertTrue(activity.isFinishing());

		// without a valid session the server refuses, and its message is shown
		app.getUserInfo().setToken("expired", false);
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(again, R.id.feedback, "再来一条");
		click(again, R.id.confirm_feedback);
		waitForToast("登录已失效，请重新登录");

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.title));
		click(about, R.id.counter);
		// The counter view on the about screen closes it.
		assertTrue(about.isFinishing());
	}

	@Test
	public void coverOpensLogInThenMainAfterRestart() throws Exception {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		// Opening the cover screen first starts LockScreenService.
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = waitForStarted(cover);
		// With nobody logged in, the cover leads to the log-in screen.
		assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());

		// logged in with stored credentials, then the app starts again
		logInAs("18605010007", "abc123");
		app.login();
		// Clearing the flag and rerunning onCreate imitates an app restart that must log in again
		// from stored credentials.
		LockScreenApplication.loggedIn = false;
		app.onCreate();
		assertTrue(LockScreenApplication.loggedIn);
		assertEquals(Encrypter.encrypt("abc123"), app.getUserInfo().getPassWord());

		cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		next = waitForStarted(cover);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("tab_switch", -1));

		// the server no longer takes the stored password: the main screen opens on tab 1
		B5MPreferenceHelper.saveStringValue(app, "password", Encrypter.encrypt("other1"));
		cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		next = waitForStarted(cover);
		assertEquals(1, next.getIntExtra("tab_switch", -1));
	}

	@Test
	public void promptSizesAndUpgradeDownload() throws Exception {
		Intent usage = new Intent(app, MainPromptActivity.class).putExtra("layoutResourceType", 2)
				.putExtra("gravity", Gravity.BOTTOM).putExtra("width", 300)
				.putExtra("height", R.dimen.lockscreen_prompt_all_height);
		Activity prompt = Robolectric.buildActivity(MainPromptActivity.class, usage).setup().get();
		WindowManager.LayoutParams params = prompt.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(300, params.width);
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.lockscreen_prompt_all_height), params.height);
		assertTrue(text(prompt, R.id.prompt_content).startsWith("1. 开启乐享锁屏后"));
		click(prompt, R.id.prompt_close);
		assertTrue(prompt.isFinishing());

		// the address the upgrade check hands over, as SettingsLayout passes it
		String url = MyHttpConnection.getInstance(app).requestUpgrade().get("url");
		Intent upgrade = new Intent(app, MainPromptActivity.class).putExtra("layoutResourceType", 4)
				.putExtra("gravity", Gravity.BOTTOM).putExtra("width", -1).putExtra("height", -1)
				.putExtra("upgradeUrl", url);
		prompt = Robolectric.buildActivity(MainPromptActivity.class, upgrade).setup().get();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, prompt.getWindow().getAttributes().height);
		click(prompt, R.id.upgrade_confirm);
		// Confirming downloads the package from url and then asks to install it with a VIEW
		// intent.
		Intent install = waitForStarted(prompt);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file is named after the last path segment of the upgrade url and must not
		// be empty.
		assertEquals(url.substring(url.lastIndexOf('/') + 1), apk.getName());
		assertTrue(apk.length() > 0);
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void closingAllButAnUnknownScreenLeavesNone() {
		B5MActivityTaskManager tasks = B5MActivityTaskManager.getInstance();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		tasks.putActivity("screen", screen);
		// Excepting a name that was never registered closes every tracked screen and leaves the
		// manager empty.
		tasks.closeAllActivityExceptOne("no.such.Activity");
		assertTrue(screen.isFinishing());
		assertTrue(tasks.isEmpty());
		assertFalse(tasks.containsName("no.such.Activity"));
	}

	/** A user on the server, logged in as EntranceActivity leaves it. */
	private void logInAs(String phone, String password) throws Exception {
		// The third argument is the phone number again. A failed log-in stops the test here.
		assertTrue(AppTests.logIn(phone, password, phone).containsKey("0"));
		// Stores the digest the screens compare against, the same one a real log-in keeps.
		app.getUserInfo().setPassWord(Encrypter.encrypt(password), false);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		// performClick returns true only when a click listener is set, so a view without one fails
		// the test. Idling the main looper afterwards runs the posted work and toasts.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
