/*
 * Places child 0 in a corner and the other children on a quarter arc around it. They start GONE
 * after inflation, and clicking child 0 toggles them.
 */
package com.quavemex.horticulture.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavemex.horticulture.R;

/**
 * 弧形菜单：第一个子View是主按钮，放在position指定的角上（0左上 1左下 2右上 3右下）；
 * 点主按钮展开或收起其余子View，它们排在半径为radius的四分之一圆弧上
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

	private int mPosition;
	private int mRadius;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcMenu);
		// Defaults to position 3 and to a radius of 100 dp, converted to pixels with the screen
		// density.
		mPosition = a.getInt(R.styleable.ArcMenu_position, 3);
		mRadius = a.getDimensionPixelSize(R.styleable.ArcMenu_radius,
				(int) (100 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setOnClickListener(this);
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Children are measured first so onLayout can read their measured sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (i > 0) {
				// Items 1..count-1 are spread evenly from 0 to 90 degrees. With 4 children the
				// step is 45, so the items sit at 0, 45 and 90; with only 2 children the single
				// item sits at 0.
				double angle = count > 2 ? Math.PI / 2 / (count - 2) * (i - 1) : 0;
				// Angle 0 puts an item radius pixels vertically off the corner, and 90 degrees
				// puts it radius pixels horizontally off.
				x = (int) (mRadius * Math.sin(angle));
				y = (int) (mRadius * Math.cos(angle));
			}
			// Positions 2 and 3 mirror x from the right edge, and odd positions mirror y from the
			// bottom edge.
			int left = mPosition >= 2 ? getMeasuredWidth() - cw - x : x;
			int top = mPosition % 2 == 1 ? getMeasuredHeight() - ch - y : y;
			child.layout(left, top, left + cw, top + ch);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(child.getVisibility() == VISIBLE ? GONE : VISIBLE);
		}
	}
}
