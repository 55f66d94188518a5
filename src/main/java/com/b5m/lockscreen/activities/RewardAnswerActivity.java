/*
 * Runs a three-question reward quiz on one screen. Each answer click stores the chosen button's
 * text in answers and moves the question text, hint and visible panel to the next question. The
 * third answer sends the whole array through requestSaveAnswers in the background, with a progress
 * dialog around it. A result containing the success key marks the user as answered, hides the
 * intro and shows the reward panel with the coin amount enlarged and red. A null result, or one
 * without the success key, only dismisses the dialog.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.net.MyHttpConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class RewardAnswerActivity extends B5MBaseFragmentActivity{
    
    private TextView titleView;
    
    private TextView questionText;
    private TextView hintText;
    
    /**
     * Hidden once the answers are saved successfully.
     */
    View introView;
    
    private View answerPanel1;
    private View answerPanel2;
    private View answerPanel3;
    
    /**
     * Shown after a successful save; its answer_reward_message text receives the coin message.
     */
    View rewardView;
    
    Dialog progressDialog;
    
    final void finishProgressDialog() {
	if (progressDialog != null  && progressDialog.isShowing())
	    progressDialog.dismiss();
    }
    
    /**
     * Holds one object per question, in question order. The whole array is sent as one JSON
     * string after question 3.
     */
    JSONArray answers = new JSONArray();
    /**
     * Key in the save result whose value is the coin amount put into the reward message.
     */
    static String coinKey = "goldcoin";
    
    /**
     * Puts {"answerno":"<n>","answer":<button text>}, with the number as a string, at index n - 1,
     * so an answer given again after a failed submission replaces the earlier one. The view must
     * be a RadioButton.
     */
    private void putAnswerIn(View view, int answerNo) {
	JSONObject entry = new JSONObject();
	try {
	    entry.put("answerno", "" + answerNo);
	    entry.put("answer", ((RadioButton)view).getText());
	    // org.json pads with nulls when the index is past the end, so the array always has at
	    // least answerNo entries after this call.
	    answers.put(answerNo - 1, entry);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }
    
    @Override
    public int doGetContentViewId() {
        return R.layout.reward_answer_activity;
    }
    
    @Override
    public void doInitSubViews(View mainView) {
        super.doInitSubViews(mainView);
        
        titleView = (TextView)findViewById(R.id.title_view);
        
        questionText = (TextView)findViewById(R.id.question_text);
        hintText = (TextView)findViewById(R.id.hint);
        
        // Panels are shown in order: question_panel for question 1, candidate_panel_1 for question
        // 2, candidate_panel_2 for question 3.
        answerPanel1 = findViewById(R.id.question_panel);
    
        answerPanel2 = findViewById(R.id.candidate_panel_1);
    
        answerPanel3 = findViewById(R.id.candidate_panel_2);
        
        introView = findViewById(R.id.introduce);
        
        rewardView = findViewById(R.id.reward_answer_succ);
        
        titleView.setText(R.string.reward_answer);
        // The screen always opens on question 1 with its hint.
        questionText.setText(R.string.question_1);
        hintText.setText(R.string.choice_hint_1);
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.back:
        	finish();
        	break; 
        	
        	// The three question-1 buttons share one path; only the clicked button's text is
        	// stored.
        	case R.id.answer_a_1:
        	case R.id.answer_b_1:
        	case R.id.answer_c_1:
        	    putAnswerIn(v, 1);
        	    
        	    questionText.setText(R.string.question_2);
        	    hintText.setText(R.string.choice_hint_2);
        	    answerPanel1.setVisibility(View.GONE);
        	    answerPanel2.setVisibility(View.VISIBLE);
        	    break;
        	    
        	// Question 2 has twelve buttons in four groups of three. All of them store answer 2
        	// with the button's text only, so which group was clicked is not recorded.
        	case R.id.answer_a_21:
        	case R.id.answer_b_21:
        	case R.id.answer_c_21:
        	case R.id.answer_a_22:
        	case R.id.answer_b_22:
        	case R.id.answer_c_22:
        	case R.id.answer_a_23:
        	case R.id.answer_b_23:
        	case R.id.answer_c_23:
        	case R.id.answer_a_24:
        	case R.id.answer_b_24:
        	case R.id.answer_c_24:    
        	    putAnswerIn(v, 2);
        	    
        	    questionText.setText(R.string.question_3);
        	    hintText.setText(R.string.choice_hint_3);
        	    answerPanel2.setVisibility(View.GONE);
        	    answerPanel3.setVisibility(View.VISIBLE);
        	    break; 
        	    
        	// Question 3 has twelve buttons as well. Any of them stores answer 3 and submits
        	// straight away, while the question-3 panel stays visible.
        	case R.id.answer_a_31:
        	case R.id.answer_b_31:
        	case R.id.answer_c_31:
        	case R.id.answer_a_32:
        	case R.id.answer_b_32:
        	case R.id.answer_c_32:
        	case R.id.answer_a_33:
        	case R.id.answer_b_33:
        	case R.id.answer_c_33:
        	case R.id.answer_a_34:
        	case R.id.answer_b_34:
        	case R.id.answer_c_34:
        	    putAnswerIn(v, 3);
        	    
        	    new AsyncTask<String, Void, HashMap<String, String>>() {
	    		    	    	    @Override
	       	    protected HashMap<String, String> doInBackground(
	       		    String... params) {
	       		HashMap<String, String> resultMap = null;
	
	       		try {
	       		    resultMap = MyHttpConnection
	       			    .getInstance(
	       				    getApplicationContext())
	       			    .requestSaveAnswers(answers.toString());
	       		} catch (Exception e) {
	       		    e.printStackTrace();
	       		}
	
	       		return resultMap;
	       	    }
	
	       	    @Override
	       	    protected void onPostExecute(
	       		    HashMap<String, String> result) {
	
	       		// On a null result the quiz stays on question 3, so another click replaces answer
	       		// 3 and submits again.
	       		if (result == null) {
	       		    finishProgressDialog();
	       		    return;
	       		}
	       		
	       		// The dialog is dismissed on both branches; only the success branch continues to
	       		// the reward display.
	       		if (result.containsKey(MyHttpConnection.successCode)) {	
	       			    finishProgressDialog();
	       		}
	       		else {
	       			finishProgressDialog();
	       			return;
	       		}
	       		    
	       			    ((LockScreenApplication)getApplicationContext()).getUserInfo().setAnswered(true, false);
	       			    introView.setVisibility(View.GONE);
	       			    
	       			    TextView messageView = (TextView)rewardView.findViewById(R.id.answer_reward_message);
	       			    String coin = result.get(coinKey).trim();
	       			    // The message is the base string, a space, the coin value, a space and the
	       			    // coin word.
	       			    String message = getResources().getString(R.string.answer_reward_message_base) + " " + coin + " " + getResources().getString(R.string.answer_reward_message_base_coin);
	       			    SpannableString biggerMessageSpan = new SpannableString(message);
	       			    // The single-argument AbsoluteSizeSpan takes pixels. For coin "20" the
	       			    // span covers characters 5 to 7, end exclusive.
	       			    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(50);
	       			    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
	       			    // The coin string starts at character 5 and gets size 50 and red.
	       			    biggerMessageSpan.setSpan(sizeSpan, 5, 5 + coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	       			    
	       			    // The copy keeps the size span, and the colour span is added over the same
	       			    // range, so the coin text carries both.
	       			    SpannableString finalSpan = new SpannableString(biggerMessageSpan);
	       			    finalSpan.setSpan(colorSpan, 5, 5 + coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	       			    
	       			    messageView.setText(finalSpan);
	       			    
	       			    rewardView.setVisibility(View.VISIBLE);

	       			    return;
	       	    }
	       	    
	       	    @Override
	       	    protected void onPreExecute() {
	       		progressDialog = new LoadingProgressDialog(RewardAnswerActivity.this);
	       		progressDialog.show();
	       	    }
        }.execute("");
        	    break;
        	    
        	case R.id.reward_confirm:
        	    // Closes the screen from the reward panel.
        	    finish();
        	    break;
        	    
        	
        }
    }
}
