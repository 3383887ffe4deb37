/*
 * A button that passes clicks to an external listener and turns the result Intent of an
 * authorisation into calls on a WeiboAuthListener. The host activity must forward its
 * onActivityResult here, since nothing else triggers the listener. The AuthInfo passed in is not
 * kept.
 */
package com.quavemex.horticulture.login.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo login button. A click runs the external listener; the authorisation result comes back
 * through the activity's onActivityResult: RESULT_OK with the extras uid, access_token and
 * expires_in (Strings) goes to onComplete, RESULT_OK with an extra "error" to onWeiboException,
 * anything else to onCancel.
 */
public class LoginButton extends Button implements View.OnClickListener {
    private WeiboAuthListener mAuthListener;
    private View.OnClickListener mExternalOnClickListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button is its own click listener, so a later setOnClickListener call would bypass
        // the external listener.
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        mAuthListener = authListener;
    }

    /** The look comes from the layout. */
    public void setStyle(int style) {
    }

    public void setExternalOnClickListener(View.OnClickListener listener) {
        mExternalOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mExternalOnClickListener != null) {
            mExternalOnClickListener.onClick(v);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener from setWeiboAuthInfo, every result is dropped.
        if (mAuthListener == null) {
            return;
        }
        // requestCode is never checked, so any result forwarded here is treated as the
        // authorisation answer.
        if (resultCode != Activity.RESULT_OK || data == null) {
            mAuthListener.onCancel();
        } else if (data.hasExtra("error")) {
            mAuthListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            // The Bundle passed on holds all the extras, not only uid, access_token and
            // expires_in.
            mAuthListener.onComplete(data.getExtras());
        }
    }
}
