/*
 * Builds a form-encoded API call, sends it through Volley and hands the reply to a response object
 * created by reflection. start checks connectivity first. Without a network it sends message 4 and
 * replays any reply cached under the method name. With a network it optionally shows a progress
 * dialog and queues the request. Success caches and parses the reply, failure reports the error
 * through the response, and both dismiss the dialog. Subclasses customise the call through
 * getMethod, buildCustomMap and getResponseClass.
 */
package com.b5m.lockscreen.api;

import com.b5m.utility.B5mConstants;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ex.B5MStringRequest;
import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.utility.B5MCacheManage;
import com.b5m.utility.B5MLog;
import com.b5m.utility.B5MVolley;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public abstract class B5MBaseRequest<K extends B5MBaseResponse> {
	private final String logTag = "B5MBaseRequest";

	public String tag = "";
	protected boolean showTips = true;
	private File file;
	private ProgressDialog progressDialog;

	/**
	 * Created once in the constructor and reused by every parse, so its fields carry over from one
	 * reply to the next.
	 */
	public K response;

	public Activity activity;
	public Context context;
	public B5MStringRequest stringRequest;
	public String urlString;
	public B5MHttpHandler handler;
	
	public B5MBaseRequest(Activity context, B5MHttpHandler handler) {
		this.context = context;
		this.handler = handler;
		initResponse();
		activity = context;
	}
	public B5MBaseRequest(Context context,  B5MHttpHandler handler) {
		this.context = context;
		this.handler = handler;
		initResponse();
	}

	/**
	 * Runs from the constructor, before any subclass field initialisers, and needs a public
	 * no-argument constructor on the response class; if creation fails, the stack trace is printed
	 * and `response` stays null.
	 */
	private void initResponse() {
		if (response == null) {
			try {
				response = getResponseClass().newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	public static boolean isNetworkAvailabel(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo[] networkInfo = cManager.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED
							|| networkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void buildCustomJson(JSONObject json) {
	}

	protected String getHost() {
		return B5mConstants.serverUrl("https://api.lockapp.example/app.do");
	}

	protected JSONObject getJSONObject() {
		JSONObject json = new JSONObject();
		buildCustomJson(json);
		return json;
	}

	protected String getRequestBody() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		buildCustomMap(map);
		// The TreeMap keeps the parameters sorted by key when the body is built.
		return B5MRequestHelper.getRequestBody(map);
	}

	protected void buildCustomMap(TreeMap<String, String> map) {
		String uuid = UUID.randomUUID().toString();
		// Dashes are removed, leaving the 32 hex digits of the random UUID.
		uuid = uuid.replaceAll("-", "");
		map.put("uuid", uuid);
		map.put("channel", ((LockScreenApplication) context.getApplicationContext()).getUserInfo().getChannelId());
		map.put("method", getMethod());
		// A random value from 0 to 99, since the product is below 100 before the int cast.
		map.put("r", String.valueOf((int) (Math.random() * 100)));
	}

	protected String getMethod() {
		return "";
	}

	protected String getHttpRequestType() {
		return "POST";
	}

	protected int getHpptType() {
		// Any value other than exactly "POST" selects GET.
		return getHttpRequestType().equals("POST") ? Method.POST
				: Method.GET;
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public String transferParamMap(TreeMap<String, String> params) {
		String paramsString = "";
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = params.get(key);
			// Each pair gets a leading "&"; for example, {a=1, b=2} gives "&a=1&b=2", and an empty
			// map gives "".
			paramsString = paramsString + "&" + key + "=" + value;
		}
		return paramsString;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getUrlString() {
		if (urlString == null) {
			// Uses the host only while no explicit URL has been set.
			return getHost();
		}
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public String getRequestInfo() {
		return getUrlString() + getJSONObject();
	}

	public abstract Class<K> getResponseClass();

	public String getTAG() {
		return "Request_TAG";
	}

	protected void beforeParase() {
	};

	public boolean needToShowTips() {
		return showTips;
	}

	public Map<String, String> params() {
		return new HashMap<String, String>();
	}

	private void sendMessage(int what, B5MHttpHandler handler) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	public void setShowTips(boolean isShow) {
		showTips = isShow;
	}

	public B5MBaseRequest<K> setHandler(B5MHttpHandler h) {
		handler = h;
		return this;
	}

	public void parase(String responseHtml) {
		beforeParase();
		// beforeParase runs first so a subclass can reset state before the new reply is parsed.
		response.parase(responseHtml, handler);
	}

	public void start() {
		if (!isNetworkAvailabel(context)) {
			sendMessage(4, handler);
			// The cache key is the method name alone, so every call to the same method shares one
			// stored reply.
			String cachedReply = B5MCacheManage.getInstance().readObject(getMethod());
			if (!TextUtils.isEmpty(cachedReply)) {
				// Message 0 is sent before the cached reply is parsed, and parsing then sends its
				// own result message.
				sendMessage(0, handler);
				parase(cachedReply);
			}
		}else {
			if (showTips) {
				// The dialog is kept and reused across calls until dismissProgressDialog clears
				// it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context,
							R.style.transparentDialog);
					progressDialog.show();
					progressDialog.setContentView(R.layout.progress_bar);
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
			startRequest();
		}
	}

	public void startRequest() {
		startRequestQueue(this);
	}

	public <T extends B5MBaseResponse> void startRequestQueue(
			final B5MBaseRequest<T> request) {
		stringRequest = new B5MStringRequest(getHpptType(), getUrlString(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responseHtml) {
						// Saves the raw reply before parsing so a later offline start can replay
						// it.
						B5MCacheManage.getInstance().saveObject(responseHtml.toString(), getMethod());
						parase(responseHtml);
						dismissProgressDialog();
						B5MLog.i(logTag, responseHtml);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Runs the same reset hook as a normal parse before reporting the error.
						beforeParase();
						response.parase(error, handler);
						dismissProgressDialog();
						B5MLog.i(logTag, error.getMessage());

					}
				});
		if (Method.POST == getHpptType()) {
			String body = getRequestBody();
			B5MLog.i(logTag, "api----->" + getHost() + "\nmethod------>" + getMethod() + "\nbody----->" + body);
			stringRequest.setRequestBody(body);
		}
		B5MVolley.addToRequestQueue(stringRequest, getTAG());
	}
	
	public String getBody(){
		JSONObject json = getJSONObject();
		return json == null ? "" : json.toString();
	}
}
