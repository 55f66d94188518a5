/*
 * A singleton client that sends signed form-encoded POST requests to one API endpoint, parses the
 * JSON replies and downloads files. Each request method fills a TreeMap with a random uuid, the
 * channel and usually the userid and token from the shared UserInfo, plus its own fields and a
 * "method" name. transferParamMap joins the entries in sorted key order, the MD5 of "key=" +
 * signKey + that string becomes the sign, and sendPostRequest posts "sign=" + sign + params.
 * getPostResponseHead turns the reply head into a status-to-msg map, where status "0" means
 * success, and getPostResponseBody hands back the body object. Many failures send message 0 to the
 * application handler. The first getInstance call must pass the LockScreenApplication, because the
 * constructor and the prompt helpers cast the stored context to it.
 */
package com.b5m.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.lockscreen.model.ExchangeTypeInfo;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.utility.B5MFileHelper;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5mConstants;
import com.b5m.lockscreen.api.DigestUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public request does blocking network I/O on the calling thread and returns only after the
 * reply is read. Android rejects network calls on the main thread, so callers run these from
 * background work such as the AsyncTask started after login.
 */
public class MyHttpConnection {
	/**
	 * Created lazily by getInstance under the class lock and then kept for the life of the
	 * process, together with the context and UserInfo it captured.
	 */
	private static MyHttpConnection instance = null;

	/**
	 * Never used as it stands: sendPostRequest passes it through B5mConstants.serverUrl first, so
	 * the host actually contacted depends on that helper.
	 */
	private static String apiUrl = "https://api.example/app.do";

    /**
     * Each of these strings is sent verbatim as the "method" parameter and is part of the signed
     * string, so its exact spelling must match what the server expects, odd spellings included.
     */
    private static String msgAuthCodeMethod = "msgauthcode";
    private static String retrievePwdMethod = "retrievePwd";
    private static String registerMethod = "register";
    private static String resetPasswordMethod = "resetpassword";
    private static String loginMethod = "login";
    private static String saveAnswersMethod = "saveanswers";
    private static String logoutMethod = "logout";
    private static String showPicsMethod = "showpics";
    private static String showPicInfoMethod = "showpicinfo";
    private static String usePicMethod = "usepic";
    private static String getClientVersionMethod = "getclientversioin";
    private static String accGoldCoinsMethod = "accgoldcoins";
    private static String msgPushSwitchMethod = "msgpushswitch";
    private static String changeUserNameMethod = "changeusername";
    private static String changePasswordMethod = "changepassword";
    private static String addFeedbackMethod = "addfeedback";
    //邀请好友
    private static String inviteFriendMethod = "invitefriend";
    //推送
    private static String submitDeviceInfoMethod = "submitdeviceinfo";
    //分享
    private static String shareMethod = "share";
    //获取兑换规则
    private static String goldExchangeRuleMethod = "goldexchangerule";

	/**
	 * Compared with the key that getPostResponseHead stores. That key is the head status converted
	 * with toString and trimmed, so a numeric 0 and a string "0" both match.
	 */
	public static String successCode = "0";

	private Context context;
	/**
	 * Static but set in the constructor. Because of the singleton it is assigned once, from the
	 * native library, before any request can be signed.
	 */
	private static String signKey;
	/**
	 * Shared with the rest of the app through the application object. Requests read the channel,
	 * userid and token from it, and login, register and password retrieval write the returned
	 * profile back into the same object.
	 */
	private UserInfo userInfo;
	static {
		try {
			System.loadLibrary("b5m-ndk-jni");
		} catch (UnsatisfiedLinkError lule) {
			// 加载库异常
		}
	}

