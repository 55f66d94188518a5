/*
 * Decodes images shrunk toward a requested size from a file path or a stream, maps image URLs to
 * flat file names, and keeps two static album-item lists shared by all callers. Each decoder first
 * reads only the bounds, asks calculateInSampleSize for a shrink factor, then decodes again with
 * that factor.
 */
package com.b5m.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.model.AlbumInfoItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class AlbumImages {
	
	public static ArrayList<AlbumInfoItem> albumItems = new ArrayList<AlbumInfoItem>();
	public static ArrayList<AlbumInfoItem> localAlbumItems = new ArrayList<AlbumInfoItem>();
	
	
	public static String albumExistInLocal(String imgUrl){
		for(AlbumInfoItem item:localAlbumItems){
		}
		return "";
	}
    /**
     * Returns the larger of the rounded height and width ratios, or 1 if the image already fits or
     * both ratios round to 1. Example: 1200x800 with a 400x400 target gives ratios 3 and 2, so 3;
     * 500x400 gives 1.25, which rounds to 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            if (heightRatio > 1 || widthRatio > 1) {
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromLocalPath(String PathName, int reqWidth, int reqHeight) {
    	Bitmap bitmap = null; 
    	try {
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
	        // This pass only fills outWidth and outHeight and yields no bitmap, so the sample size
	        // can be chosen before any pixels are decoded.
	        options.inJustDecodeBounds = true;
	        bitmap = BitmapFactory.decodeFile(PathName, options);
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	        options.inJustDecodeBounds = false;
	        bitmap = BitmapFactory.decodeFile(PathName, options);
    	}
    	catch (OutOfMemoryError e) {
    	}
    	// Null when the file cannot be decoded or memory runs out, because the OutOfMemoryError is
    	// swallowed.
    	return bitmap;
    }


	public static Bitmap decodeSampledBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// The whole stream is buffered so the same bytes can serve both the bounds pass and
			// the real decode; readStream also closes the stream.
			final  byte[] data=readStream(in);
			if(data != null){
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length,options); 
				options.inSampleSize =AlbumImages.calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
	            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
	
	public static String generateLocalPath(String imageUrl) {
		if( imageUrl == null || imageUrl.equals("") )
			return "";
		String localPath = imageUrl.substring(0,imageUrl.lastIndexOf("."));
		localPath = localPath.replaceAll("\\/", "_" );
		localPath = localPath.replaceAll("\\:", "_" );
		localPath = localPath.replaceAll("\\.", "_" );
		localPath += imageUrl.substring(imageUrl.lastIndexOf("."),imageUrl.length());
		return localPath;
	}
	public static byte[] readStream(InputStream inStream) throws IOException {
	    ByteArrayOutputStream outSteam   = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = -1;
	    try {
	        // Copies in 1024-byte chunks until read reports end of stream; the finally block
	        // closes the input even when a read fails.
	        while( (len=inStream.read(buffer)) != -1) {
	            outSteam.write(buffer, 0, len);
	        }
	    } finally {
	        inStream.close();
	    }
	    outSteam.close();
	    return outSteam.toByteArray();
	} 
	
	public static void setBlurBg(final ViewGroup container) {
		ImageView imageViewBg = (ImageView)container.findViewById(R.id.iv_bg);
		int size = AlbumImages.localAlbumItems.size();
		if( size > 0 ) {
			Random random = new Random();
			AlbumInfoItem tempAlbum = AlbumImages.localAlbumItems.get(random.nextInt(size));
		}
		
	}
	
	
}
