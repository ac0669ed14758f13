/*
 * Shows a pull-to-refresh grid of items for one of six category labels picked in a horizontal
 * label bar, loading them from TGService and caching the first page in SharedPreferences. Picking
 * a label sets checkid and tgtag through shvcListener, which starts GetDataTask to fetch page 1.
 * Its onPostExecute replaces listData, sets currentPage to 2 and stores the list under a key built
 * from checkid. Pull-up runs runnable on a plain thread for currentPage and posts the rows to
 * myHandler, which appends them on the main thread only when page and label still match. listData,
 * currentPage, checkid and tgtag are shared by the task, the thread and the handler.
 */
package com.midavio.taogame.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.midavio.taogame.R;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.TGTag;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.adapter.AssortmentAdapter;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.pullview.PullToRefreshBase;
import com.midavio.taogame.pullview.PullToRefreshGridView;
import com.midavio.taogame.pullview.SyncHVCListener;
import com.midavio.taogame.pullview.SyncHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类目商品列表的Fragment
 */
public class AssortmentListFragment extends ListFragment {
	/**
	 * Inflated once in onCreate and returned from each onCreateView, so the grid and its loaded
	 * rows outlive view recreation.
	 */
	private View mMainView;
	private PullToRefreshGridView mRefreshGridView;
	private GridView mGridView;
	private ListView listView;

	private boolean isShowFoot = false;
	private AssortmentAdapter assortmentadapter;
	private List<TGItem> listTgitem;
	/**
	 * Index of the selected label, 0 to 5; it picks tgtag and suffixes the cache key, e.g. 2 gives
	 * EXPLORE02 and key mglassortlist2.
	 */
	private int checkid = 0;
	private HashMap<String, Object> hashmap;
	/**
	 * Rows shown by the adapter; each map holds one item's fields under keys such as title, nprice
	 * and imageurl320.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	private SharedPreferences sharedpreferences;
	/**
	 * Next page a pull-up asks for; a page-1 load resets it to 2 and each appended page adds one.
	 */
	private int currentPage = 1;
	/**
	 * Items per request, for both the page-1 load and each pull-up page.
	 */
	private int item_num = 6;

	private ViewPager viewpager;
	private SyncHorizontalScrollView synhsv;
	private TGTag tgtag = TGTag.EXPLORE00;

	/**
	 * Stores num in the arguments bundle under the key num.
	 */
	public static AssortmentListFragment newInstance(int num) {
		AssortmentListFragment fragment = new AssortmentListFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("---AssortmentListFragment");
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The tab container only supplies layout params; attachToRoot is false, so the view stays
		// free for onCreateView to return.
		mMainView = inflater.inflate(R.layout.assort_list, (ViewGroup) getActivity().findViewById(android.R.id.tabcontent), false);
		mRefreshGridView = (PullToRefreshGridView) mMainView.findViewById(R.id.pull_refresh_grid);
		mGridView = mRefreshGridView.getRefreshableView();
		listData = new ArrayList<HashMap<String, Object>>();
		viewpager = (ViewPager) mMainView.findViewById(R.id.pager);
		synhsv = (SyncHorizontalScrollView) mMainView.findViewById(R.id.synchsv);
		String[] tabtext = { "外国货 ", "下午茶", "食材铺", "水果控", "甜品控", "坚果迷" };
		synhsv.setSomeParam(viewpager, null, null, tabtext, 5, getActivity(), shvcListener);// 设置滚动监听
		((HomepageActivity) getActivity()).setAssortmentListFragment(this);
		sharedpreferences = getActivity().getSharedPreferences(ConstantValue.FILENAME, Activity.MODE_PRIVATE);
		// A network load of page 1 starts first; the cached list for checkid may then show rows
		// before the network replies, and a later onPostExecute replaces them.
		new GetDataTask().execute();
		loadAssortContent();
	}

