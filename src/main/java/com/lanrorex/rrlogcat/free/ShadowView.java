/*
 * Draws a red line along the top of its content area and, near the bottom, a band of dark
 * horizontal lines whose opacity fades downward, giving a shadow edge. onSizeChanged works out the
 * content area from the padding, and onDraw always draws the depth-6 band through drawShadow.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {
	/**
	 * Padding is read once while the view is built, after the View constructor has applied it.
	 */
	int paddingLeft = getPaddingLeft();
	int paddingTop = getPaddingTop();
	int paddingRight = getPaddingRight();
	int paddingBottom = getPaddingBottom();
	Paint shadowPaint;
	int contentWidth;
	int contentHeight;
	/**
	 * Distance in pixels from the content bottom up to the first shadow row.
	 */
	int shadowSize = 8;
	float[] alphaSteps = new float[] {0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1.0f};

	public ShadowView(Context context) {
		super(context);
		init(null, 0);
	}

	public ShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setStrokeWidth(1);
		shadowPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The content size is the view size minus padding; for example, width 200 with 10 px of
		// padding on each side gives 180.
		contentWidth = w - paddingLeft - paddingRight;
		contentHeight = h - paddingTop - paddingBottom;
	}

	void drawShadow(Canvas canvas, int depth) {
		// Depth sets the number of rows: 3 for depth 3, 6 for depth 6, one for any other value.
		// With contentHeight 100 the rows start at y 92, so depth 6 covers y 92 to 97.
		switch(depth) {
		case 3 : 
			shadowPaint.setColor(0xcc000000);
			canvas.drawLine(0, contentHeight - shadowSize, contentWidth, contentHeight-shadowSize, shadowPaint);
			// Alpha drops from 0xcc to 0x88 to 0x22 over the three rows.
			shadowPaint.setColor(0x88000000);
			canvas.drawLine(0, contentHeight-shadowSize + 1, contentWidth, contentHeight-shadowSize+1, shadowPaint);
			shadowPaint.setColor(0x22000000);
			canvas.drawLine(0, contentHeight-shadowSize + 2, contentWidth, contentHeight-shadowSize+2, shadowPaint);
			break;
		
			
		case 6 : 
			shadowPaint.setColor(0xcc000000);
			canvas.drawLine(0, contentHeight - shadowSize, contentWidth, contentHeight-shadowSize, shadowPaint);
			shadowPaint.setColor(0x66000000);
			canvas.drawLine(0, contentHeight-shadowSize + 1, contentWidth, contentHeight-shadowSize+1, shadowPaint);
			shadowPaint.setColor(0x55000000);
			canvas.drawLine(0, contentHeight-shadowSize + 2, contentWidth, contentHeight-shadowSize+2, shadowPaint);
			shadowPaint.setColor(0x44000000);
			canvas.drawLine(0, contentHeight-shadowSize + 3, contentWidth, contentHeight-shadowSize+3, shadowPaint);
			shadowPaint.setColor(0x33000000);
			canvas.drawLine(0, contentHeight-shadowSize + 4, contentWidth, contentHeight-shadowSize+4, shadowPaint);
			shadowPaint.setColor(0x22000000);
			canvas.drawLine(0, contentHeight-shadowSize + 5, contentWidth, contentHeight-shadowSize+5, shadowPaint);
			break;
		default:
			shadowPaint.setColor(0xcc000000);
			canvas.drawLine(0, contentHeight - shadowSize, contentWidth, contentHeight-shadowSize, shadowPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The top line is drawn in red at alpha 0xcc before the shadow band.
		shadowPaint.setColor(0xccff0000);
		canvas.drawLine(0, 0, contentWidth, 0, shadowPaint);
		
		// Depth is fixed at 6 here, so onDraw never uses the other branches of drawShadow.
		drawShadow(canvas,6);

	}
}
