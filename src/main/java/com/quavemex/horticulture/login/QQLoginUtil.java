/*
 * Signs the user in with QQ through the Tencent SDK, then signs in to the app through
 * YBYApp.qxtExchange using the QQ openid and access token. onClickLogin starts the SDK login, and
 * the result reaches loginListener either directly or through handleLoginActivityResult. Its base
 * onComplete starts QQLogin, then stores the token on mTencent and fetches the QQ profile. If the
 * server login succeeds, QQLogin starts SubmitDevice, which stores the returned user id and closes
 * the Activity given to init. init must run first, because every other method uses mTencent and
 * context, and mTencent and mInfo are static and shared by all instances.
 */
package com.quavemex.horticulture.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.DeviceInfo;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: QQLoginUtil
 * @Description:QQ登录实现类
 * 
 */
public class QQLoginUtil {
	/**
	 * Read once from a new ComConstant when the class loads, and passed to Tencent.createInstance
	 * by init.
	 */
	public static String mAppid = (new ComConstant()).mAppid;
	/**
	 * Static, so the first init call creates it with that call's Activity and later instances
	 * reuse it.
	 */
	public static Tencent mTencent;
	public static UserInfo mInfo;
	/**
	 * Used for SDK calls, toasts, preferences and the final finish(); stays null until init runs.
	 */
	private Activity context;
	private HorticultureApplication YBYApp;

	public QQLoginUtil() {
	}

