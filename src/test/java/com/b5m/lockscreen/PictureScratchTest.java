package com.b5m.lockscreen;

import static org.junit.Assert.*;
import android.app.Activity;
import android.graphics.Movie;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.lockscreen.view.MyGifView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScratchTest {
	@Test
	public void gif() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingProgressDialog d = new LoadingProgressDialog(a);
		d.show();
		d.onWindowFocusChanged(true);
		MyGifView v = (MyGifView) d.findViewById(R.id.gif_loading);
		java.lang.reflect.Field f = MyGifView.class.getDeclaredField("movie"); f.setAccessible(true);
		Movie m = (Movie) f.get(v);
		System.out.println("MOVIE " + m + (m == null ? "" : " " + m.width() + "x" + m.height() + " d=" + m.duration()));
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
		v.measure(0, 0); v.layout(0, 0, 40, 40);
		v.draw(new android.graphics.Canvas(b));
		System.out.println("PIX " + Integer.toHexString(b.getPixel(26, 16)) + " " + Integer.toHexString(b.getPixel(5, 16)));
	}
}
