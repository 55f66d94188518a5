/*
 * Panel showing the user's coin count and nickname, with one button that opens the exchange screen
 * and one that opens a share dialog. Child views are looked up in onFinishInflate, so the layout
 * must be inflated from XML with those ids first. Each time the panel becomes visible it reloads
 * both values from the UserInfo held by the application object, so the application context must be
 * a LockScreenApplication.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.ExchangeMainActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.model.UserInfo;

public class DepositLayout extends LinearLayout {
	
	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	View.OnClickListener clickListener = new ClickListener(this);
	private TextView coinCountView;
	private TextView nicknameView;
	private Button exchangeButton;
	private Button shareButton;

	public DepositLayout(Context context) {
		this(context,null);
	}

	public DepositLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DepositLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void changeNicknameOrCoinCount()
	{
		// Read anew on every call, so coin changes made elsewhere show the next time the panel
		// appears.
		UserInfo userInfo = ((LockScreenApplication)getContext().getApplicationContext()).getUserInfo();
		coinCountView.setText(String.valueOf(userInfo.getCoinCount()));
		String nickName = userInfo.getNickName();
		// An empty nickname leaves whatever text the view already had.
		if(!nickName.equals(""))
		{
			// When the nickname equals the user name, characters 3 to 6 are masked: "13812345678"
			// shows as "138****5678".
			if(nickName.equals(userInfo.getUserName()))
			{
				nicknameView.setText( nickName.substring(0,3) + "****" + nickName.substring(7,nickName.length()));
			}
			else {
				nicknameView.setText(nickName);
			}
		}
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nicknameView = (TextView) findViewById(R.id.textview_nickname);
		coinCountView = (TextView) findViewById(R.id.textview_coin_count);
		
		exchangeButton = (Button) findViewById(R.id.button_deposit_getcoins);
		shareButton = (Button) findViewById(R.id.button_deposit_earnmorecoins);
		exchangeButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Static nested class holding the layout explicitly instead of an implicit outer reference.
	 */
	static class ClickListener implements View.OnClickListener
	{
		final DepositLayout layout;
		
		ClickListener(DepositLayout layout)
		{
			this.layout = layout;
		}
		
		@Override
		public void onClick(View view) {
			switch(view.getId())
			{
			case R.id.button_deposit_getcoins:
				
				Intent intent = new Intent(layout.getContext(),ExchangeMainActivity.class);
				layout.getContext().startActivity(intent);
				
				break;
			case R.id.button_deposit_earnmorecoins:
				
				// The share dialog gets a notification icon and the app name, a
				// ShareContentCustomize built from the context, and itself as result callback,
				// then is shown.
				OnekeyShare oks = new OnekeyShare();
				
				// 通知栏工具
				oks.setNotification(R.drawable.ic_launcher,
						layout.getContext().getString(R.string.app_name));
				
				oks.setShareContentCustomizeCallback(new ShareContentCustomize(layout.getContext()));

				// 启动分享GUI
				oks.setCallback(oks);
				oks.show(layout.getContext());
				
				break;
			}
		}
		
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This also fires when an ancestor's visibility changes, so the panel refreshes whenever
		// it is shown by any route.
		if(visibility == View.VISIBLE)
		{
			changeNicknameOrCoinCount();
		}
	}

}
