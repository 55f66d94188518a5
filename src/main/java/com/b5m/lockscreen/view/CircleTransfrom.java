/*
 * Crops a bitmap to a centered circle as a Picasso transformation. An opaque disc is drawn as a
 * mask, the source is drawn centered on a second square bitmap, and the mask is composited over
 * it. The source and the mask are recycled, so the caller gets a new bitmap back and must not
 * reuse the input.
 */
package com.b5m.lockscreen.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.squareup.picasso.Transformation;

/**
 * use picasso library to get a circle drawable
 */
public class CircleTransfrom implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		if(source == null)
		{
			return null;
		}
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }

        // Radius is half the shorter side, so a 200x100 source gives radius 50 and a 100x100
        // output; an odd side loses a pixel (101 gives 50).
        int radius = (width <= height? width:height)/2;
        int paintColor = 0xFFFF0000;

        // draw circle
        Bitmap circleBitmap = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        canvas.drawCircle(radius, radius, radius, paint);
      
        // DST_IN keeps the drawn source only where the mask disc is opaque, so everything outside
        // the circle becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // draw circle image
        Bitmap desImg = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(desImg);

        // Centers the source in the square: a 200x100 source with radius 50 is drawn at (-50, 0),
        // cropping 50 pixels from each side.
        canvas2.drawBitmap(source, radius - width / 2f, radius - height / 2f, null);
        canvas2.drawBitmap(circleBitmap, 0, 0, paint);

        // recycle bitmap
        source.recycle();
        circleBitmap.recycle();

        return desImg;
	}

	@Override
	public String key() {
		return null;
	}

}
