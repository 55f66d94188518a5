/*
 * Adapter for the picture grid, used both for the store and for the user's album. Cells keep a
 * ScramebleImageListHolder in their tag and are refilled in updateView. What a tap reports depends
 * on isUseList: the picture id in the store, or the whole item in the album, where a long press is
 * also bound.
 */
package com.b5m.lockscreen.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.utility.ActionManager.OnEventHandlerListener;

/**
 * Grid of pictures. In the store a tap sends event 2 with the picture's "id"; as the user's album
 * (setIsUseList(true)) a tap sends event 2 and a long press event 4, each with the
 * "albumInfoItem".
 */
public class ScramebleImageListAdapter extends TitleListAdapter<AlbumInfoItem> {

	private OnEventHandlerListener listener;
	private boolean isUseList = false;

	public ScramebleImageListAdapter(B5MBaseFragmentActivity activity, OnEventHandlerListener listener) {
		super(activity);
		this.listener = listener;
	}

	public void setIsUseList(boolean isUseList) {
		// Read both when cells are bound and again when an event fires; the long-press listener is
		// only added while this is true.
		this.isUseList = isUseList;
	}

	/**
	 * Shows the item at position in parentView, a cell made by getView, and binds its tap (and, in
	 * the album, its long press).
	 */
	@Override
	public void updateView(int position, Object message, View parentView) {
		final AlbumInfoItem item = items.get(position);
		ScramebleImageListHolder holder = (ScramebleImageListHolder) parentView.getTag();
		// The picture cell is filled by ScramebleImageListHolder.bindData.
		holder.bindData(item);
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onEventHandler(2, eventData(item));
			}
		});
		if (isUseList) {
			parentView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listener.onEventHandler(4, eventData(item));
					// Returning true consumes the long press, so no tap event follows it.
					return true;
				}
			});
		}
	}

	@Override
	public View getView(int location, View rootView, ViewGroup container) {
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(R.layout.album_scan_item, container, false);
			rootView.setTag(new ScramebleImageListHolder(activity, rootView));
		}
		updateView(location, null, rootView);
		return rootView;
	}

	/**
	 * Example: in the album the bundle holds the item under "albumInfoItem"; in the store it holds
	 * only "id" = item.picinfoid.
	 */
	private Bundle eventData(AlbumInfoItem item) {
		Bundle bundle = new Bundle();
		if (isUseList) {
			bundle.putSerializable("albumInfoItem", item);
		} else {
			bundle.putString("id", item.picinfoid);
		}
		return bundle;
	}
}
