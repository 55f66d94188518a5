/*
 * Picasso transformation that clips a bitmap to a rounded rectangle whose corner radius comes from
 * the constructor or the setter. A null or zero-sized source yields null.
 */
package com.b5m.lockscreen.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

//设置圆角的转换器
public class RoundedCornerTransfrom implements Transformation{
	private int cornerSize;
	
	public RoundedCornerTransfrom(int cornerSize) {
		super();
		this.cornerSize = cornerSize;
	}
	
	@Override
	public String key() {
		return null;
	}

	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
	}
	
	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = null;
		if(source == null){
			return output;
		}else{
			int canvasw = source.getWidth();
			int canvash = source.getHeight();
			if(canvasw > 0 && canvash > 0){
				Bitmap outputTemp = Bitmap.createBitmap(canvasw, canvash, Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(outputTemp);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.RED);
				RectF rect = new RectF(0, 0, canvasw, canvash);
				tempCanvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
				// DST_IN keeps the copied source only where the mask is opaque, so the red never
				// shows and pixels outside the rounded shape become transparent.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				output = Bitmap.createBitmap(canvasw, canvash, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				canvas.drawBitmap(source, 0, 0, null);
				canvas.drawBitmap(outputTemp, 0, 0, paint);
				// Picasso expects the source to be recycled when a new bitmap is returned, and the
				// mask is no longer needed.
				source.recycle();
				outputTemp.recycle();
			}
		}
		return output;
	}
}
