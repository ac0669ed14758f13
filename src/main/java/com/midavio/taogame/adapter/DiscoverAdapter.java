/*
 * Binds item maps to list rows that show a drawable, a title and a content text. getView fills a
 * DiscoverGridHolder kept in the row's tag, and the picture comes from a resource id stored as a
 * string under headurl. The constructor registers a scroll listener on the ListView it receives.
 * imageLoadListener resizes a loaded bitmap to its view and rounds it with ImageUtil.
 */
package com.midavio.taogame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavio.taogame.R;
import com.midavio.taogame.tools.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoverAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * A single field that every getView call overwrites, so it only holds the views of the row
	 * currently being bound.
	 */
	private DiscoverGridHolder holder;

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public DiscoverAdapter(Context context, ArrayList<HashMap<String, Object>> listData, ListView listView) {
		this.context = context;
		this.listData = listData;
		this.listView = listView;
		// A ListView keeps one OnScrollListener, so this call replaces any listener that was set
		// on it before.
		this.listView.setOnScrollListener(onScrollListener);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only when a row is inflated; for a recycled row it is replaced
		// by the holder stored in the tag.
		holder = new DiscoverGridHolder();
		HashMap<String, Object> hashmap = listData.get(position);
	
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.discover_list_item, null);
			holder.userImage = (ImageView) convertView.findViewById(R.id.discover_img_url);
			holder.title = (TextView) convertView.findViewById(R.id.discover_title);
			holder.content = (TextView) convertView.findViewById(R.id.discover_content);
		

			convertView.setTag(holder);
		} else {
			holder = (DiscoverGridHolder) convertView.getTag();
		}

		// If headurl is missing, a recycled row keeps its previous image; an empty string shows
		// no_pic; any other value must parse as an int, or parseInt throws NumberFormatException.
		if (hashmap.get("headurl") != null) {
			if ("".equals(hashmap.get("headurl").toString())) {
				holder.userImage.setImageResource(R.drawable.no_pic);
			} else {
				// headurl holds a drawable resource id
				int images = Integer.parseInt(hashmap.get("headurl").toString());
				holder.userImage.setImageResource(images);
			}

		}
		if (hashmap.get("title") != null) {
			holder.title.setText(hashmap.get("title").toString());
		}
		if (hashmap.get("content") != null) {
			holder.content.setText(hashmap.get("content").toString());
		}
	

		// Looked up again on every bind rather than cached in the holder; the click listener
		// attached to it has an empty body.
		LinearLayout l_layout = (LinearLayout) convertView.findViewById(R.id.tr_layout);

		l_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * Follows the same steps as the other adapters' listeners, but toRoundBitmap runs in both
	 * branches, so every bitmap shown is rounded whether or not it was first resized to the view.
	 */
	ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

		public void onLoadingStarted(String imageUri, View view) {
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			if (bitmap != null) {
				ImageView img = (ImageView) view;

				int imgWidth = img.getWidth();
				int imgHeight = img.getHeight();
				if (imgWidth > 0 && imgHeight > 0) {
					ImageUtil imageUtil = new ImageUtil();
					bitmap = imageUtil.zoomImg(bitmap, imgWidth, imgHeight);
					bitmap = ImageUtil.toRoundBitmap(bitmap);
				} else {
					bitmap = ImageUtil.toRoundBitmap(bitmap);
				}

				img.setImageBitmap(bitmap);
			}
		}

		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Acts only on SCROLL_STATE_IDLE, where it reads the last visible position and the total item
	 * count.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					@SuppressWarnings("unused")
					int position = view.getLastVisiblePosition();
					@SuppressWarnings("unused")
					int last = view.getCount();
					break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private class DiscoverGridHolder {
		ImageView userImage;
		TextView title;
		TextView time;
		TextView content;

	}
}