	/**
	 * 初始化
	 * @Method: init
	 * @param context
	 * @param YBYApp
	 */
	public void init(Activity context, HorticultureApplication YBYApp) {
		this.context = context;
		this.YBYApp = YBYApp;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, context);
		}
	}

	/**
	 * QQ登录按钮点击事件的处理 调用SDK的登录方法
	 * @Method: onClickLogin
	 */
	public void onClickLogin() {
		// logout runs before the validity check, so the check sees the state left after logging
		// out; the else branch fetches the profile and logs out again.
		mTencent.logout(context);//辅助
		if (!mTencent.isSessionValid()) {
			mTencent.login(context, "all", loginListener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			updateUserInfo();
			mTencent.logout(context);
		}
	}

	/**
	 * The base onComplete has already rejected null or empty responses and started QQLogin before
	 * doComplete runs here.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			// The token and openid must be on mTencent before updateUserInfo, which needs
			// isSessionValid and builds UserInfo from getQQToken.
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * 获取登录用户的信息
	 * @Method: updateUserInfo
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Toast.makeText(context, "" + new Gson().toJson(response), Toast.LENGTH_LONG);
					try {
						JSONObject myResponse = (JSONObject) response;
						// Only a response with a nickname writes preferences. This runs alongside
						// QQLogin, which also writes loginName and isLoginOk, so whichever
						// callback finishes last decides the stored values.
						if (myResponse.has("nickname")) {
							String nickname = myResponse.getString("nickname");
							SharedConfiger.saveString(context, (new ComConstant()).loginName, nickname + "(QQ)");
							SharedConfiger.saveBoolean(context, (new ComConstant()).isLoginOk, true);//登录成功
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * 初始化Token
	 * @Method: initOpenidAndToken
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// getString throws when a key is missing, and the empty catch then skips the whole
			// update, so all three values are applied or none.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three must be non-empty; for example, an empty openid also leaves the token
			// unset.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * QQ授权后对返回值的处理
	 * @Method: handleLoginActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleLoginActivityResult(int requestCode, int resultCode, Intent data) {
		// Always forwarded first; the request and result codes below add handling for specific
		// pairs.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		// 请求码与结果码为QQ SDK约定的取值
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
			}
		} else if (requestCode == 10102) {
			if (resultCode == 10101) {
				// For request 10102 with result 10101, the profile is refreshed and the
				// "login_info" extra is shown in a dialog.
				updateUserInfo();
				QQUtil.showResultDialog(context, data.getStringExtra("login_info"), "登录成功");
			}
		}
	}

	class QQLogin extends AsyncTask<String, Void, Boolean> {
		JSONObject valuesQQ;

		public QQLogin(JSONObject values) {
			this.valuesQQ = values;
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			boolean flag = false;
			try {
				// The openid is sent as the account code and the access token as the password; a
				// missing key throws, and the catch leaves flag false.
				String AccountCode = valuesQQ.get("openid").toString();
				String Password = valuesQQ.get("access_token").toString();
				String loginTemp = "accountCode=" + AccountCode + "&password=" + Password + "&loginType=0"
						+ "&clientType=2&grant_type=password";
				flag = YBYApp.qxtExchange.LoginUser(loginTemp, context);
			} catch (Exception e) {

			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if (aBoolean) {
				// On success, the token held by qxtExchange is copied into preferences and
				// SubmitDevice runs next.
				SubmitDevice submitDevice = new SubmitDevice();
				submitDevice.execute();
				String token = YBYApp.qxtExchange.getToken();
				SharedConfiger.saveString(context, (new ComConstant()).token, token);
				SharedConfiger.saveBoolean(context, (new ComConstant()).isLoginOk, true);//登录成功
			} else {
				// QQ's nickname is already stored by updateUserInfo: a failed login clears it.
				SharedConfiger.saveString(context, (new ComConstant()).loginName, "");
				SharedConfiger.saveBoolean(context, (new ComConstant()).isLoginOk, false);
				Toast.makeText(context, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts device info with a 5 s timeout and returns the user id from the response, or 0 if any
	 * step fails.
	 */
	class SubmitDevice extends AsyncTask<Void, String, Long> {
		@Override
		protected Long doInBackground(Void... voids) {
			DeviceInfo deviceInfo = new ComMethod().setDeviceInfo(context);
			HttpSendRequest send = new HttpSendRequest(context);
			send.setTimeOut(5000);
			send.setHttpType(HttpSendRequest.HTTP_POST);
			send.setAction("/Horticulture/Account/M_Login");
			send.setPostData(deviceInfo);

			// A null response, a false state, null data, unparsable JSON or a missing user_id all
			// give 0; data {"user_id":42} gives 42.
			Resp<String> resp = YBYApp.qxtExchange.sendGetorPost(send, String.class);
			if (resp != null) {
				if (resp.getState()) {
					String data = resp.getData();
					if (data != null) {
						try {
							JSONObject jObject = new JSONObject(data);
							return jObject.getLong("user_id");
						} catch (JSONException e) {
							return 0L;
						}
					}
				}
			}
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Only a positive id counts as success, so a server reply of 0 takes the failure
			// branch.
			if (result != null && result > 0L) {

				//设置注册用户的id
				SharedConfiger.saveLongValue(context, "userId", result);

				// When doCollect is 1, it becomes 2 and isLoginOk is set false again before the
				// Activity closes.
				if (WebViewActivity.doCollect == 1) {//关注
					WebViewActivity.doCollect = 2;
					SharedConfiger.saveBoolean(context, (new ComConstant()).isLoginOk, false);
				}
				context.finish();

			} else {
				// On failure the user id and the token are reset both in preferences and on
				// qxtExchange, and the nickname and isLoginOk with them.
				SharedConfiger.saveLongValue(context, "userId", 0L);
				YBYApp.qxtExchange.setToken("");
				SharedConfiger.saveString(context, (new ComConstant()).token, "");
				SharedConfiger.saveString(context, (new ComConstant()).loginName, "");
				SharedConfiger.saveBoolean(context, (new ComConstant()).isLoginOk, false);
				Toast.makeText(context, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法 1.onComplete
	 * 完成认证后的回调，此处解析json，获得openid
	 * 2.onError 认证发生错误时的回调 3.onCancel 取消认证时的回调
	 * @ClassName: BaseUiListener
	 * 
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object shows a failure dialog and returns, so
			// neither QQLogin nor doComplete runs.
			if (null == response) {
				QQUtil.showResultDialog(context, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				QQUtil.showResultDialog(context, "返回为空", "登录失败");
				return;
			}
			//用返回的openid和token登录服务器
			QQLogin mqqLogin = new QQLogin(jsonResponse);
			// QQLogin reads openid and access_token straight from the response, so it does not
			// depend on doComplete running first.
			mqqLogin.execute();
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			QQUtil.toastMessage(context, "授权错误");
			QQUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			QQUtil.toastMessage(context, "取消授权");
			QQUtil.dismissDialog();
			// Unlike onError, a cancel also dismisses LoginActivity's dialog.
			LoginActivity.mDialogDismiss();
		}
	}
}
