/*
 * Plain Button with only the attribute constructor, so it can be inflated from XML; forwarded
 * activity results are ignored.
 */
package com.quavemex.horticulture.login.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Weibo logout button; no layout of this app places it, so it takes no results.
 */
public class LoginoutButton extends Button {
    public LoginoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
