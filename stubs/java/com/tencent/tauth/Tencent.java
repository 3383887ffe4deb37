// Stand-in for the QQ sign-in SDK (not served by any registry): login starts nothing; the caller's onActivityResult(10100, 10101, intent) hands the identity back, with extra "response" = JSON {openid, access_token, expires_in} (onComplete) or extra "error" = message (onError); any other result code, e.g. RESULT_CANCELED, is onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final int REQUEST_LOGIN = 10100, RESULT_LOGIN = 10101;
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return 0;
	}

	public void logout(Context context) {
		token.accessToken = null;
		token.openId = null;
	}

	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Reports a cancelled login; a completed one (RESULT_LOGIN) is parsed by handleResultData. */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode == REQUEST_LOGIN && resultCode != RESULT_LOGIN) {
			listener.onCancel();
		}
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			listener.onCancel();
		} else if (data.hasExtra("error")) {
			listener.onError(new UiError(-1, data.getStringExtra("error")));
		} else {
			try {
				listener.onComplete(new JSONObject(data.getStringExtra("response")));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage()));
			}
		}
	}
}
