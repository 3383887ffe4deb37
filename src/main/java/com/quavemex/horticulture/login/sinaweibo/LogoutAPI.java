/*
 * Revokes a Weibo OAuth2 authorization by posting to the revoke endpoint through request helpers
 * inherited from AbsOpenAPI.
 */
package com.quavemex.horticulture.login.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
    /**
     * 创建 LogoutAPI 对象
     *
     * @param context     Activity 上下文环境
     * @param appKey      应用的 appKey
     * @param accessToken 用户认证的 Token
     */
    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        // Returns at once, and the outcome reaches listener; the parameters are built from the
        // inherited mAppKey.
        requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
    }
}
