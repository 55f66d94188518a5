/*
 * Pages through album entries in a ViewPager. Each page is inflated from `item_album`, filled with
 * a placeholder bitmap, the album name and its description, and added to the pager container. Data
 * comes from the static `AlbumImages.albumItems` when it has entries and from `localAlbumItems`
 * otherwise. getCount and instantiateItem apply the same rule, so page positions always index the
 * same list. setPrimaryItem tracks the page now in front.
 */
package com.b5m.lockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.lockscreen.tasks.BitmapWorkerTask;
import com.b5m.lockscreen.view.AlbumLayout;
import com.b5m.utility.AlbumImages;

import java.util.HashSet;
import java.util.Set;

public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private View currentView;
	private Set<BitmapWorkerTask> tasks;
	private AlbumLayout albumLayout;
	private ViewPager viewPager;
	/**
	 * A single bitmap decoded once in the constructor and shown on every page until its real image
	 * is set.
	 */
	private Bitmap placeholder;
	private boolean firstEnter = true;

	

	@Override
	public int getCount() {
		return (AlbumImages.albumItems.size() > 0 ? AlbumImages.albumItems.size()
				: AlbumImages.localAlbumItems.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page itself as its key object, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.item_album, null);
		final ImageView imageView = (ImageView) v.findViewById(R.id.album_detail);

		final ImageView check = (ImageView) v.findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		final TextView nameView = (TextView) v.findViewById(R.id.album_title);
		final TextView descView = (TextView) v.findViewById(R.id.album_description);
		imageView.setImageBitmap(placeholder);
		// Index 0 puts each new page at the front of the container's child order.
		container.addView(v, 0);
		AlbumInfoItem item = AlbumImages.albumItems.size() > 0 ? AlbumImages.albumItems
				.get(position) : AlbumImages.localAlbumItems.get(position);
		// The image view is tagged with the picture address, so code that later loads the image
		// can match the view to its URL.
		imageView.setTag(item.pic);
		nameView.setText(item.name);
		descView.setText(item.description);
		
		
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public View getCurrentView() {
		return currentView;
	}

	public ViewPagerAdapter(AlbumLayout albumLayout, ViewPager viewPager) {
		this.albumLayout = albumLayout;
		this.viewPager = viewPager;
		context = albumLayout.getContext();
		inflater = LayoutInflater.from(context);
		tasks = new HashSet<BitmapWorkerTask>();
		Drawable draw = albumLayout.getContext().getResources()
				.getDrawable(R.drawable.item_default);
		// The cast needs the `item_default` drawable to be a bitmap; any other drawable type
		// throws ClassCastException here.
		placeholder = ((BitmapDrawable) draw).getBitmap();

	}

	public void checkFirstEnter() {
		if (firstEnter) {
			firstEnter = false;
		}
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// Called by the pager whenever the front page changes, so getCurrentView reflects the
		// latest selection.
		currentView = (View) object;
	}

	public void cancelAllTasks() {
		if (tasks != null) {
			for (BitmapWorkerTask task : tasks) {
				// cancel(false) lets a task that is already running finish and only stops ones
				// that have not started.
				task.cancel(false);
			}
		}
	}

}
