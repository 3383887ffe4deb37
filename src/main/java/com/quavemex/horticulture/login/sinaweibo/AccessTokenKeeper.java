/*
 * Saves the Weibo uid, token and expiry time under three keys of a private preferences file.
 */
package com.quavemex.horticulture.login.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in its own SharedPreferences file.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "sina_weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // commit writes synchronously before returning; its success flag is dropped.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .commit();
    }
}
