/*
 * Hosts the exchange web page in a WebView and registers this activity with the page's JavaScript
 * under the name "exchange". The page calls its public methods to read and update the user's coin
 * count, look up type icons, set the header title, track in-page navigation depth and fetch HTML,
 * which comes back through javascript:setHtml. The header back button and the back key first
 * unwind backStep via javascript:showBack, then the WebView history, and finally close the screen.
 */
package com.b5m.lockscreen.activities;

import com.b5m.utility.B5mConstants;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.ExchangeTypeInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.net.MyWebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class ExchangeMainActivity extends B5MBaseFragmentActivity
{

    TextView titleView;

    // number of in-page steps the back button walks back through in the web page
    private int backStep = 0;

    /**
     * Most recent getHtml request; the header back button cancels it when unwinding a step.
     */
    AsyncTask<String, Void, String> loadTask;

    public void addBackStep()
    {
        backStep++;
    }

    static String titleKey = "title";

    /**
     * Handles what 0 by setting the header title from the titleKey string in the message's Bundle.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
            {
                Bundle data = msg.getData();
                titleView.setText(data.getString(titleKey));
                break;
            }
            }
        }
    };

    @Override
    public int doGetContentViewId()
    {
        return R.layout.exchange_activity;
    }

    WebView webView;

    private WebSettings webSettings;

    @Override
    public void doInitSubViews(View contentView)
    {
        super.doInitSubViews(contentView);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.exchange_title);
        webView = (WebView) findViewById(R.id.webview);
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(this, "exchange");
        webView.loadUrl(B5mConstants.serverUrl("https://api.lockapp.example/exchange/exchange.html"));
    }

    public int getCurrentCoin()
    {
        return ((LockScreenApplication) (getApplicationContext())).getUserInfo().getCoinCount();
    }

    public void setCurrentCoinCount(int count)
    {
        ((LockScreenApplication) (getApplicationContext())).getUserInfo().setCoinCount(count, false);
    }

    public void setExchangeTitle(String title)
    {
        // Calls from the page's JavaScript do not arrive on the UI thread, so the title travels in
        // a Message to handler, which applies it on the thread that created it.
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString(titleKey, title);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public String getExchangeTypeIcon(final String typeId)
    {
        String iconUrl = "";
        // The type map is rebuilt from DbUtil on every call; an unknown typeId returns an empty
        // string.
        Map<String, ExchangeTypeInfo> exchangeTypeDics = DbUtil.createExchangeTypeInfo();
        ExchangeTypeInfo info = exchangeTypeDics.get(typeId);
        if (info != null)
        {
            iconUrl = info.getImageUrl();
        }
        return iconUrl;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.counter:
        {
            // backStep counts in-page views the page reported through addBackStep; each back press
            // undoes one by calling the page's showBack and restoring the default header title.
            if (backStep > 0)
            {
                // Cancelling the pending getHtml task keeps its result from being injected after
                // the user has stepped back.
                if (loadTask != null && !loadTask.isCancelled())
                {
                    loadTask.cancel(true);
                }
                backStep--;
                titleView.setText(R.string.exchange_title);
                webView.loadUrl("javascript:showBack()");
            }
            else if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                this.finish();
            }
            break;
        }
        }
    }

    // parses a query string such as "a=1&b=2" and loads the matching html into the page
    public void getHtml(final String requestTypes)
    {
        // For example "type=3&page=" gives {type: 3, page: empty}; the limit -1 keeps the trailing
        // empty value, a later duplicate key overwrites an earlier one, and a pair with no =
        // throws ArrayIndexOutOfBoundsException.
        final HashMap<String, String> params = new HashMap<String, String>();
        String[] keyValues = requestTypes.split("&");
        for (int i = 0; i < keyValues.length; i++)
        {
            String key = keyValues[i].split("=")[0];
            String value = keyValues[i].split("=", -1)[1];
            params.put(key, value);
        }
        loadTask = new AsyncTask<String, Void, String>()
        {
            @Override
            protected String doInBackground(String... args)
            {
                return MyHttpConnection.getInstance(ExchangeMainActivity.this.getApplicationContext())
                        .requestFromHtml(params);
            }

            @Override
            protected void onPostExecute(String html)
            {
                // This checks the loadTask field, the most recently started request, and skips
                // injection when that one has been cancelled.
                if (loadTask != null && loadTask.isCancelled())
                {

                }
                else
                {
                    // JSONObject.quote turns the HTML into a JavaScript string literal, escaping
                    // quotes and line breaks, so it can be passed as the setHtml argument.
                    webView.loadUrl("javascript:setHtml(" + JSONObject.quote(html) + ")");
                }
            }
        }.execute("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // Same order as the header back button but leaves loadTask running; when neither
            // backStep nor WebView history applies, the base onKeyDown calls doBackEvent, which
            // finishes the screen.
            if (backStep > 0)
            {
                backStep--;
                titleView.setText(R.string.exchange_title);
                webView.loadUrl("javascript:showBack()");
                return true;
            }
            else
            {
                if (webView.canGoBack())
                {
                    webView.goBack();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void minusBackStep()
    {
        // Called from the page to drop a step without the activity calling showBack.
        backStep--;
    }
}
