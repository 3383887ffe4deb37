/*
 * Draws the image clipped to a rounded rectangle covering the whole view: onDraw rebuilds one
 * reusable Path from the current size and radius, clips the canvas, then lets ImageView paint.
 */
package com.quavemex.miipbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectangleImageView extends ImageView{
	
	private Path clipPath = null;
	private RectF rectF = null;
	private float roundRadius = 15;
	/**
	 * All constructors end here, so clipPath and rectF exist before any onDraw uses them.
	 */
	public RoundRectangleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		clipPath = new Path();
		rectF = new RectF();
	}

	
	public float getRoundRadius() {
		return roundRadius;
	}


	/**
	 * Takes effect on the next draw; no redraw is requested here.
	 */
	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
	}


	public RoundRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		rectF.set(0, 0, w, h);
		clipPath.reset();
		clipPath.addRoundRect(rectF, roundRadius, roundRadius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
