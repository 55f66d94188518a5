/*
 * Runs the reward quiz against the test server. Opened from the extra revenue tab of the main
 * screen, the quiz takes three tapped answers. The server then grants 100 coins once, which show
 * in UserInfo, in preferences and in the main screen's coin label, and a second visit is refused
 * with a toast. The other tests cover a submission that fails because the "b5m.server" property
 * points at an unreachable address, and answers the server refuses because that user has already
 * answered. Each test uses its own phone number, so answered state on the server does not carry
 * over between tests.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logIn;
import static com.b5m.lockscreen.AppTests.nextStarted;
import static com.b5m.lockscreen.MainActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.RewardAnswerActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.Encrypter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reward questions, opened from the extra revenue page: coins won once, a second visit refused. */
@RunWith(RobolectricTestRunner.class)
public class RewardAnswerTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void answerThreeQuestionsThenSecondVisitRefused() throws Exception {
		logIn("18909090501", "pw18909090501", "答题人");
		UserInfo user = ((LockScreenApplication) RuntimeEnvironment.getApplication()).getUserInfo();

		MainActivity main = openMain(1);
		main.findViewById(R.id.textview_list_tab).performClick();
		main.findViewById(R.id.button_question_answer).performClick();
		// Returns the started intent for RewardAnswerActivity, or null if none was started.
		Intent intent = nextStarted(RewardAnswerActivity.class.getName());
		assertNotNull(intent);

		// Builds the quiz from that same intent, so it sees the extras the main screen gave it.
		RewardAnswerActivity quiz = Robolectric.buildActivity(RewardAnswerActivity.class, intent).setup().get();
		TextView question = (TextView) quiz.findViewById(R.id.question_text);
		assertEquals("1. 您的性别是？", question.getText().toString());
		quiz.findViewById(R.id.answer_b_1).performClick();
		// After the first answer, the first candidate panel shows, the question panel hides, and
		// the question text moves on to question 2.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.candidate_panel_1).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.question_panel).getVisibility());
		assertEquals("2. 您最喜欢哪一类锁屏图片？", question.getText().toString());
		quiz.findViewById(R.id.answer_a_23).performClick();
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.candidate_panel_2).getVisibility());
		assertEquals("3. 您的职业是？", question.getText().toString());
		// The third answer triggers the submission to the server.
		quiz.findViewById(R.id.answer_c_34).performClick();

		final View reward = quiz.findViewById(R.id.reward_answer_succ);
		// The submission is asynchronous; the looper runs until the success view becomes visible.
		idleUntil(() -> reward.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, quiz.findViewById(R.id.introduce).getVisibility());
		TextView message = (TextView) quiz.findViewById(R.id.answer_reward_message);
		assertEquals("恭喜获得 100 金币", message.getText().toString());
		// the coins, all three digits, big and red
		Spanned spans = (Spanned) message.getText();
		// The range 0 to 99 covers the whole short message, and [0] takes the first size span and
		// the first color span; each must cover exactly the digits "100".
		for (Object span : new Object[] { spans.getSpans(0, 99, AbsoluteSizeSpan.class)[0], spans.getSpans(0, 99, ForegroundColorSpan.class)[0] }) {
			assertEquals("100", spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString());
		}
		assertEquals(100, user.getCoinCount());
		assertEquals(100, B5MPreferenceHelper.readIntValue(quiz, "coincount"));
		assertTrue(user.isAnswered());
		// Runs posted work so the main screen's coin label picks up the new count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("100", ((TextView) main.findViewById(R.id.textview_coin_count)).getText().toString());
		quiz.findViewById(R.id.reward_confirm).performClick();
		assertTrue(quiz.isFinishing());

		// the second visit: refused on the extra revenue page
		main.findViewById(R.id.button_question_answer).performClick();
		assertEquals("您已经回答过问题了", ShadowToast.getTextOfLatestToast());
		// No started activity means the quiz was not opened a second time.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the server kept the answers and the coins
		MyHttpConnection.getInstance(RuntimeEnvironment.getApplication()).requestLogin("18909090501", Encrypter.encrypt("pw18909090501"));
		assertEquals(100, user.getCoinCount());
		assertTrue(user.isAnswered());
	}

	@Test
	public void thirdAnswerGivenAgainAfterAFailedSubmission() throws Exception {
		logIn("18909090503", "pw18909090503", "重答");
		RewardAnswerActivity quiz = Robolectric.buildActivity(RewardAnswerActivity.class).setup().get();
		quiz.findViewById(R.id.answer_a_1).performClick();
		quiz.findViewById(R.id.answer_b_21).performClick();
		// the first submission finds no server: the user is told, and the question stays
		String server = System.getProperty("b5m.server");
		// Port 1 on the local machine refuses the connection, so the third answer's submission
		// fails; finally restores the address even if the wait times out.
		System.setProperty("b5m.server", "http://127.0.0.1:1");
		try {
			quiz.findViewById(R.id.answer_c_31).performClick();
			idleUntil(() -> ShadowToast.showedToast(quiz.getString(R.string.no_network)));
		} finally {
			System.setProperty("b5m.server", server);
		}
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog must close after the failure before the same question is answered
		// again.
		idleUntil(() -> !loading.isShowing());
		// answered again: the server takes the three answers
		quiz.findViewById(R.id.answer_a_31).performClick();
		final View reward = quiz.findViewById(R.id.reward_answer_succ);
		idleUntil(() -> reward.getVisibility() == View.VISIBLE);
	}

	@Test
	public void answersRefusedByServerLeaveQuestionsAndCoins() throws Exception {
		logIn("18909090502", "pw18909090502", "答过了");
		// answered already elsewhere: the server gave the coins once
		MyHttpConnection.getInstance(RuntimeEnvironment.getApplication()).requestSaveAnswers("[{\"answerno\":\"1\",\"answer\":\"男\"},{\"answerno\":\"2\",\"answer\":\"风景\"},"
				+ "{\"answerno\":\"3\",\"answer\":\"学生\"}]");
		UserInfo user = ((LockScreenApplication) RuntimeEnvironment.getApplication()).getUserInfo();
		assertEquals(100, user.getCoinCount());

		RewardAnswerActivity quiz = Robolectric.buildActivity(RewardAnswerActivity.class).setup().get();
		quiz.findViewById(R.id.answer_a_1).performClick();
		quiz.findViewById(R.id.answer_b_21).performClick();
		quiz.findViewById(R.id.answer_c_31).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog shows while the refused submission is in flight.
		assertTrue(loading.isShowing());
		idleUntil(() -> !loading.isShowing());

		// refused: the question screen stays and no coins are added a second time
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.introduce).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.reward_answer_succ).getVisibility());
		assertEquals(100, user.getCoinCount());
		// The refusal keeps the intro visible and hides the success view, and the local answered
		// flag stays false with the coin count unchanged.
		assertFalse(user.isAnswered());
	}
}
