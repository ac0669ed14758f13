/*
 * Binds product maps to list rows that show an image, title, current price and old price, and
 * opens GoodsDetailActivity with the item's fields when a row is tapped. getView reuses the
 * HotListHolder from a recycled row's tag and loads the imageurl160 picture through the shared
 * ImageLoader. imageLoadListener then scales the result to the view's laid-out size. The
 * constructor installs a scroll listener on the ListView it receives and keeps the Runnable it is
 * given.
 */
package com.midavio.taogame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.tools.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class HotAdapter extends BaseAdapter{
	private Context context;
	private ListView listView;
	private List<HashMap<String, Object>> listData;
	private ImageLoader imageLoader;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private HotListHolder holder;
	private Runnable runnable;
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
	
	public HotAdapter(Context context,List<HashMap<String, Object>> listData,ListView listView,Runnable runnable) {
		this.context = context;
		this.listData = listData;
		this.listView = listView;
		this.runnable = runnable;
		imageLoader=ImageLoader.getInstance();
		// Replaces any OnScrollListener the ListView already had, since a ListView keeps only one.
		this.listView.setOnScrollListener(onScrollListener);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept only when a new row is inflated; a recycled row swaps it for the holder stored in
		// its tag.
		holder = new HotListHolder();
		HashMap<String, Object> hashmap = listData.get(position);


		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hot_list_item, null);
			holder.userImage  = (ImageView) convertView.findViewById(R.id.hot_img_url);
			holder.title = (TextView) convertView.findViewById(R.id.hot_title);
			holder.nprice = (TextView) convertView.findViewById(R.id.hot_nprice);
			holder.oprice = (TextView) convertView.findViewById(R.id.hot_oprice);

			convertView.setTag(holder);
		} else {
			holder = (HotListHolder) convertView.getTag();
		}

		// A missing key leaves a recycled row's old image, an empty string shows the no_pic
		// drawable, and any other value is loaded asynchronously and delivered through
		// imageLoadListener.
		if (hashmap.get("imageurl160") != null) {
			String headurl = hashmap.get("imageurl160").toString();
			if ("".equals(headurl)) {
				holder.userImage.setImageResource(R.drawable.no_pic);
			} else {
				imageLoader.displayImage(headurl, holder.userImage, imageLoadListener);
			}
		}
		if (hashmap.get("title") != null) { holder.title.setText(hashmap.get("title").toString()); }
		if (hashmap.get("nprice") != null) { holder.nprice.setText(hashmap.get("nprice").toString()); }
		
		// Reset because recycled rows carry the previous item's text; for example, "¥128" strips
		// to "128" and is shown struck through, while "¥0.00" parses to 0 and leaves the field
		// blank.
		holder.oprice.setText("");
		if (hashmap.get("oprice") != null) {
			String oprice = hashmap.get("oprice").toString();
			String temp = oprice.replaceAll("¥", "");
			
			// A non-numeric remainder after removing the yuan sign makes parseDouble throw
			// NumberFormatException while the row is being bound.
			if (!temp.equals("") && Double.parseDouble(temp) != 0) {
				holder.oprice.setText(oprice);
				holder.oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
			}
		}

		// Looked up on each bind instead of being cached in the holder, and a new listener is
		// attached to it every time.
		LinearLayout l_layout = (LinearLayout) convertView.findViewById(R.id.hot_layout);

		// The map is read again at click time through the captured position; title, imageurl640,
		// nprice, oprice, openiid, location and seller must all be non-null, and imageurl640 is
		// passed on under the key imageurl320.
		l_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", listData.get(position).get("title").toString());
				bundle.putString("imageurl320", listData.get(position).get("imageurl640").toString());
				bundle.putString("nprice", listData.get(position).get("nprice").toString());
				bundle.putString("oprice", listData.get(position).get("oprice").toString());
				bundle.putString("openiid", listData.get(position).get("openiid").toString());
				bundle.putString("location", listData.get(position).get("location").toString());
				bundle.putString("seller", listData.get(position).get("seller").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Only completion is handled, so a failed or cancelled load leaves whatever the ImageView
	 * already showed.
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
				// Width and height are zero until the view has been laid out; in that case the
				// bitmap is shown at its own size without scaling.
				if (imgWidth > 0 && imgHeight > 0) {
					ImageUtil imageUtil = new ImageUtil();
					bitmap = imageUtil.zoomImg(bitmap, imgWidth, imgHeight);
				
				} 
				
				img.setImageBitmap(bitmap);
			}
		}
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	/**
	 * Handles only SCROLL_STATE_IDLE, where it reads the last visible position and the total item
	 * count.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				int position = view.getLastVisiblePosition();
				int last = view.getCount();
				break;
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/**
	 * Caches the row's child views in the convertView tag so findViewById runs only when a row is
	 * first inflated.
	 */
	private class HotListHolder {
		ImageView userImage;
		TextView title;
		TextView nprice;
		TextView oprice;
	}
}
