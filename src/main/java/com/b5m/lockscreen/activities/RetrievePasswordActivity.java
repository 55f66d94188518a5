/*
 * Resets a password by SMS code for the username passed in the starting intent, on a single
 * screen. The 60-second resend countdown starts as soon as the views are bound; the code button
 * restarts it and requests a new code with flag false. Final confirm applies the same code and
 * password checks as registration, then calls requestRegister with flag false. On the success key
 * it logs the application in, refreshes the coin count, stores the encrypted password and opens
 * MainActivity on tab 0.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.Encrypter;
import com.b5m.utility.LockScreenConstant;

import java.util.HashMap;
import java.util.Iterator;

public class RetrievePasswordActivity extends B5MBaseFragmentActivity {
    
    private TextView titleView;
    
    Button codeButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    
    Dialog progressDialog;
    
    /**
     * Taken from the "username" intent extra; it stays null when the extra is absent, and both
     * requests send it as the account.
     */
    String username;
    
    final void finishProgressDialog() {
	if (progressDialog != null  && progressDialog.isShowing())
	    progressDialog.dismiss();
    }
    
    @Override
    public int doGetContentViewId() {
        return R.layout.retrieve_password_activity;
    }
    
    @Override
    public void doInitSubViews(View mainView) {
        super.doInitSubViews(mainView);
        
        if (getIntent() != null)
            username = getIntent().getStringExtra("username");
        
        titleView = (TextView)findViewById(R.id.title_view);
        
        codeButton = (Button)findViewById(R.id.code_button);
        codeEdit = (EditText)findViewById(R.id.input_code);
        passwordEdit = (EditText)findViewById(R.id.password);
        confirmEdit = (EditText)findViewById(R.id.password_confirm);
        
        // Starting here locks the resend button for the first 60 seconds after the screen opens.
        countDownTimer.start();

        
        titleView.setText(R.string.retrieve_password);
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.back:
        	// With a single step, back always closes the screen.
        	finish();
        	break;
        	
           case R.id.code_button:
        	new AsyncTask<String, Void, String>() {

        	    @Override
        	    protected String doInBackground(
        		    String... params) {
        		// The countdown restarts before the request. The request asks for a code for the
        		// stored username with flag false, and errors are recognised from screenIdsB; a
        		// match becomes a toast, while anything else shows nothing.
        		countDownTimer.cancel();
        		countDownTimer.start();
        		HashMap<String, String> result = MyHttpConnection.getInstance(getApplicationContext()).requestMsgAuthCode(username, false);
        		for (String errorString : result.keySet())
        		    if (LockScreenConstant.screenIdsB.contains(errorString))
        			return result.get(errorString);
        		return null;
        	}

        	    @Override
        	    protected void onPostExecute(String error) {
        		if (error != null)
        		    Toast.makeText(RetrievePasswordActivity.this, error, Toast.LENGTH_SHORT).show();
        	    }
        	}.execute("");
        	
        	break;
        	
           case R.id.final_confirm: {
        	String code = codeEdit.getText().toString().trim();
        	// Lowercased and trimmed as in registration, so the length and match checks see the
        	// normalised text that is then encrypted.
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
	       			    .requestRegister(username, Encrypter.encrypt(password), code, false);
	       		} catch (Exception e) {
	       		    e.printStackTrace();
	       		}
	
	       		return registerResultMap;
	       	    }
	
	       	    @Override
	       	    protected void onPostExecute(
	       		    HashMap<String, String> result) {
	
	       		if (result != null) {
	       		    String errorString;
	       		    Iterator<String> keySet = result.keySet()
	       			    .iterator();
	       		    // The first key that is the success code or in screenIdsG decides; if no key
	       		    // matches, only the dialog is dismissed.
	       		    while (keySet.hasNext()) {
	       			errorString = keySet.next();
	       			if (errorString.equals(MyHttpConnection.successCode)) {
	
	       			    finishProgressDialog();
	       			    
	       			    // The application is logged in and its coin count checked before the user
	       			    // info receives the new encrypted password.
	       			    LockScreenApplication application = (LockScreenApplication) getApplicationContext();
	       			    application.login();
	       			    application.checkCoinCount();
	       			    UserInfo info = application.getUserInfo();
	       			    info.setPassWord(Encrypter.encrypt(password), false);
	       			    
	       			    // Opens MainActivity on tab 0, the same target as the registration success
	       			    // button.
	       			    Intent intent = new Intent(RetrievePasswordActivity.this, MainActivity.class);
	       			    intent.putExtra("tab_switch", 0);
	       			    startActivity(intent);
	       			    return;
	       			} else if (LockScreenConstant.screenIdsG
	       				.contains(errorString)) {
	
	       			    finishProgressDialog();
	       			    
	       			    // The message shown is the value stored under the matched error key.
	       			    Toast.makeText(
	       			    		RetrievePasswordActivity.this,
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
	       		progressDialog = new LoadingProgressDialog(RetrievePasswordActivity.this);
	       		progressDialog.show();
	       	    }
        }.execute("");
        	break;
        	}
        }
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Stops the countdown so its ticks stop writing to codeButton.
	countDownTimer.cancel();
    }
    
    /**
     * Same 60,000 ms countdown with 1,000 ms ticks as on the registration screen. Ticks lock the
     * button and show whole seconds left, and onFinish re-enables it.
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
