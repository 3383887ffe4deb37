// Stand-in for the QQ sign-in SDK (not served by any registry): the session Tencent hands to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
	public String accessToken;
	public String openId;
}
