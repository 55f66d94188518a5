/*
 * Spinner view that draws a stroked circle of radius 30 whose sweep-gradient shader turns 5
 * degrees per frame. onDraw rotates the shader and calls invalidate, so it redraws continuously.
 * setLoaction moves the center to the middle of the area below the content view's top and rebuilds
 * the shader there. The constructors cast the context to Activity, so only an Activity context
 * works.
 */
package com.b5m.lockscreen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.b5m.utility.B5MDisplayHelper;

public class CustomProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Shader sweepShader;
	private float rotation;
	private float centerX = 50;
	private float centerY = 50;
	private Matrix matrix = new Matrix();
	private Activity activity;

	public CustomProgressBar(Context context) {
		super(context);
		activity = (Activity) context;
		initPaint();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initPaint();
	}
	
	private int getContentPosition()
	{
		Rect rect = new Rect(); 
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect); 
		// Returns the content view's top offset within the window, which setLoaction subtracts
		// from the screen height.
		return window.findViewById(android.R.id.content).getTop();
	}

	private void initPaint()
	{
		// Both stops are 0.7, so the first color fills the first 70% of the turn and the second
		// the rest, with a hard edge between them.
		sweepShader = new SweepGradient(centerX, centerY, new int[] { 0x66FE841D,
				0xFFFF6D00 }, new float[] { 0.7f, 0.7f });
		
		paint.setShader(sweepShader);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
        matrix.setRotate(rotation, centerX,
				centerY);
        
		sweepShader.setLocalMatrix(matrix);

		// Wraps at 360, keeping the angle between 0 and 355.
		rotation = rotation + 5;
		if (rotation >= 360) {
			rotation = 0;
		}

		// Asking for another frame from inside onDraw keeps the spin going without a timer.
		invalidate();
		
		canvas.drawCircle(centerX, centerY, 30, paint);
	}
	
	public void setLoaction()
	{
		centerX = B5MDisplayHelper.getScreenWidth() / 2.0f;
		// E.g. screen height 1920 and content top 75 give centerY 922.5.
		centerY = (B5MDisplayHelper.getScreenHeight() -getContentPosition()) /2.0f;
		// The shader fixes its center when built, so it must be rebuilt after centerX and centerY
		// change.
		initPaint();
		invalidate();
	}

}
