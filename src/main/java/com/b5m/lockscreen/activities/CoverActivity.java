/*
 * Splash screen that chooses where the app starts. doInitDataes records the start time, runs
 * AutoLogin and starts LockScreenService. AutoLogin picks EntranceActivity for a logged-out user;
 * otherwise it re-logs in with the stored credentials and opens MainActivity on tab 0 or 1.
 * onPostExecute then keeps the splash visible for at least splashDelay milliseconds before
 * switching.
 */
package com.b5m.lockscreen.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.services.LockScreenService;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CoverActivity extends B5MBaseFragmentActivity
{
    /**
     * Set in doInitDataes just before AutoLogin starts; onPostExecute measures elapsed splash time
     * from it.
     */
    long startTime = 0;

    @Override
    public int doGetContentViewId()
    {
        return R.layout.cover_activity;
    }

    @Override
    public void doInitDataes()
    {
        super.doInitDataes();
        startTime = System.currentTimeMillis();
        new AutoLogin(CoverActivity.this).execute("");
        Intent intent = new Intent(this, LockScreenService.class);
        this.startService(intent);
    }

    /**
     * Minimum splash time in milliseconds.
     */
    static long splashDelay = 1500;

    class AutoLogin extends AsyncTask<String, Void, Boolean>
    {
        Intent intent;

        final CoverActivity activity;

        /**
         * Holds the splash activity so the task can read preferences and start the next screen
         * from it.
         */
        AutoLogin(CoverActivity activity)
        {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean ok = false;
            try
            {
                String username = B5MPreferenceHelper.readStringValue(activity, "username");
                String password = B5MPreferenceHelper.readStringValue(activity, "password");
                if (!LockScreenApplication.loggedIn)
                {
                    intent = new Intent(activity, EntranceActivity.class);
                }
                else
                {
                    intent = new Intent(activity, MainActivity.class);
                    HashMap<String, String> msgMap = MyHttpConnection.getInstance(activity.getApplicationContext())
                            .requestLogin(username, password);
                    // A response holding the success code opens tab 0; any other result still
                    // opens MainActivity, but on tab 1.
                    if (msgMap.containsKey(MyHttpConnection.successCode))
                    {
                    	intent.putExtra("tab_switch", 0);
                    }
                    else
                    {
                    	intent.putExtra("tab_switch", 1);
                    }
                }
                ok = true;
            }
            catch (Exception e)
            {
                // cannot re-login: go on to the log-in screen, as a new user does
                e.printStackTrace();
                intent = new Intent(activity, EntranceActivity.class);
                ok = true;
            }
            // ok is true on both the normal and the exception path, so onPostExecute navigates
            // after every completed run.
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean ok)
        {
            if (ok)
            {
                long costTime = System.currentTimeMillis() - startTime;
                // For example, if login took 400 ms the Timer waits 1500 - 400 = 1100 ms; if it
                // took 2000 ms, navigation happens at once.
                if (costTime < splashDelay)
                {
                    new Timer().schedule(new TimerTask()
                    {
                        public void run()
                        {
                            // intent is the field written in doInBackground, so it holds the
                            // destination chosen there.
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }, splashDelay - costTime);
                }
                else
                {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }

    }
}
