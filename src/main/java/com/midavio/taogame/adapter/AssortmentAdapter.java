/*
 * Binds a list of product maps to grid rows that show an image, title, current price and a
 * struck-through old price, and opens GoodsDetailActivity with the item's fields when a row is
 * tapped. getView fills a ViewHolder kept in the row's tag and hands the image URL to the shared
 * ImageLoader. imageLoadListener then scales the loaded bitmap to the ImageView's laid-out size
 * before showing it. The adapter holds the caller's list by reference rather than copying it.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavio.taogame.R;
import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.tools.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AssortmentAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private Context mContext;
	/**
	 * Each map is one item; the keys read here are title, nprice, oprice, imageurl160,
	 * imageurl320, imageurl640, openiid, location and seller.
	 */
	private ArrayList<HashMap<String, Object>> listdatas;

	public AssortmentAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
		mContext = context;
		listdatas = datas;
		// getInstance returns the image loader library's process-wide singleton, so all adapters
		// share its caches and configuration.
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return listdatas.size();
	}

	public Object getItem(int index) {
		return listdatas.get(index);
	}

	public long getItemId(int position) {
		// The row id is simply the position, so ids do not stay with an item when the list is
		// reordered.
		return position;
	}

	/**
	 * Reuses convertView through the ViewHolder kept in its tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> hashmap = listdatas.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null, false);
			holder.image = (ImageView) convertView.findViewById(R.id.grid_view_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.nprice = (TextView) convertView.findViewById(R.id.nprice);
			holder.oprice = (TextView) convertView.findViewById(R.id.oprice);
			holder.assortlayout = (LinearLayout) convertView.findViewById(R.id.assort_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The presence check uses imageurl160 while the URL loaded is imageurl320; when the check
		// fails, a recycled row keeps the image it showed before.
		if (hashmap.get("imageurl160") != null) {
			String headurl = hashmap.get("imageurl320").toString();

			// The load runs asynchronously, and the bitmap reaches the view through
			// imageLoadListener rather than being returned here.
			imageLoader.displayImage(headurl, holder.image, imageLoadListener);
		}
		if (hashmap.get("title") != null) {
			String title = hashmap.get("title").toString();
			holder.title.setText(title);
		}
		if (hashmap.get("nprice") != null) {
			String nprice = hashmap.get("nprice").toString();
			holder.nprice.setText(nprice);
		}
		// Cleared first because a recycled row may still show the previous item's old price; it
		// stays blank unless the old price is a non-zero number.
		holder.oprice.setText("");
		if (hashmap.get("oprice") != null) {
			String oprice = hashmap.get("oprice").toString();
			// For "¥59.00" the remainder is "59.00", which parses to a non-zero value, so the
			// original text is shown; "¥0" parses to 0 and the field stays blank, and a
			// non-numeric remainder makes parseDouble throw NumberFormatException.
			String temp = oprice.replaceAll("¥", "");

			if (!temp.equals("") && Double.parseDouble(temp) != 0) {
				holder.oprice.setText(oprice);
				holder.oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
			}
		}

		// Re-attached on every bind with the captured final position, and the map is read at click
		// time; each of the seven keys must be non-null there or toString throws.
		holder.assortlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", listdatas.get(position).get("title").toString());
				// The detail screen receives the imageurl640 value under the key imageurl320.
				bundle.putString("imageurl320", listdatas.get(position).get("imageurl640").toString());
				bundle.putString("nprice", listdatas.get(position).get("nprice").toString());
				bundle.putString("oprice", listdatas.get(position).get("oprice").toString());
				bundle.putString("openiid", listdatas.get(position).get("openiid").toString());
				bundle.putString("location", listdatas.get(position).get("location").toString());
				bundle.putString("seller", listdatas.get(position).get("seller").toString());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * One instance serves every row and handles only completion, so a failed or cancelled load
	 * leaves the ImageView as it was.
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
				// Before layout the view reports a size of zero, and in that case the bitmap is
				// shown at its own size without going through zoomImg.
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

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView nprice;
		TextView oprice;
		LinearLayout assortlayout;
	}
}