	/**
	 * Reverses bufferMemory: decodes the Base64 string, deserializes the list into listData and
	 * sends message 1 without obj, so the handler only builds or refreshes the adapter. With no
	 * cached string it starts another page-1 load; a corrupt cache is ignored silently.
	 */
	private void loadAssortContent() {
		String productBase64 = sharedpreferences.getString("mglassortlist" + checkid, null);
		if (productBase64 != null) {
			try {
				byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				listData = (ArrayList<HashMap<String, Object>>) ois.readObject();
				myHandler.sendEmptyMessage(1);
			} catch (Exception e) {
			}
		} else {
			new GetDataTask().execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The reused view may still sit in a previous container, and a view that has a parent
		// cannot be added again, so it is detached first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGridView.setSelector(R.color.transparent);
		// 下拉，上拉刷新监听事件
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉刷新
				new Thread(runnable).start();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AssortmentListFragment"); // 统计页面
		// Re-selects the saved label on return; for label 1 it selects label 0 first, then 1.
		if (checkid == 1) {
			synhsv.performLabelClick(0);
			synhsv.performLabelClick(1);
		} else {
			synhsv.performLabelClick(checkid);
		}
		// Set after the clicks; shvcListener ignores label changes while this flag is false.
		ConstantValue.isGetCheckId = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AssortmentListFragment");
	}

	private SyncHVCListener shvcListener = new SyncHVCListener() {
		@Override
		public void refreshActivity(String tid) {
			// tid must be a decimal string, or parseInt throws NumberFormatException.
			if (ConstantValue.isGetCheckId) {
				checkid = Integer.parseInt(tid);
				// Values outside 0 to 5 keep the previous tgtag while checkid still changes.
				switch (checkid) {
					case 0:
						tgtag = TGTag.EXPLORE00;
						break;
					case 1:
						tgtag = TGTag.EXPLORE01;
						break;
					case 2:
						tgtag = TGTag.EXPLORE02;
						break;
					case 3:
						tgtag = TGTag.EXPLORE03;
						break;
					case 4:
						tgtag = TGTag.EXPLORE04;
						break;
					case 5:
						tgtag = TGTag.EXPLORE05;
						break;
				}
				System.out.println("checkid : " + checkid);
				// A label change reloads page 1 and scrolls the grid to the top.
				new GetDataTask().execute();
				showFirst();
			}
		}
	};

	/**
	 * 网络数据获取的异步类
	 */
	public class GetDataTask extends AsyncTask<Void, Void, List<TGItem>> {
		/**
		 * Fetches page 1 for tgtag as read when it runs; an empty result or an exception yields
		 * null, and the client is closed in every case.
		 */
		@Override
		protected List<TGItem> doInBackground(Void... params) {
			List<TGItem> listTgitem = null;
			TGServiceClient tsc = new TGServiceClient();
			try {
				TGService.Client c = tsc.open(getActivity());
				// The result is also kept in the fragment's listTgitem field.
				listTgitem = AssortmentListFragment.this.listTgitem = c.getItemsByTag(tgtag, item_num, 1);
				if (listTgitem != null && listTgitem.size() > 0) {
					return listTgitem;
				} else {
					listTgitem = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				tsc.close();
			}

			return listTgitem;
		}

		@Override
		protected void onPostExecute(List<TGItem> listTgitem) {
			try {
				// Only a non-empty result replaces listData, so a failed refresh keeps the rows
				// already shown.
				if (listTgitem != null && listTgitem.size() > 0) {
					listData.clear();
					for (int i = 0; i < listTgitem.size(); i++) {
						HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("mid", listTgitem.get(i).getId());
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "¥" + listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "¥" + listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
						hashmap.put("location", listTgitem.get(i).getItemLocation());
						hashmap.put("seller", listTgitem.get(i).getSeller());
						listData.add(hashmap);
					}
					// This message has no obj, so the handler just updates the adapter;
					// currentPage becomes 2 so the next pull-up asks for page 2.
					myHandler.sendEmptyMessage(1);
					currentPage = 2;
					bufferMemory();
				}
			} catch (Exception e) {
			} finally {
				// Message 2 always follows, ending the refresh animation even when nothing was
				// loaded.
				myHandler.sendEmptyMessage(2);
			}
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			TGServiceClient tsc = new TGServiceClient();
			// The page and label this load asks for; the handler advances currentPage once it is
			// added, so a failed request asks for the same page again.
			int page = currentPage;
			TGTag tag = tgtag;
			try {
				TGService.Client c = tsc.open(getActivity());
				List<TGItem> listTgitem = c.getItemsByTag(tag, item_num, page);
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				if (listTgitem != null && listTgitem.size() > 0) {
					for (int i = 0; i < listTgitem.size(); i++) {
						HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("mid", listTgitem.get(i).getId());
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "¥" + listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "¥" + listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
						hashmap.put("location", listTgitem.get(i).getItemLocation());
						hashmap.put("seller", listTgitem.get(i).getSeller());
						// Pull-up pages are appended to the existing list, on the main thread by
						// message 1.
						rows.add(hashmap);
					}
				}
				// arg1 carries the requested page and arg2 the label value so the handler can spot
				// a stale result; rows is never null, even when empty.
				myHandler.obtainMessage(1, page, tag.getValue(), rows).sendToTarget();
			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure only the refresh animation is ended; currentPage is unchanged.
				myHandler.sendEmptyMessage(2);
			} finally {
				tsc.close();
			}
		}
	};

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A loaded page is added only while it is still the next one of the shown
					// label: a page-1 refresh that finished first has already shown it.
					if (msg.obj != null && msg.arg1 == currentPage && msg.arg2 == tgtag.getValue()) {
						listData.addAll((List<HashMap<String, Object>>) msg.obj);
						currentPage++;
					}
					// The adapter is created on the first message 1 and wraps the listData object
					// current at that moment; later messages only notify it.
					if (mGridView.getAdapter() == null) {
						assortmentadapter = new AssortmentAdapter(getActivity(), listData);
						mGridView.setAdapter(assortmentadapter);
					} else {
						assortmentadapter.notifyDataSetChanged();
					}
					if (mRefreshGridView != null) {
						mRefreshGridView.onRefreshComplete();
					}
					break;
				case 2:
					if (mRefreshGridView != null) {
						mRefreshGridView.onRefreshComplete();
					}
					break;
			}
		}
	};

	/**
	 * Jumps the grid to its first item when the grid exists.
	 */
	public void showFirst() {
		// 显示第一行元素
		if (mGridView != null) {
			mGridView.setSelection(0);
		}
	}

	/**
	 * 将列表数据缓存到SharedPreferences中
	 */
	private void bufferMemory() {
		// Serializes listData with Java serialization, Base64-encodes it and commits it under
		// mglassortlist plus checkid, the key loadAssortContent reads. Every map value must be
		// serializable; otherwise the exception is swallowed and nothing is stored.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(listData);
			byte[] bytes = baos.toByteArray();
			String productBase64 = new String(Base64.encode(bytes, Base64.DEFAULT));
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("mglassortlist" + checkid, productBase64);
			editor.commit();
		} catch (Exception e) {
		}
	}
}
