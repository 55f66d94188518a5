/*
 * Feedback screen: the user types a message and the confirm button sends it with
 * MyHttpConnection.requestFeedBack in a background task while a LoadingProgressDialog is shown. At
 * setup the layout root is passed to AlbumImages.setBlurBg, and the counter view closes the
 * screen. The response map decides the outcome: success shows a confirmation toast and finishes,
 * any other code shows that code's message.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.AlbumImages;

import java.util.HashMap;

public class FeedBackActivity extends B5MBaseFragmentActivity
{

    private TextView titleView;

    private EditText feedbackInput;

    /**
     * Set anew by each request's onPreExecute; finishProgressDialog dismisses it only if it exists
     * and is showing.
     */
    Dialog progressDialog;
    
    private ViewGroup rootView;
    final void finishProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public int doGetContentViewId()
    {
    	return R.layout.feedback_activity;
        
    }

    @Override
    public void doInitSubViews(View contentView)
    {
        super.doInitSubViews(contentView);
        titleView = (TextView) findViewById(R.id.title);
        feedbackInput = (EditText) findViewById(R.id.feedback);
        titleView.setText(R.string.feedback_title);
        // The first child of the android.R.id.content frame is the root of the layout set in
        // onCreate.
        rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        AlbumImages.setBlurBg(rootView);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.confirm_feedback:
        {
            String msg = feedbackInput.getText().toString().trim();
            // The message is trimmed first, so input made only of spaces counts as empty and no
            // request is sent.
            if (msg == null || msg.length() == 0)
            {
                Toast.makeText(this, "请先输入您的反馈", Toast.LENGTH_SHORT).show();
            }
            else
            {
                new AsyncTask<String, Void, HashMap<String, String>>()
                {

                    @Override
                    protected void onPreExecute()
                    {
                        progressDialog = new LoadingProgressDialog(FeedBackActivity.this);
                        progressDialog.show();
                    }

                    @Override
                    protected HashMap<String, String> doInBackground(String... params)
                    {
                        HashMap<String, String> resultMap = null;
                        try
                        {
                            // params[0] is the trimmed message handed to execute below, so the
                            // text is captured when the button is pressed.
                            resultMap = MyHttpConnection.getInstance(getApplicationContext()).requestFeedBack(params[0]);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return resultMap;
                    }

                    protected void onPostExecute(HashMap<String, String> resultMap)
                    {
                        if (resultMap == null)
                        {
                            finishProgressDialog();
                            return;
                        }

                        // Only the first key in iteration order is examined, since both branches
                        // return; an empty map skips the loop and just dismisses the dialog.
                        for (String code : resultMap.keySet())
                        {
                            if (code.equals(MyHttpConnection.successCode))
                            {
                                finishProgressDialog();
                                Toast.makeText(FeedBackActivity.this, "提交反馈成功", Toast.LENGTH_SHORT).show();
                                FeedBackActivity.this.finish();
                                return;
                            }
                            else
                            {
                                // Any non-success code shows the map's value for that code as a
                                // toast and keeps the screen open with the input in place for
                                // another try.
                                finishProgressDialog();
                                Toast.makeText(FeedBackActivity.this, resultMap.get(code), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        finishProgressDialog();
                    }
                }.execute(msg);
            }
            break;
        }
        case R.id.counter:
        {
            this.finish();
            break;
        }
        }
    }

}
