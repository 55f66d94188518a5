/*
 * Helpers the app's tests share: logging in through StubServer, posting raw forms to it, and
 * waiting on Robolectric's main looper. logIn first clears MyHttpConnection's static instance by
 * reflection, so each login builds a connection for the current test's application. idleUntil only
 * runs tasks that are already due, with real sleeps in between for background threads.
 * runClockUntil also moves the looper clock forward, so delayed tasks fire. nextStarted scans the
 * application's started activities, discarding those that don't match.
 */
package com.b5m.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.b5m.net.MyHttpConnection;
import com.b5m.stub.StubServer;
import com.b5m.utility.Encrypter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app's tests share: users on the stand-in server, forms posted to it, and waits on the main looper. */
final class AppTests {

	private AppTests() {
	}

	// ---- the stand-in server

	/** MyHttpConnection is one per process and keeps the application it was first made with: drops it. */
	static void resetConnection() throws ReflectiveOperationException {
		// Reflection on the static field "instance"; a rename of that field makes this throw
		// NoSuchFieldException, and every login fails with it.
		Field instance = MyHttpConnection.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Registers phone on the stand-in server and logs the app in with its own request; returns the reply. */
	static Map<String, String> logIn(String phone, String password, String nickname) throws ReflectiveOperationException {
		resetConnection();
		// The password is encrypted the same way for registration and for the login request, so
		// the two always match.
		StubServer.start().addUser(phone, Encrypter.encrypt(password), nickname);
		// Logs in through the app's own connection, so the app, not just the test, holds the
		// session.
		return MyHttpConnection.getInstance(RuntimeEnvironment.getApplication()).requestLogin(phone, Encrypter.encrypt(password));
	}

	/** Registers a new user on the stand-in server and logs the app in as that user: {phone, password}. */
	static String[] logInNewUser() throws ReflectiveOperationException {
		// Eight random digits, zero-padded: 42 gives "18600000042", and the password below becomes
		// "main" plus the last four digits, "main0042".
		String phone = String.format("186%08d", new Random().nextInt(100000000));
		String password = "main" + phone.substring(7);
		logIn(phone, password, "主界面");
		// Returns the encrypted password, the form the login posted by serverUser needs.
		return new String[] { phone, Encrypter.encrypt(password) };
	}

	/** Posts a form to the stand-in server, as the app does, and returns the reply. */
	static String post(String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.start().url() + "/app.do").openConnection();
		// With output enabled, HttpURLConnection sends the form as a POST.
		conn.setDoOutput(true);
		// The request body is closed before the reply is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The user's settings as the server holds them (the body of its login reply). */
	static JSONObject serverUser(String[] user) throws Exception {
		// Logs in with the raw form and returns only the "body" object of the reply.
		return new JSONObject(post("method=login&phonenumber=" + user[0] + "&password=" + user[1])).getJSONObject("body");
	}

	// ---- the main looper

	/** Runs the main looper until the condition holds (at most 10 s), once more, then asserts the condition. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of 50 ms, about 10 s; idle runs the tasks due now without moving the
		// clock, and the sleep lets background threads post their results.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more idle after the loop runs whatever the condition's last change posted, and the
		// assertion then fails if the time ran out.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	static void waitForToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity start that activity asks for, and takes it. */
	static Intent waitForStarted(Activity activity) throws Exception {
		// Peeks first so the intent stays queued until the wait is over, then takes it.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for an activity start of that class (or that action), skipping others; null if none comes. */
	static Intent nextStarted(String className) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			// Empties the application's queue of started activities each round; starts that don't
			// match are dropped, not put back.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Starts without a component are matched by action, as done for
				// Intent.ACTION_CHOOSER.
				String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
				if (className.equals(name)) {
					return intent;
				}
			}
			Thread.sleep(50);
		}
		// Returns null after 200 rounds, so callers assert on the result themselves.
		return null;
	}

	/** Lets the main looper's clock run, 20 ms at a time, until the condition holds, then asserts it; bounded at 20 s: the machine may be busy. */
	static void runClockUntil(Callable<Boolean> condition) throws Exception {
		// The 20 s bound is wall-clock time and the number of rounds is unlimited.
		runClockUntil(condition, Integer.MAX_VALUE, 20000);
	}

	/** As {@link #runClockUntil(Callable)}, bounded at that many rounds instead. */
	static void runClockUntil(Callable<Boolean> condition, int rounds) throws Exception {
		// The round count is the only bound here; the time limit is never reached.
		runClockUntil(condition, rounds, Long.MAX_VALUE);
	}

	private static void runClockUntil(Callable<Boolean> condition, int rounds, long millis) throws Exception {
		long start = System.currentTimeMillis();
		// The condition is checked before each round, so a condition already met moves the clock
		// not at all; every round moves the looper clock 20 ms and then sleeps 30 ms in real time
		// for background threads.
		for (int i = 0; i < rounds && System.currentTimeMillis() - start < millis && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(30);
		}
		assertTrue(condition.call());
	}
}