	/**
	 * Sends an empty message with what 0 to the application's handler. This is the common failure
	 * signal for non-200 replies and exceptions in most request methods, and a context that is not
	 * a LockScreenApplication would fail here with ClassCastException.
	 */
	private void failConnectNetworkPrompt() {
		LockScreenApplication app = (LockScreenApplication) context;
		app.getHandler().sendEmptyMessage(0);
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance. Only the first caller's
	 * context is kept, and the context passed on later calls is ignored.
	 */
	public static synchronized MyHttpConnection getInstance(Context context) {
		if (instance == null)
			instance = new MyHttpConnection(context);
		return instance;
	}

	/**
	 * The sign key is fetched before UserInfo is read, and both must succeed. If either the native
	 * call or the cast fails, the constructor throws and instance stays null.
	 */
	private MyHttpConnection(Context context) {
		this.context = context;
		signKey = getSignKeyFromNDKJNI();

		LockScreenApplication app = (LockScreenApplication) context;
		userInfo = app.getUserInfo();
	}

	/**
	 * Returns the "body" object of the reply, or null when the text is not valid JSON or has no
	 * "body". Callers that dereference a null body get a NullPointerException, which their catch
	 * (Exception) blocks turn into a printed trace or a prompt.
	 */
	private JSONObject getPostResponseBody(String response) {
		JSONObject body = null;
		try {
			JSONObject rootObj = new JSONObject(response);
			body = (JSONObject) rootObj.get("body");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return body;
	}

	/**
	 * Adds at most one entry to map: the status as key and the message as value. For example, a
	 * head of {"status":0,"msg":"ok"} yields {"0":"ok"}. On a JSONException nothing is added, so a
	 * later containsKey(successCode) check fails.
	 */
	private void getPostResponseHead(HashMap<String, String> map,
			String response) {
		try {
			JSONObject rootObj = new JSONObject(response);

			JSONObject headObj = (JSONObject) rootObj.get("head");
			String status = headObj.get("status").toString().trim();
			String msg = (String) headObj.get("msg");
			Log.d("app_http", "status = " + status + "  msg=" + msg);

			map.put(status, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every line and concatenates them without line breaks. This is harmless for JSON, where
	 * newlines are only whitespace. The reader uses the platform default charset, and the input
	 * stream is closed before returning.
	 */
	private String getPostResponseJson(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = "";
		String json = "";

		while ((line = reader.readLine()) != null) {
			json += line;
		}
		in.close();
		return json;
	}

	/**
	 * The conn argument is never read: a fresh connection is opened on every call. The body is
	 * "sign=" + the MD5 + params, and params starts with "&", so it forms valid pairs such as
	 * sign=ab12&channel=c1&method=login. Only a 12 second connect timeout is set, and the caller
	 * must disconnect the returned connection.
	 */
	private HttpURLConnection sendPostRequest(HttpURLConnection conn,
			String signKey, String params) throws IOException {
		URL url = new URL(B5mConstants.serverUrl(apiUrl));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(12000);
		connection.setUseCaches(false);

		PrintWriter writer = new PrintWriter(connection.getOutputStream());

		// The signKey parameter here receives the MD5 signature computed by the caller, not the
		// static secret of the same name.
		String body = "sign=" + signKey + params;
		writer.print(body);
		writer.flush();
		writer.close();
		return connection;
	}

	/**
	 * Walks the TreeMap in ascending key order, so the same fields always produce the same string
	 * for signing. Each pair is prefixed with "&": {channel=c1, method=login, uuid=ab} gives
	 * "&channel=c1&method=login&uuid=ab". An empty map gives "", and a null value becomes the text
	 * "null".
	 */
	private String transferParamMap(TreeMap<String, String> treeMap) {
		Iterator<String> iter = treeMap.keySet().iterator();
		String params = "";
		while (iter.hasNext()) {
			String paramKey = iter.next();
			params = params + "&" + paramKey + "=" + treeMap.get(paramKey);
		}
		return params;
	}

	/**
	 * 将所有的参数value进行utf-8 URL编码
	 */
	public String encodeTransferParam(TreeMap<String, String> treeMap) {
		try {
			Iterator<String> iter = treeMap.keySet().iterator();
			while (iter.hasNext()) {
				// Overwrites values for keys that already exist, which does not change the map's
				// structure, so iterating while putting is allowed. The caller's map is modified
				// in place, so encoding the same map twice would encode every value twice.
				String paramKey = iter.next();
				treeMap.put(paramKey,
						URLEncoder.encode(treeMap.get(paramKey), "utf-8"));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return transferParamMap(treeMap);
	}

	public String encodeUrl(String url) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(url, "utf-8");
			encoded = encoded.replaceAll("\\+", "%20");
			encoded = encoded.replaceAll("%3A", ":");
			encoded = encoded.replaceAll("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

    /**
     * Generic request for HTML-side callers. Caller entries are merged over the default uuid,
     * channel, userid and token, so a caller key with the same name replaces the default. Returns
     * the raw reply text on HTTP 200, "" on any other code, and whatever text was already read if
     * an exception occurs.
     */
    public String requestFromHtml(HashMap<String, String> valueMap) {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());

        // Set only when the caller passes a "method" key whose value is exactly
        // goldExchangeRuleMethod. Only that case stores exchange types after a successful reply.
        boolean isExchangeParam = false;
        for (String key : valueMap.keySet()) {
            treeMap.put(key, valueMap.get(key));
            if (key.equals("method") && valueMap.get(key).equals(goldExchangeRuleMethod)) {
                isExchangeParam = true;
            }
        }
        String params = transferParamMap(treeMap);
        // Signs the unencoded params, so values here are sent as given. For example,
        // "key=K&channel=c1&method=m&token=t&userid=u&uuid=x" is hashed, and its MD5 becomes the
        // sign field.
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        String response = "";
        HttpURLConnection conn = null;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = getPostResponseJson(conn.getInputStream());
                getPostResponseHead(map, response);
                if (map.containsKey(successCode)) {
                    // 如果是兑换规则请求，则保存新的兑换id和兑换图片url
                    if (isExchangeParam) {
                        // Starts from the exchange types already known to DbUtil, keyed by
                        // exchange id. Only ids not yet present are inserted. Each new id is also
                        // put into this map, so an id that appears twice in one list is stored
                        // once.
                        HashMap<String, ExchangeTypeInfo> exchangeTypeMap = DbUtil.createExchangeTypeInfo();
                        JSONObject body = getPostResponseBody(response);
                        JSONArray exchangelist = body.getJSONArray("exchangelist");
                        JSONObject exchangeItem;
                        for (int i = 0; i < exchangelist.length(); i++) {
                            exchangeItem = (JSONObject) exchangelist.get(i);
                            String exchangeid = exchangeItem.getString("exchangeid");
                            if (!exchangeTypeMap.containsKey(exchangeid)) {
                                ExchangeTypeInfo info = new ExchangeTypeInfo();
                                info.setExchangeId(exchangeid);
                                info.setImageUrl(exchangeItem.getString("pic"));
                                exchangeTypeMap.put(exchangeid, info);
                                DbUtil.addExchangeType(info);
                            }
                        }
                    }
                }
            } else {
                // Unlike most methods, a non-200 reply sends no prompt here; the caller only sees
                // the empty string.
                response = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return response;
    }

	/**
	 * Logs in with phone number and password. On status "0" it copies the returned profile into
	 * the shared UserInfo and then submits push device info in the background. The returned map
	 * holds only the status entry, and it is empty when the request or parsing fails. Both non-200
	 * replies and exceptions trigger the network prompt.
	 */
	public HashMap<String, String> requestLogin(String username, String password) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("phonenumber", username);
		treeMap.put("password", password);
		treeMap.put("token", userInfo.getToken());
		treeMap.put("method", loginMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				// Parsed before the success check, but only dereferenced inside it, so a failure
				// reply without a body does not reach the setters.
				JSONObject body = getPostResponseBody(response);
				if (map.containsKey(successCode)) {
					userInfo.setUserId(body.getString("userid"), false);
					userInfo.setUserName(body.getString("phonenumber"), false);
					userInfo.setNickName(body.getString("username"), false);
					// goldcoins arrives as a string and is parsed with Integer.valueOf. A
					// non-numeric value throws into the catch below, which prompts, and the fields
					// set before it stay set.
					userInfo.setCoinCount(Integer.valueOf(body.getString("goldcoins")), false);
					userInfo.setAnswered(body.getBoolean("isanswer"), false);
					userInfo.setPushOn(body.getBoolean("ismsgpush"), false);
					userInfo.setToken(body.getString("token"), false);
					userInfo.setEnableLockScreen(body.getBoolean("openlock"), false);
					userInfo.setDisableSysLock(body.getBoolean("forbiddensyslock"), false);
					userInfo.setShowStabusbar(body.getBoolean("statusbar"), false);
					// The push ids are read from preferences at login time, and the background
					// task only receives these captured values.
					final String push_app_id = B5MPreferenceHelper.readStringValue(
							LockScreenApplication.getInstance(), "push_app_id");
					final String push_user_id = B5MPreferenceHelper.readStringValue(
							LockScreenApplication.getInstance(), "push_user_id");
					final String push_channel_id = B5MPreferenceHelper.readStringValue(
							LockScreenApplication.getInstance(), "push_channel_id");

					// Runs requestSubmitDeviceInfo off the calling thread, so login returns
					// without waiting for it. That call goes through the same singleton, whose
					// UserInfo now holds the new userid and token, so the device info is tied to
					// the account that just logged in.
					new AsyncTask<String, Void, String>(){

						@Override
						protected String doInBackground(String... params) {
							MyHttpConnection.getInstance(LockScreenApplication.getInstance()).requestSubmitDeviceInfo(
									params[0], params[1], params[2]);
							return null;
						}
					}.execute(push_app_id, push_user_id, push_channel_id);

                }
			} else {
				failConnectNetworkPrompt();
			}

		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

	/**
	 * Sends the logout call with the current userid and token. The returned map is always empty,
	 * because the reply is never parsed, and failures are only printed.
	 */
	public HashMap<String, String> requestLogout() {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("method", logoutMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

        HashMap<String, String> map = new HashMap<String, String>();
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			// 读取响应码以完成请求，结果不处理
			conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

        return map;
	}

	/**
	 * isRegister selects the auth-code method for registration or the retrievePwd method
	 * otherwise. No userid or token is sent, and the map carries only the status entry.
	 */
	public HashMap<String, String> requestMsgAuthCode(String username, boolean isRegister) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("phonenumber", username);
		treeMap.put("method", isRegister ? msgAuthCodeMethod : retrievePwdMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				JSONObject body = getPostResponseBody(response);
			}  else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

	/**
	 * newRegister selects register or resetpassword. On status "0" it copies the same profile
	 * fields as login, but it submits no device info.
	 */
	public HashMap<String, String> requestRegister(String username,
			String password, String msgAuthCode, boolean newRegister) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("phonenumber", username);
		treeMap.put("password", password);
		treeMap.put("msgauthcode", msgAuthCode);
		treeMap.put("method", newRegister ? registerMethod
				: resetPasswordMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				JSONObject body = getPostResponseBody(response);
				if (map.containsKey(successCode)) {
					userInfo.setUserId(body.getString("userid"), false);
					userInfo.setUserName(body.getString("phonenumber"), false);
					userInfo.setNickName(body.getString("username"), false);
					userInfo.setCoinCount(Integer.valueOf(body.getString("goldcoins")), false);
					userInfo.setAnswered(body.getBoolean("isanswer"), false);
					userInfo.setPushOn(body.getBoolean("ismsgpush"), false);
					userInfo.setToken(body.getString("token"), false);
					userInfo.setEnableLockScreen(body.getBoolean("openlock"), false);
					userInfo.setDisableSysLock(body.getBoolean("forbiddensyslock"), false);
					userInfo.setShowStabusbar(body.getBoolean("statusbar"), false);
				}
			}  else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

	/**
	 * On success it stores the awarded coins as a string under "goldcoin" next to the status
	 * entry, and adds them to the local count. For example, a local 30 with goldcoin 5 becomes 35
	 * and the map gains "goldcoin"="5".
	 */
	public HashMap<String, String> requestSaveAnswers(String answers) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("answers", answers);
		treeMap.put("token", userInfo.getToken());
		treeMap.put("method", saveAnswersMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);

				getPostResponseHead(map, response);
				if (map.containsKey(successCode)) {
					JSONObject body = getPostResponseBody(response);
					map.put("goldcoin", "" + body.getInt("goldcoin"));

					int coinCount = userInfo.getCoinCount();
					userInfo.setCoinCount(body.getInt("goldcoin") + coinCount, false);
				}
			}  else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

	/**
	 * Asks for one picture's info by picinfoid without user credentials. It always returns the
	 * AlbumInfoItem created before the request, even on failure. Errors are only printed, with no
	 * prompt.
	 */
	public AlbumInfoItem requestAlbumInfo(String picinfoid) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("picinfoid", picinfoid);
		treeMap.put("method", showPicInfoMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		AlbumInfoItem item = new AlbumInfoItem();
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				JSONObject body = getPostResponseBody(response);
				if (map.containsKey(successCode)) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return item;
	}

	/**
	 * 分页请求相册信息列表
	 */
	public ArrayList<AlbumInfoItem> requestAlbumInfoList(int page, int size) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		// Page and size are sent as decimal strings, so page 2 with size 20 signs as
		// "&method=showpics&page=2&size=20" within the sorted params.
		treeMap.put("page", "" + page);
		treeMap.put("size", "" + size);
		treeMap.put("method", showPicsMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		// Returned in every case, so a failed request yields an empty list rather than null, after
		// the network prompt.
		ArrayList<AlbumInfoItem> mAlbumInfoItemArrayList = new ArrayList<AlbumInfoItem>();
		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				JSONObject body = getPostResponseBody(response);
				if (map.containsKey(successCode)) {

					JSONArray picArray = body.getJSONArray("picinfos");
					for (int i = 0; i < picArray.length(); i++) {
					}
				}
			} else {
				failConnectNetworkPrompt();
			}
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return mAlbumInfoItemArrayList;
	}

	/**
	 * Returns true only when the reply is HTTP 200 and its status is "0". Every other outcome
	 * returns false and only prints the exception, if any.
	 */
	public boolean requestUsepic(String picinfoid,
			String picUrl) {
		boolean isSuccess = false;
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("token", userInfo.getToken());
		treeMap.put("picinfoid", picinfoid);
		treeMap.put("method", usePicMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);
				if (map.containsKey(successCode)) {
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

        return isSuccess;
    }

	/**
	 * On success it adds "currentversion" and "url" from the body to the same map as the status
	 * entry, so callers read those keys after checking containsKey("0").
	 */
	public HashMap<String, String> requestUpgrade() {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("token", userInfo.getToken());
		treeMap.put("method", getClientVersionMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

        HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);
				if (map.containsKey(successCode)) {
					JSONObject body = getPostResponseBody(response);
					map.put("currentversion", body.getString("currentversion"));
					map.put("url", body.getString("url"));
				}
			}  else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

        return map;
    }

	/**
	 * The sign is computed over the raw nickname first, and only then are the values URL-encoded
	 * for sending. The server must therefore decode before verifying, and swapping these two steps
	 * would change the signature. encodeTransferParam also rewrites treeMap in place.
	 */
	public HashMap<String, String> requestNickNameChange(String nickname) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("username", nickname);
		treeMap.put("token", userInfo.getToken());
		treeMap.put("method", changeUserNameMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		// 必须对其中的中文进行uft-8编码
		params = encodeTransferParam(treeMap);
		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);
			} else {
				failConnectNetworkPrompt();
			}
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

        return map;
    }

	/**
	 * The old and new passwords are signed and sent as given, without URL encoding. The map
	 * carries only the status entry.
	 */
	public HashMap<String, String> requestPasswordChange(String oldPwd, String newPwd) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("token", userInfo.getToken());
		treeMap.put("password", oldPwd);
		treeMap.put("newpwd", newPwd);
		treeMap.put("method", changePasswordMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);
			} else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

        return map;
    }

	/**
	 * Sends the login method with the given password, and on success copies a smaller set of
	 * profile fields than requestLogin. It leaves the lock-screen flags untouched and submits no
	 * device info.
	 */
	public HashMap<String, String> requestRetrievePassword(String username, String pwd) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("phonenumber", username);
		treeMap.put("password", pwd);
		treeMap.put("method", loginMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);

				JSONObject body = getPostResponseBody(response);
				if (map.containsKey(successCode)) {
					userInfo.setUserId(body.getString("userid"), false);
					userInfo.setUserName(body.getString("phonenumber"), false);
					userInfo.setNickName(body.getString("username"), false);
					userInfo.setCoinCount(Integer.valueOf(body.getString("goldcoins")), false);
					userInfo.setAnswered(body.getBoolean("isanswer"), false);
					userInfo.setPushOn(body.getBoolean("ismsgpush"), false);
					userInfo.setToken(body.getString("token"), false);
				}
			} else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

	/**
	 * Same order as the nickname change: sign over raw values, then send the URL-encoded ones, so
	 * free-text feedback can hold '&', '=' or non-ASCII characters.
	 */
	public HashMap<String, String> requestFeedBack(String suggestion) {
		String uuid = UUID.randomUUID().toString();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("uuid", uuid.replaceAll("-", ""));
		treeMap.put("channel", userInfo.getChannelId());
		treeMap.put("userid", userInfo.getUserId());
		treeMap.put("token", userInfo.getToken());
		treeMap.put("suggestion", suggestion);
		treeMap.put("method", addFeedbackMethod);
		String params = transferParamMap(treeMap);
		String sign = "key=" + signKey + params;
		sign = DigestUtils.getMD5Str(sign);

		params = encodeTransferParam(treeMap);
		HashMap<String, String> map = new HashMap<String, String>();
		String response = "";
		HttpURLConnection conn = null;
		try {
			conn = sendPostRequest(conn, sign, params);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				response = getPostResponseJson(in);
				getPostResponseHead(map, response);
			}  else {
                failConnectNetworkPrompt();
            }
		} catch (Exception e) {
			failConnectNetworkPrompt();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return map;
	}

    /**
     * On success it returns the awarded coins under "goldcoin". Unlike requestSaveAnswers, it
     * leaves the local coin count in UserInfo unchanged. Failures are only printed.
     */
    public HashMap<String, String> requestAccGoldCoins(String picInfoId) {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("picinfoid", picInfoId);
        treeMap.put("method", accGoldCoinsMethod);
        String params = transferParamMap(treeMap);
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        HashMap<String, String> map = new HashMap<String, String>();
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                response = getPostResponseJson(in);
                getPostResponseHead(map, response);
                if (map.containsKey(successCode)) {
                    JSONObject body = getPostResponseBody(response);
                    map.put("goldcoin", "" + body.getInt("goldcoin"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return map;
    }

    /**
     * pushOn is sent as given in the "ismsgswitch" field. On success the application handler gets
     * a message with what 1 and the localized success text as obj. Failures send nothing to the
     * handler, and UserInfo is not updated here.
     */
    public void requestPushSwitch(String pushOn) {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("ismsgswitch", pushOn);
        treeMap.put("method", msgPushSwitchMethod);
        String params = transferParamMap(treeMap);
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        HashMap<String, String> map = new HashMap<String, String>();
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                response = getPostResponseJson(in);
                getPostResponseHead(map, response);
                if (map.containsKey(successCode)) {
	                Message msg = new Message();
	                msg.what = 1;
	                msg.obj = LockScreenApplication.getInstance().getString(R.string.push_switch_success);

                    LockScreenApplication app = (LockScreenApplication) context;
                    app.getHandler().sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Returns only the status entry of the reply, and both a non-200 reply and an exception
     * trigger the network prompt.
     */
    public HashMap<String, String> requestInviteFriend(String nickName, String friendNumber) {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("nickname", nickName);
        treeMap.put("friendnumber", friendNumber);
        treeMap.put("method", inviteFriendMethod);
        String params = transferParamMap(treeMap);
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        // 昵称可含中文和&等字符，必须进行utf-8编码
        params = encodeTransferParam(treeMap);
        HashMap<String, String> map = new HashMap<String, String>();
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                response = getPostResponseJson(in);
                getPostResponseHead(map, response);
            }  else {
                failConnectNetworkPrompt();
            }
        } catch (Exception e) {
            failConnectNetworkPrompt();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return map;
    }

    /**
     * Registers the push app id, push user id and push channel id for the current user. The reply
     * body is never read; HTTP 200 only produces a debug log, and the returned map is always
     * empty.
     */
    public HashMap<String, String> requestSubmitDeviceInfo(String appId, String appUserId, String appchannelid) {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("appid", appId);
        treeMap.put("appuserid", appUserId);
        treeMap.put("appchannelid", appchannelid);
        treeMap.put("method", submitDeviceInfoMethod);
        String params = transferParamMap(treeMap);
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        HashMap<String, String> map = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d("push_info", "push_app_id:" + appId + "push_user_id:"
                        + appUserId + "push_channel_id:" + appchannelid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return map;
    }

    /**
     * Returns the "url" from a successful reply, or "" for any failure, which is only printed.
     */
    public String requestShareUrl() {
        String uuid = UUID.randomUUID().toString();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uuid", uuid.replaceAll("-", ""));
        treeMap.put("channel", userInfo.getChannelId());
        treeMap.put("userid", userInfo.getUserId());
        treeMap.put("token", userInfo.getToken());
        treeMap.put("method", shareMethod);
        String params = transferParamMap(treeMap);
        String sign = "key=" + signKey + params;
        sign = DigestUtils.getMD5Str(sign);

        String shareUrl = "";
        HashMap<String, String> map = new HashMap<String, String>();
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = sendPostRequest(conn, sign, params);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                response = getPostResponseJson(in);
                getPostResponseHead(map, response);
                if (map.containsKey(successCode)) {
                    JSONObject body = getPostResponseBody(response);
                    shareUrl = body.getString("url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return shareUrl;
    }

    /** Closes the streams in order, skipping nulls. An IOException stops it and is printed. */
    private static void closeStreams(Closeable... streams) {
        try {
            for (Closeable stream : streams) {
                if (stream != null)
                    stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * path is the full download URL. The file is saved in the external "apk" files directory under
     * the last segment of the unencoded path, so ".../v2/app.apk" becomes "<apk dir>/app.apk". Any
     * existing file of that name is deleted first. Returns the saved file's path, or "" after
     * prompting on failure.
     */
    public String downloadNewApk(String path) {
        String apkPath = "";

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        BufferedOutputStream bos = null;

        // Copies in 1024-byte chunks, writing exactly the count each read returns, so a short
        // final chunk is not padded.
        int BUFFER_SIZE = 1024;
        byte[] data = new byte[BUFFER_SIZE];
        int readSize = 0;
        try {
            String encodeUrl = encodeUrl(path);
            URL url = new URL(encodeUrl);
            String filename = url.getFile();
            conn = (HttpURLConnection) url.openConnection();
            // Connect is limited to 5 seconds and each read to 10 seconds, which bounds a stalled
            // transfer instead of letting it hang.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File file = new File(context.getExternalFilesDir("apk") + path.substring(path.lastIndexOf("/"), path.length()));
                file.delete();
                file.createNewFile();

                inputStream = new BufferedInputStream(conn.getInputStream());
                bos = new BufferedOutputStream(new FileOutputStream(file));
                while ((readSize = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    bos.write(data, 0, readSize);
                }

                bos.flush();
                inputStream.close();
                bos.close();

                apkPath = file.toString();
            } else {
                failConnectNetworkPrompt();
            }
        } catch (Exception e) {
            failConnectNetworkPrompt();
        } finally {
            // On the success path both streams were already closed above, so this mainly releases
            // them when an exception interrupts the copy. bos is closed first, then inputStream.
            closeStreams(bos, inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return apkPath;
    }

    /**
     * Saves the download as filename, and sends a progress message with what 4 to handler after
     * every chunk, so handler must be non-null. Returns true only after the whole body has been
     * copied and the streams closed; failures prompt and return false.
     */
    public boolean downloadAlbumZip(String path, String filename, Handler handler) {
        boolean isSuccess = false;

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        BufferedOutputStream bos = null;

        // The default target is the app's internal files directory, which is used when no SD card
        // is reported.
        String sdpath = context.getFilesDir().getAbsolutePath();

        int BUFFER_SIZE = 1024;
        byte[] data = new byte[BUFFER_SIZE];
        int readSize = 0;
        try {
            String encodeUrl = encodeUrl(path);
            URL url = new URL(encodeUrl);
            String filename_url = url.getFile();
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (B5MFileHelper.isExistSDCard()) {
                    // A relative path, resolved by java.io.File against the process working
                    // directory. The directory is created if it does not exist before the file is
                    // opened inside it.
                    sdpath = "sdcard/HappyLock/Album";
                    File file = new File(sdpath);
                    if (!file.exists())
                        file.mkdirs();
                }

                File file = new File(sdpath + File.separator + filename);
                file.delete();
                file.createNewFile();

                // getContentLength returns -1 when the server sends no length, which is why the
                // progress step checks totalSize > 0.
                int totalSize = conn.getContentLength();
                int currSize = 0;
                inputStream = new BufferedInputStream(conn.getInputStream());
                bos = new BufferedOutputStream(new FileOutputStream(file));
                while ((readSize = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    currSize += readSize;
                    bos.write(data, 0, readSize);
                    Message msg = new Message();
                    // 下载进度刷新消息
                    msg.what = 4;
                    Bundle bundle = new Bundle();

                    // Float division avoids integer truncation. For example, totalSize 2048 after
                    // the first 1024-byte chunk gives 50.0, and an unknown length reports 0 for
                    // every chunk.
                    if (totalSize > 0)
                        bundle.putFloat("percent", ((float)currSize / (float)totalSize) * 100f);
                    else
                        bundle.putFloat("percent", 0);

                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                bos.flush();
                inputStream.close();
                bos.close();

                isSuccess = true;
            } else {
                failConnectNetworkPrompt();
            }
        } catch (Exception e) {
            failConnectNetworkPrompt();
        } finally {
            closeStreams(bos, inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return isSuccess;
    }

    /**
     * Implemented in the b5m-ndk-jni library loaded by the static block. Its result becomes
     * signKey, the secret that prefixes every signed parameter string.
     */
    public native String getSignKeyFromNDKJNI();
}
