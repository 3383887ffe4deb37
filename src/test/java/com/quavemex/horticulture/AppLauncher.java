/*
 * Starts the launcher screen against the park server and prints what it shows. The output covers
 * the visible non-empty texts of the screen, those of a dialog still showing, and the class of the
 * next screen it started. It asserts nothing.
 */
package com.quavemex.horticulture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavemex.horticulture.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric creates the Application and AppProvider as Android
 * does (see TestHorticultureApplication), then the launcher HomeActivity runs against the
 * stand-in server, and the screen's texts are printed.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		TestServer.ensureRunning();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Forty rounds of about 50 ms each give background work roughly two seconds. Each round
		// idles the main looper once, since the condition is always true, and then sleeps.
		for (int i = 0; i < 40; i++) {
			TestServer.waitFor(() -> true);
			Thread.sleep(50);
		}
		System.out.println("== " + home.getClass().getSimpleName());
		print(home.getWindow().getDecorView(), "");
		// Only the latest dialog is printed, and only if it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		System.out.println("== next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
	}

	private static void print(View v, String indent) {
		// A hidden view skips its whole subtree, and each level of depth adds two spaces of
		// indent.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
