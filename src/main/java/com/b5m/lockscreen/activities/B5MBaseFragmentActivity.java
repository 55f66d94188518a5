/*
 * Base for the app's screens. onCreate registers the activity with B5MActivityTaskManager under
 * its class name, sets the layout from doGetContentViewId, then calls doInitSubViews and
 * doInitDataes in that order, so subclasses find their views before loading data. The lifecycle
 * callbacks report page start and end and session start and stop to B5MDataTracker, Umeng and
 * Baidu statistics, with headerTitle as the page name. The fragment helpers each wrap one
 * support-library transaction placed in the container that getFragmentId returns. The back key is
 * intercepted in onKeyDown and routed to doBackEvent, which subclasses can override.
 */
package com.b5m.lockscreen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.b5m.lockscreen.three.B5MDataTracker;
import com.b5m.utility.B5MActivityTaskManager;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class B5MBaseFragmentActivity extends FragmentActivity implements B5MActivityInterface, View.OnClickListener
{

    /**
     * Page name passed to the page start and end tracking; set it through setHeaderTitle before
     * onResume runs, otherwise the initial value is reported.
     */
    protected String headerTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // save this activity for later task
        B5MActivityTaskManager.getInstance().putActivity(getComponentName().getClassName(), this);
        View view = getLayoutInflater().inflate(doGetContentViewId(), null);
        setContentView(doGetContentViewId());
        // Views are initialized before doInitDataes, so data loading in subclasses can rely on
        // their view fields already being set.
        doInitSubViews(view);
        doInitDataes();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume through the same headerTitle, so changing
        // the title while the screen is visible makes the two calls carry different names.
        B5MDataTracker.onPageEnd(headerTitle);
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        B5MDataTracker.onPageStart(headerTitle);
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        B5MDataTracker.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        B5MDataTracker.onStop(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void doInitSubViews(View contentView)
    {

    }

    @Override
    public void doInitDataes()
    {

    }

    @Override
    public abstract int doGetContentViewId();

    @Override
    public void onClick(View v)
    {

    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack)
    {
        addFragment(fragment, tag, addToBackStack, true);
    }

    /**
     * use this method to add a new fragemnt in return true by getFragmentId
     * method
     * 
     * @param fragment
     *            a Fagment Instance
     * @param addToBackStack
     *            if add fragment to backstack
     */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack, boolean isAdd)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // With isAdd false nothing is added, and the commit carries only the optional back-stack
        // entry.
        if (isAdd)
            ft.add(getFragmentId(), fragment, tag);

        // The back-stack entry is unnamed, so popBackStack later reverts only the most recent such
        // transaction.
        if (addToBackStack)
            ft.addToBackStack(null);

        ft.commit();
    }

    public void addFragment(Fragment fragment, boolean addToBackStack)
    {
        addFragment(fragment, null, addToBackStack, true);
    }

    /**
     * replace a new fragment
     * 
     * @param fragment
     *            a Fagment Instance
     * @param tag
     *            a tag for fragment
     * @param addToBackStack
     *            if the fragment is added to backstack
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack)
    {
        replaceFragment(fragment, tag, addToBackStack, true);
    }

    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack, boolean isReplace)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isReplace)
            ft.replace(getFragmentId(), fragment, tag);

        if (addToBackStack)
            ft.addToBackStack(null);

        ft.commit();
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack)
    {
        replaceFragment(fragment, null, addToBackStack, true);
    }

    /**
     * remove a fragment
     * 
     * @param fragment
     */
    public void removeFragment(Fragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * get fragmentId which is used for add and replace fragment
     * 
     * @return fragmentId
     */
    public int getFragmentId()
    {
        // Returns 0, which names no container; a subclass that calls addFragment or
        // replaceFragment must override this with the id of its fragment container view.
        return 0;
    }

    /**
     * pop the top entry off the fragment back stack
     */
    public void popBackStack()
    {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    public boolean doBackEvent()
    {
        // Returning true tells the system the back key was handled by this finish.
        finish();
        return true;
    }

    public boolean doHomeEvent()
    {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and Home are diverted to overridable hooks; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return doBackEvent();
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            return doHomeEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHeaderTitle(String html)
    {
        headerTitle = html;
    }

    public void sendEvent(String evid, String label)
    {
        // Each event goes to both the in-app tracker and Umeng with the same id and label.
        B5MDataTracker.sendEvent(evid, label);
        MobclickAgent.onEvent(this, evid, label);
    }

}
