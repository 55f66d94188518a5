package com.b5m.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * Responsible for downloading and caching images.
 * Volley is an HTTP library which makes networking for Android apps easier and most importantly, faster.
 *
 */
public class B5MVolley {

	/** The default tag to use for requests if no tag is specified. */
	private static final String DEFAULT_TAG = "VolleyPatterns";

	/** The directory to save cached image resources */
	private static final String DISK_IMAGE_CACHE_DIR = "photos";

	/** The maximum size of the image cache in bytes. */
	private static final int MAX_IMAGE_CACHE_SIZE = 1024 * 1024 * 100;

	// Global request queue for Volley
	private static RequestQueue requestQueue;

	// Large cache for images so they are not continuously re-downloaded.
	private static ImageLoader imageLoader;

	// Private constructor
	private B5MVolley() {
	}

	public static <T> void addToRequestQueue(Request<T> request) {
		// Set the default tag
		request.setTag(DEFAULT_TAG);

		// Throws IllegalStateException before init or after clear.
		getRequestQueue().add(request);
	}
	
	/**
	 * 添加结果给请求队列
	 * @param req 请求
	 * @param tag 标识（比如屏幕名称）
	 */
	public static <T> void addToRequestQueue(Request<T> req, String tag) {
		// Set the default tag if tag is empty
		req.setTag(B5MStringHelper.isEmpty(tag) ? DEFAULT_TAG : tag);
		// Overrides whatever cache flag the request carried before it is queued.
		req.setShouldCache(true);// 默认都缓存，谁不想缓存，自己设false
		getRequestQueue().add(req);
	}

	/**
	 * 取消待处理的请求
	 * @param tag
	 */
	public static void cancelPendingRequests(Object tag) {
		// Does nothing before init or after clear.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * 取消特定上下文关联的请求
	 * @param context
	 */
	public static void clear(Context context) {
		// Throws NullPointerException before init or on a second call. After this, getRequestQueue
		// and getImageLoader throw until init runs again.
		requestQueue.cancelAll(context);
		requestQueue.stop();
		imageLoader = null;
		requestQueue = null;
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
	/**
	 * 获得图片磁盘缓存的最大字节数
	 * @return
	 */
	private static int getMaxCacheSizeInBytes() {
		// whether sdcard exist
		if (B5MFileHelper.isExistSDCard()){
			// 100 MiB (104,857,600 bytes) with an SD card, or 25 MiB without one.
			return MAX_IMAGE_CACHE_SIZE;
		}else{
			return MAX_IMAGE_CACHE_SIZE/4;
		}
		
	}
	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * Must call init first, so we have the context
	 * 必须先init，从而我们可以获取请求对上下文对象
	 * @param context
	 */
	public static void init(Context context) {
		requestQueue = newRequestQueue(context);
		// The memory class is in MB, and the cache size is in KB: 64 MB gives 1024*64/8 = 8192 KB.
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache, in KB (same unit as sizeOf).利用图片缓存
		int cacheSize = 1024 * memClass / 8;
		// BitmapLruCache is an inner, non-static class, so it needs an enclosing B5MVolley
		// instance. The private constructor allows that here.
		imageLoader = new ImageLoader(requestQueue, new B5MVolley().new BitmapLruCache(cacheSize));
	}

	// 创建使用磁盘缓存的请求队列
	private static RequestQueue newRequestQueue(Context context) {
		// 生成图片加载缓存文件夹
		B5MFileHelper.checkDir(DISK_IMAGE_CACHE_DIR);
		// define cache folder
		File rootCache = new File(B5MFileHelper.getAbsoulteFilePath(DISK_IMAGE_CACHE_DIR));

		HurlStack stack = new HurlStack();
		BasicNetwork network = new BasicNetwork(stack);
		DiskBasedCache cache = new DiskBasedCache(rootCache,getMaxCacheSizeInBytes());
		RequestQueue queue = new RequestQueue(cache,network);
		// Started here, so dispatching begins as soon as init returns.
		queue.start();
		return queue;
	}

	/**
	 * Lib Volley对应实现内存缓存的类，继承与support，并实现ImageCache接口
	 * ，实现图片的缓存
	 */
	public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

		private BitmapSoftRefCache softRefCache;

		public BitmapLruCache(int maxSize) {
			super(maxSize);

			this.softRefCache = new BitmapSoftRefCache();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// Only size evictions move to the soft cache. Explicit removals and replacements are
			// dropped.
			if (evicted == true) {
				this.softRefCache.putBitmap(key, oldValue);
			}
		}

		@Override
		public Bitmap getBitmap(String url) {
			Bitmap bitmap = this.get(url);
			if (bitmap == null) {
				// A soft-cache hit is returned but not put back into the LRU.
				bitmap = softRefCache.getBitmap(url);
			}
			return bitmap;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			this.put(url, bitmap);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Size in KB, the same unit as maxSize. A 100x100 ARGB_8888 bitmap counts as
			// 400*100/1024 = 39, and bitmaps under 1 KB count as 0.
			return (value.getRowBytes() * value.getHeight()) / 1024;
		}

	}

	/**
	 * 缓存图片对应软引用
	 * 内部实现依然借助hashmap，不同的是Value存储的为软引用 SoftReference
	 *
	 */
	public class BitmapSoftRefCache implements ImageCache {

		/**
		 * Has no size limit. Entries are removed only when a read finds the bitmap already
		 * cleared.
		 */
		private LinkedHashMap<String, SoftReference<Bitmap>> softReferences;

		public BitmapSoftRefCache() {
			this.softReferences = new LinkedHashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public Bitmap getBitmap(String url) {
			Bitmap bitmap = null;
			SoftReference<Bitmap> softBitmap = softReferences.get(url);
			if (softBitmap != null) {
				bitmap = softBitmap.get();
				if (bitmap == null) {
					// Drops the cleared reference so the key does not stay in the map.
					softReferences.remove(url);
				}
			}
			return bitmap;
		}

		@Override
		public void putBitmap(String key, Bitmap value) {
			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(value);
			this.softReferences.put(key, softBitmap);
		}

	}
}
