/*
 * Runs phone-number registration as three panels in one layout: phone entry, code and password,
 * then success. Which panel is visible is the only step state, and the back button reads it. The
 * next button checks the number and agreement box, then requests an SMS code in the background; on
 * the success key it swaps to the code panel and starts the 60-second countdown that locks the
 * resend button. Final confirm checks the code and password, registers, logs the application in
 * and shows the coin count. The progress dialog and countdown are fields shared by the tasks and
 * released in onDestroy.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MActivityTaskManager;
import com.b5m.utility.Encrypter;
import com.b5m.utility.LockScreenConstant;

import java.util.HashMap;
import java.util.Iterator;

public class RegisterActivity extends B5MBaseFragmentActivity {
    
    private TextView titleView;
    /**
     * First-step panel. Its visibility, together with codeStepView and successView, is what the
     * back case reads to decide between closing and stepping back.
     */
    View phoneStepView;
    private TextView agreementText;
    private CheckBox agreeCheck;
    EditText phoneEdit;
    
    View codeStepView;
    Button codeButton;
    private EditText codeEdit;
    EditText passwordEdit;
    private EditText confirmEdit;
    
    View successView;
    TextView coinText;
    
    ScrollView scrollView;
    
    enum State{TYPETEL,TYPEPASSWD,SUCCESS};
    
    /**
     * A new dialog is created in each request's onPreExecute, so this holds only the most recent
     * one.
     */
    Dialog progressDialog;
    
    /**
     * Dismisses only a dialog that exists and is showing, so every exit of a result handler and
     * onDestroy can call it without checking first.
     */
    final void finishProgressDialog() {
	if (progressDialog != null  && progressDialog.isShowing())
	    progressDialog.dismiss();
    }
    
    @Override
    public int doGetContentViewId() {
        return R.layout.register_activity;
    }
    
    @Override
    public void doInitSubViews(View mainView) {
        super.doInitSubViews(mainView);
        
        titleView = (TextView)findViewById(R.id.title_view);
        
        phoneStepView = findViewById(R.id.register_phone);
        
        phoneEdit = (EditText)findViewById(R.id.register_username);
        agreementText = (TextView)findViewById(R.id.confirm_button);
        agreeCheck = (CheckBox)findViewById(R.id.agree_check);
        
        codeStepView = findViewById(R.id.register_code);
        codeButton = (Button)findViewById(R.id.code_button);
        codeEdit = (EditText)findViewById(R.id.input_code);
        passwordEdit = (EditText)findViewById(R.id.password);
        confirmEdit = (EditText)findViewById(R.id.password_confirm);
        
        successView = findViewById(R.id.register_success);
        coinText = (TextView)findViewById(R.id.coin_text);
        
        scrollView = (ScrollView) findViewById(R.id.register_phone_scroll);
        
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
        	// The distance is the field's measured height minus the scroll view's height. With a
        	// 120 px field in a 400 px view it is -80, a target above the top of the scroll range.
        	int phoneScrollDistance = phoneEdit.getMeasuredHeight() - scrollView.getHeight();
        	scrollView.smoothScrollTo(0, phoneScrollDistance);
            }
        });
        
        titleView.setText(R.string.register_button);
        // Sets the underline flag on the agreement text's paint so it reads like a link. setFlags
        // replaces the paint's whole flag set rather than adding to it.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        
        // Returning false leaves the keyboard action unconsumed, so the confirm field keeps its
        // default editor-action behaviour.
        confirmEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Read once per click, trimmed. Each task below uses this snapshot, so edits made while a
        // request is running do not change what is sent.
        String phone = phoneEdit.getText().toString().trim();
        
        switch (v.getId()) {
            case R.id.back:
        	// Back depends on the visible panel: the phone or success panel closes the activity,
        	// and the code panel returns to the phone panel with its fields left as typed.
        	if (phoneStepView.getVisibility() == View.VISIBLE)
        	    finish();
        	else if (codeStepView.getVisibility() == View.VISIBLE) {
        	    codeStepView.setVisibility(View.GONE);
        	    phoneStepView.setVisibility(View.VISIBLE);
        	} else if (successView.getVisibility() == View.VISIBLE) {
        	    finish();
        	}
        	break;
        	
            case R.id.confirm_button: {
        	// Opens MainPromptActivity with layout type 1, bottom gravity and match-parent width
        	// and height. This view's id is the agreement text's, so tapping the agreement shows
        	// that screen.
        	Intent intent = new Intent(this, MainPromptActivity.class);
        	intent.putExtra("layoutResourceType", 1);
        	intent.putExtra("gravity", Gravity.BOTTOM);
        	intent.putExtra("height", ViewGroup.LayoutParams.MATCH_PARENT);
        	intent.putExtra("width", ViewGroup.LayoutParams.MATCH_PARENT);
        	startActivity(intent);
        	break;
            }
            
            case R.id.next_button:
        	// The number is checked before the agreement box. Either failure shows a toast and
        	// returns before any dialog or request is made.
        	if (!Encrypter.isLegalTelNo(phone)) {
        	    Toast.makeText(this, "请输入正确的手机号",
        		    Toast.LENGTH_SHORT).show();
        	    return;
        	}
        	if (!agreeCheck.isChecked()) {
        	    Toast.makeText(this, "请先阅读用户协议",
        		    Toast.LENGTH_SHORT).show();
        	    return;
        	}
        	new AsyncTask<String, Void, HashMap<String, String>>() {

        	    @Override
        	    protected HashMap<String, String> doInBackground(
        		    String... params) {
        		// Stays null if the request throws, so onPostExecute skips the key scan and only
        		// dismisses the dialog.
        		HashMap<String, String> codeResultMap = null;

        		try {
        		    codeResultMap = MyHttpConnection
        			    .getInstance(
        				    getApplicationContext())
        			    .requestMsgAuthCode(phone, true);
        		} catch (Exception e) {
        		    e.printStackTrace();
        		}

        		return codeResultMap;
        	    }

        	    @Override
        	    protected void onPostExecute(
        		    HashMap<String, String> result) {

        		if (result != null) {
        		    String errorString;
        		    Iterator<String> keySet = result.keySet()
        			    .iterator();
        		    // The first key that is either the success code or in screenIdsA decides the
        		    // outcome. Other keys are skipped, and if none match, the dialog is dismissed
        		    // with no message.
        		    while (keySet.hasNext()) {
        			errorString = keySet.next();
        			if (errorString
        				.equals(MyHttpConnection.successCode)) {

        			    finishProgressDialog();
        			    
        			    phoneStepView.setVisibility(View.GONE);
        			    codeStepView.setVisibility(View.VISIBLE);
        			    
        			    // Cancel before start restarts the countdown from the full 60 seconds even
        			    // if an earlier run is still ticking.
        			    countDownTimer.cancel();
        			    countDownTimer.start();
        			    return;
        			} else if (LockScreenConstant.screenIdsA
        				.contains(errorString)) {

        			    finishProgressDialog();
        			    
        			    // The message shown is the value stored under the matched error key.
        			    Toast.makeText(
        				    RegisterActivity.this,
        				    result.get(errorString),
        				    Toast.LENGTH_SHORT).show();
        			    return;
        			}
        		    }
        		    
        		} 
        		
        		finishProgressDialog();
        	    }
        	    
        	    @Override
        	    protected void onPreExecute() {
        		progressDialog = new LoadingProgressDialog(RegisterActivity.this);
        		progressDialog.show();
        	    }
        	}.execute("");
        	break;
        	
           case R.id.code_button:
        	// Resends the code without a progress dialog. The countdown restarts before the
        	// request. Only a key in screenIdsA produces a toast; success and other keys return
        	// null and show nothing.
        	new AsyncTask<String, Void, String>() {

        	    @Override
        	    protected String doInBackground(
        		    String... params) {
        		countDownTimer.cancel();
        		countDownTimer.start();
        		HashMap<String, String> result = MyHttpConnection.getInstance(getApplicationContext()).requestMsgAuthCode(phone, true);
        		for (String errorString : result.keySet())
        		    if (LockScreenConstant.screenIdsA.contains(errorString))
        			return result.get(errorString);
        		return null;
        	}

        	    @Override
        	    protected void onPostExecute(String error) {
        		if (error != null)
        		    Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
        	    }
        	}.execute("");
        	
        	break;
        	
           case R.id.final_confirm: {
        	String code = codeEdit.getText().toString().trim();
        	// Both passwords are lowercased and trimmed before any check, so "Secret1" and
        	// "secret1 " match, and the lowercase form is what gets encrypted and sent.
        	String password = passwordEdit.getText().toString().toLowerCase().trim();
        	String confirmPassword = confirmEdit.getText().toString().toLowerCase().trim();
        	
        	if (code.equals("")) {
        	    Toast.makeText(this, "请先输入验证码",
        		    Toast.LENGTH_SHORT).show();
        	    
        	    return;
        	} else if (password.length() < 6) {
        	    Toast.makeText(this, "密码长度过短",
        		    Toast.LENGTH_SHORT).show();
        	    return;
        	} else if (!password.equals(confirmPassword)) {
        	    Toast.makeText(this, "密码输入不一致,请重新输入",
        		    Toast.LENGTH_SHORT).show();
        	    return;
        	}
        	
        	new AsyncTask<String, Void, HashMap<String, String>>() {

       	    @Override
       	    protected HashMap<String, String> doInBackground(
       		    String... params) {
       		HashMap<String, String> registerResultMap = null;

       		try {
       		    registerResultMap = MyHttpConnection
       			    .getInstance(
       				    getApplicationContext())
       			    .requestRegister(phone, Encrypter.encrypt(password), code, true);
       		} catch (Exception e) {
       		    e.printStackTrace();
       		}

       		return registerResultMap;
       	    }

       	    @Override
       	    protected void onPostExecute(
       		    HashMap<String, String> result) {

       		// Same key scan as the code request, but errors are recognised from screenIdsC.
       		if (result != null) {
       		    String errorString;
       		    Iterator<String> keySet = result.keySet()
       			    .iterator();
       		    while (keySet.hasNext()) {
       			errorString = keySet.next();
       			if (errorString.equals(MyHttpConnection.successCode)) {

       			    finishProgressDialog();
       			    
       			    
       			    ((LockScreenApplication) getApplicationContext()).login();
       			    
       			    codeStepView.setVisibility(View.GONE);
       			    UserInfo info = ((LockScreenApplication) getApplicationContext()).getUserInfo();
       			    info.setPassWord(Encrypter.encrypt(password), false);
       			    
       			    coinText.setText(String.valueOf(info.getCoinCount()));
       			    successView.setVisibility(View.VISIBLE);

       			    return;
       			} else if (LockScreenConstant.screenIdsC
       				.contains(errorString)) {

       			    finishProgressDialog();
       			    
       			    Toast.makeText(
       				    RegisterActivity.this,
       				    result.get(errorString),
       				    Toast.LENGTH_SHORT).show();
       			    return;
       			}
       		    }
       		}
       		
       		finishProgressDialog();
       	    }
       	    
       	    @Override
       	    protected void onPreExecute() {
       		progressDialog = new LoadingProgressDialog(RegisterActivity.this);
       		progressDialog.show();
       	    }
       	}.execute("");
        	break;
           }
           
           case R.id.mid_main: {
        	// Removes EntranceActivity from the task manager's list, opens MainActivity on tab 0
        	// and closes this screen.
        	B5MActivityTaskManager.getInstance().removeActivity(EntranceActivity.class.getName());
        	
        	Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tab_switch", 0);
		startActivity(intent);
		finish();
        	break;
           }
        }
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	
	// Dismisses any showing dialog and stops the countdown, whose ticks write to codeButton.
	finishProgressDialog();
	countDownTimer.cancel();
    }
    
    /**
     * Runs 60,000 ms with 1,000 ms ticks. Each tick locks the code button and shows whole seconds
     * left: 42,600 ms shows 42 followed by the seconds string. onFinish makes the button clickable
     * again, restores the blue style and shows the get-again text.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
	
	@Override
	public void onTick(long millisUntilFinished) {
	    codeButton.setClickable(false);
	    codeButton.setBackgroundResource(R.drawable.countdown);
	    codeButton.setTextColor(getResources().getColor(R.color.countdownColor));
	    codeButton.setText(String.valueOf(millisUntilFinished / 1000) + getResources().getString(R.string.seconds));
	}
	
	@Override
	public void onFinish() {
	    codeButton.setText(R.string.get_code_again);
	    codeButton.setClickable(true);
	    codeButton.setBackgroundResource(R.drawable.blue_button_shape);
	    codeButton.setTextColor(getResources().getColor(R.color.white));
	}
    };
}
