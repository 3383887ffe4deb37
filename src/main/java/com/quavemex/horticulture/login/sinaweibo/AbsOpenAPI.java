/*
 * Base for Weibo open API classes; only the app key is kept, and the context and token are
 * ignored.
 */
package com.quavemex.horticulture.login.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls. Every request is answered with a WeiboException and nothing is
 * sent.
 */
public abstract class AbsOpenAPI {
    protected String mAppKey;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAppKey = appKey;
    }

    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // The listener gets an exception naming the URL at once, on the calling thread; with no
        // listener, the call does nothing.
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo open API not available: " + url));
        }
    }
}
