// Stand-in for the SlidingMenu library (not served by any registry): only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu (behind) under the content (above). Open: the content is moved right by the menu width
 * (own width less the behind offset) and the menu is visible. It opens and closes at once, so
 * fade degree and behind scroll scale have nothing to act on.
 */
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;

	private final FrameLayout behind, above;
	private Drawable shadow;
	private int shadowWidth, behindOffset, touchMode;
	private float downX;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(INVISIBLE);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	/** Only LEFT is laid out. */
	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(Drawable d) {
		shadow = d;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float f) {
	}

	public void setBehindScrollScale(float f) {
	}

	/** 0: a swipe from the left margin opens the menu, 1: a swipe anywhere, 2: no swipe. */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void toggle() {
		setOpen(!open);
	}

	public void showMenu() {
		setOpen(true);
	}

	public void showContent() {
		setOpen(false);
	}

	private void setOpen(boolean o) {
		open = o;
		behind.setVisibility(o ? VISIBLE : INVISIBLE);
		above.setTranslationX(o ? behindWidth() : 0);
		invalidate();
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(0, widthSpec), h = getDefaultSize(0, heightSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		above.layout(0, 0, r - l, b - t);
		above.setTranslationX(open ? behindWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null) {
			shadow.setBounds(behindWidth() - shadowWidth, 0, behindWidth(), getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return onTouch(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		onTouch(e);
		return true;
	}

	// Open: a tap on the content closes the menu. Closed: a swipe right opens it, as the touch mode allows.
	private boolean onTouch(MotionEvent e) {
		boolean onContent = e.getX() >= behindWidth();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			return open && onContent;
		// The menu jumps open once the finger passes the touch slop; the real SlidingMenu drags
		// the content with the finger and animates it.
		case MotionEvent.ACTION_MOVE:
			float margin = 20 * getResources().getDisplayMetrics().density;
			if (!open && touchMode != 2 && (touchMode == 1 || downX < margin)
					&& e.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showMenu();
				return true;
			}
			return false;
		// An open menu closes only on a tap on the content; the real library also lets a leftward
		// drag close it.
		case MotionEvent.ACTION_UP:
			if (open && onContent && downX >= behindWidth()) {
				showContent();
			}
			return false;
		default:
			return false;
		}
	}
}
