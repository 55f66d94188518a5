/*
 * setMovieResource decodes the GIF once and resets the start time. onDraw picks the frame from the
 * elapsed uptime modulo the GIF's duration, then invalidates itself so it is drawn again. Once a
 * GIF is set, the view takes the GIF's own size.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF from res/raw in a loop, frame by frame through Movie.
 */
public class MyGifView extends View {

	private Movie movie;
	private long movieStart;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		movie = Movie.decodeStream(is);
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(movie.width(), movie.height());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// movieStart of 0 means not yet started, so the first draw sets the clock.
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// For example, a duration of 1000 with 2350 ms elapsed shows time 350; a duration of 0
		// stays on time 0 and avoids a modulo by zero.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, 0, 0);
		// Invalidating inside onDraw keeps the animation running for as long as the view is drawn.
		invalidate();
	}
}
