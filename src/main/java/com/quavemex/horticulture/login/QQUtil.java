/*
 * Static UI helpers for the QQ login flow; the last result dialog is kept in a static field so
 * that it can be closed later.
 */
package com.quavemex.horticulture.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

/**
 * QQ登录用到的提示：结果对话框与Toast
 */
public class QQUtil {
	private static Dialog mDialog;

	public static void showResultDialog(Activity activity, String msg, String title) {
		// A new dialog replaces the stored reference without closing the previous one; its button
		// has no listener, so it only closes the dialog.
		mDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("知道了", null).show();
	}

	public static void toastMessage(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/** Closes the dialog showResultDialog opened last, if any. */
	public static void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
