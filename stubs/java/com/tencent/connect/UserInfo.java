// Stand-in for the QQ sign-in SDK (not served by any registry): getUserInfo answers at once with {"nickname": UserInfo.nickname}, a field a test may set.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {
	public static String nickname = "QQ用户";

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onComplete(new JSONObject(Collections.singletonMap("nickname", nickname)));
	}
}
