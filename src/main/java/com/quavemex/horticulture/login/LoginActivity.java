/*
 * Screen that signs a user in through WeChat, QQ or Weibo and then registers the device with the
 * server. WeChat and QQ taps are passed to WeixinLoginUtil and QQLoginUtil. A Weibo authorization
 * comes back to AuthListener, which stores the token and starts SinaLogin and GetSinaName.
 * SinaLogin logs in with the Weibo uid and token, saves the session token and starts SubmitDevice,
 * whose user id decides whether the login is kept or cleared. The static _this and mDialog let
 * helper classes close the most recently created screen and its progress dialog.
 */
package com.quavemex.horticulture.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.MyFragment;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.DeviceInfo;
import com.quavemex.horticulture.login.sinaweibo.AccessTokenKeeper;
import com.quavemex.horticulture.login.sinaweibo.Constants;
import com.quavemex.horticulture.login.sinaweibo.LoginButton;
import com.quavemex.horticulture.login.sinaweibo.LoginoutButton;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.quavemex.util.PropertyParse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Set in onCreate and used by the static methods and the inner tasks; a later instance
	 * replaces it, and nothing here clears it.
	 */
	private static LoginActivity _this;
	private LinearLayout wx_login_lin, qq_login_lin;
	private HorticultureApplication YBYApp;
	/**
	 * Static so finishActivity and mDialogDismiss can reach it without an instance; each WeChat
	 * tap reassigns it to what getCMCPSystemDialog returns.
	 */
	private static CMCPSystemDialog mDialog;
	private QQLoginUtil loginUtil;
	private RelativeLayout ll_back_menu;
	/** 微信登陆 **/
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		YBYApp = (HorticultureApplication) getApplicationContext();

		setContentView(R.layout.activity_login);
		api = WXAPIFactory.createWXAPI(this, new ComConstant().appId_weixin);
		LogUtil.sIsLogEnable = true;
		mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		// findView must come after api and mAuthInfo are created, because it hands mAuthInfo to
		// the Weibo button and calls into api. onClick must come after findView, because it
		// attaches listeners to the views findView looks up.
		findView();
		onClick();
		// The QQ helper gets this screen and the application object; onActivityResult passes
		// results to it whenever no Weibo button is pending.
		loginUtil = new QQLoginUtil();
		loginUtil.init(_this, YBYApp);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		wx_login_lin = (LinearLayout) findViewById(R.id.wx_login_lin);
		qq_login_lin = (LinearLayout) findViewById(R.id.qq_login_lin);
		ll_back_menu = (RelativeLayout) findViewById(R.id.rl_add_title);
		login_button_style2 = (LoginButton) findViewById(R.id.login_button_style2);
		login_button_style2.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		login_button_style2.setStyle(3);
		// The external listener only records the tapped button, and only while online, so that
		// onActivityResult routes the next result to it.
		login_button_style2.setExternalOnClickListener(mButtonClickListener);
		api.isWXAppInstalled();
	}

	private void onClick() {
		/** 退出 **/
		ll_back_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reset on every exit through the back menu, before the stored session is checked.
				MyFragment.canLongin = false;

				// isLoginOk is forced true only when a non-empty token and a positive userId are
				// both stored; otherwise it is left as it was.
				String taken = SharedConfiger.getString(_this, new ComConstant().token);
				if (taken != null && !taken.equals("")
						&& SharedConfiger.getLongValue(_this, "userId", 0l) > 0l) {
					SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, true);
				}
				finish();
			}
		});
		/** 微信登陆 **/
		wx_login_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (YBYApp.netWorkUtil.isNetworkConnected()) {
					// The progress dialog can be cancelled by touching outside it or by pressing
					// back.
					mDialog = CMCPSystemDialog.getCMCPSystemDialog(_this, CMCPSystemDialog.DIALOG_ANIMATION, true);
					mDialog.setCanceledOnTouchOutside(true);
					mDialog.setCancelable(true);
					mDialog.show();
					// When WXLogin returns false the dialog is dismissed at once. On true it stays
					// up until finishActivity, mDialogDismiss, onStop or onDestroy dismisses it.
					boolean isInstall = new WeixinLoginUtil(LoginActivity.this).WXLogin();
					if (!isInstall) {
						mDialog.dismiss();
					}
				} else {
					Toast.makeText(_this, new ComConstant().noNetwork, Toast.LENGTH_SHORT).show();
				}
			}
		});
		/** QQ登陆 **/
		qq_login_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (YBYApp.netWorkUtil.isNetworkConnected()) {
					// QQ gets no progress dialog here; the helper starts its login itself.
					loginUtil.onClickLogin();
				} else {
					Toast.makeText(_this, new ComConstant().noNetwork, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// =======登陆新浪=======================
	private LoginButton login_button_style2;
	/**
	 * Set by the external click listener and cleared after the first activity result it receives,
	 * so it takes exactly one result.
	 */
	private Button mCurrentClickedButton;
	private AuthInfo mAuthInfo;
	/**
	 * 登录按钮的监听器，接收授权结果。
	 */
	private AuthListener mLoginListener = new AuthListener();
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When offline the button is not recorded, so any result that arrives later goes to
			// the QQ helper instead.
			if (YBYApp.netWorkUtil.isNetworkConnected()) {
				// Only Button views are recorded; any other view leaves the previous value in
				// place.
				if (v instanceof Button) {
					mCurrentClickedButton = (Button) v;
				}
			} else {
				Toast.makeText(_this, new ComConstant().noNetwork, Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Posts this device's details to the login action and turns the reply into a user id, with 0
	 * standing for every kind of failure.
	 */
	class SubmitDevice extends AsyncTask<Void, String, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			ComMethod com = new ComMethod();
			DeviceInfo deviceInfo = com.setDeviceInfo(_this);
			HttpSendRequest send = new HttpSendRequest(_this);
			send.setTimeOut(5000);
			send.setHttpType(HttpSendRequest.HTTP_POST);
			send.setAction("/Horticulture/Account/M_Login");
			send.setPostData(deviceInfo);
			// The reply data is read as JSON text holding a user_id number; for example
			// {"user_id":42} yields 42.
			Resp<String> resp = YBYApp.qxtExchange.sendGetorPost(send, String.class);
			if (resp != null) {
				if (resp.getState()) {
					if (resp.getData() != null) {
						String data = resp.getData();
						JSONObject item;
						// A missing or non-numeric user_id throws JSONException, which falls
						// through to the final return of 0.
						try {
							item = new JSONObject(data);
							return item.getLong("user_id");
						} catch (JSONException e) {
						}

					}
				}

			}
			// A null response, a false state, null data and parse errors all end here.
			return 0l;
		}

		@Override
		protected void onPostExecute(Long result) {
			// A positive id is stored and marks the login done; anything else wipes userId, the
			// token (in qxtExchange and in storage), the nickname and isLoginOk.
			if (result != null && result > 0l) {
				SharedConfiger.saveLongValue(_this, "userId", result);
				SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, true);
				// When doCollect is 1 it moves to 2, and isLoginOk is written back to false right
				// after being set true, so this path ends with isLoginOk false.
				if (WebViewActivity.doCollect == 1) {
					WebViewActivity.doCollect = 2;
					SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, false);
				}
				// Only success closes the screen; on failure it stays open for another try.
				_this.finish();
			} else {
				SharedConfiger.saveLongValue(_this, "userId", 0l);
				YBYApp.qxtExchange.setToken("");
				SharedConfiger.saveString(_this, new ComConstant().token, "");
				SharedConfiger.saveString(_this, new ComConstant().loginName, "");
				SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, false);
				Toast.makeText(_this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A clicked Weibo button takes the next result; without one it is handed to the QQ helper.
		if (mCurrentClickedButton != null) {
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
			} else if (mCurrentClickedButton instanceof LoginoutButton) {
				((LoginoutButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode,
						data);
			}
			mCurrentClickedButton = null;
		} else {
			loginUtil.handleLoginActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 登陆成功结束LoginActivity
	 */
	public static void finishActivity() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		_this.finish();
	}

	public static void mDialogDismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		mDialogDismiss();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back repeats the back-menu exit check but does not reset MyFragment.canLongin; the key
		// event still goes on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String taken = SharedConfiger.getString(_this, new ComConstant().token);
			if (taken != null && !taken.equals("")
					&& SharedConfiger.getLongValue(_this, "userId", 0l) > 0l) {
				SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, true);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录认证的监听器
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Only a non-null token with a valid session goes on; otherwise nothing happens and
			// any progress dialog is left as it is.
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new Date(accessToken.getExpiresTime()));

				// The Weibo token is stored through AccessTokenKeeper before the server login
				// starts.
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
				// The two tasks run independently; GetSinaName stores the nickname and sets
				// isLoginOk only while the token that a successful SinaLogin stores is there.
				new SinaLogin(accessToken).execute();
				new GetSinaName(accessToken.getToken(), accessToken.getUid()).execute();

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			mDialogDismiss();
		}
	}

	/**
	 * Fetches the Weibo user's profile with the token and uid, and stores the returned screen name
	 * as the login name.
	 */
	class GetSinaName extends AsyncTask<Void, Void, String> {
		String openid;
		String token;

		public GetSinaName(String token, String openid) {
			this.openid = openid;
			this.token = token;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Builds the users/show.json address on the oauthUrl base read from properties,
			// passing the token and uid as query parameters.
			String urlweibo = PropertyParse.parse("oauthUrl") + "/2/users/show.json?access_token=" + token
					+ "&uid=" + openid;
			return new ComMethod().getHtmlContent(urlweibo);
		}

		@Override
		protected void onPostExecute(String sWeiboResult) {
			// Null or empty reply text skips parsing and changes nothing.
			if (sWeiboResult != null && sWeiboResult.length() > 0) {
				JSONObject sWeiboResultJson;
				try {
					sWeiboResultJson = new JSONObject(sWeiboResult);
					if (sWeiboResultJson.has("screen_name")) {
						// For a screen_name of "abc", the stored login name becomes "abc(微博)".
						String nickname = sWeiboResultJson.getString("screen_name");
						if (nickname != null) {
							SharedConfiger.saveString(LoginActivity.this, new ComConstant().loginName, nickname + "(微博)");
							String taken = SharedConfiger.getString(_this, new ComConstant().token);
							// Set only if SinaLogin has already stored a non-empty token; if this
							// task finishes first, it leaves the flag untouched.
							if (taken != null && !taken.equals("")) {
								SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, true);
							}
						}

					}
				} catch (Exception e) {
					// A malformed reply only dismisses the dialog and logs, because the parse
					// fails before anything is saved.
					mDialogDismiss();
					Log.d("", "微博获取token解析异常");
				}

			}
			super.onPostExecute(sWeiboResult);
		}

	}

	/**
	 * Logs in to the server with the Weibo uid as account code and the token as password,
	 * reporting success as a Boolean.
	 */
	class SinaLogin extends AsyncTask<String, Void, Boolean> {
		Oauth2AccessToken accessToken;

		public SinaLogin(Oauth2AccessToken accessToken) {
			super();
			this.accessToken = accessToken;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				String AccountCode = accessToken.getUid();// uid
				String Password = accessToken.getToken();// token;
				// A form-style string made of accountCode, password, loginType=4, clientType=2 and
				// grant_type=password.
				String loginTemp = "accountCode=" + AccountCode + "&password=" + Password
						+ "&loginType=4" + "&clientType=2&grant_type=password";
				flag = YBYApp.qxtExchange.LoginUser(loginTemp, _this);
			} catch (Exception e) {
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			if (aBoolean) {
				// The token now held by qxtExchange is copied to storage before SubmitDevice runs,
				// and SubmitDevice's failure path clears both copies.
				String token = YBYApp.qxtExchange.getToken();
				SharedConfiger.saveString(_this, new ComConstant().token, token);
				new SubmitDevice().execute();
			} else {
				Toast.makeText(_this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
			}

		}

	}

	// ==========================================
}
