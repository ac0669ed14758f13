/*
 * Searches items by keyword and shows them in a pull-to-refresh list, fetching item_num rows per
 * request. A search from the keyboard resets the list, adapter and page, bumps searchCount, shows
 * a progress dialog and starts runnable_search on a new thread. A pull-up runs the same runnable
 * for the next page, and a pull-down only ends the refresh. The worker turns each returned item
 * into a HashMap row and posts the batch to myHandler, which appends it to listData and updates
 * the list on the main thread.
 */
package com.midavio.taogame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavio.taogame.R;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.adapter.HotAdapter;
import com.midavio.taogame.pullview.PullToRefreshBase;
import com.midavio.taogame.pullview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity {

	/**
	 * Pages are counted from 1. Each request uses the current page, which advances when its rows
	 * are added: a new search asks for page 1 and leaves 2 for the next pull-up.
	 */
	private int currentPage = 1;

	/**
	 * Counts the searches started. The worker's messages carry the count it began under, so the
	 * answer to an earlier search is dropped.
	 */
	private int searchCount = 0;

	/**
	 * Page size sent with every keyword request.
	 */
	private int item_num = 10;

	private ListView listView;

	private PullToRefreshListView mRefreshListView;

	private HotAdapter hotadapter;

	/**
	 * Shared with the adapter. The worker builds its rows in a separate list, and only the handler
	 * adds them here on the main thread.
	 */
	private List<HashMap<String, Object>> listData;

	private ProgressDialog pdialog;
	
	/**
	 * The last submitted text. The worker uses it for every page, and the no-result toast shows
	 * it.
	 */
	private String keywords="";
	
	private EditText edit_txt;
	
	/**
	 * True for a request started from the search box and false for a pull-up. When a page comes
	 * back empty, it decides between the no-result toast (message -1) and a quiet end of the
	 * refresh (message 0).
	 */
	private boolean isSearch=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		RelativeLayout backlayout=(RelativeLayout) findViewById(R.id.back_but);
		backlayout.setVisibility(View.VISIBLE);
		backlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		TextView t=(TextView) findViewById(R.id.title_text);
		t.setText("搜索商品");
		findViewById(R.id.funtion_but).setVisibility(View.GONE);
		
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.search_refresh_list);
		listView = mRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override		
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				myHandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// More pages are requested only once the list holds rows, so a pull-up on an empty
				// list starts nothing.
				if(listData!=null && listData.size()>0){
					isSearch=false;
					Thread thread = new Thread(runnable_search);
					thread.start();
				}
				 
			}
		});

		listData = new ArrayList<HashMap<String, Object>>();

		edit_txt=(EditText)this.findViewById(R.id.edit_txt);
		edit_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is handled here; returning false for other actions leaves
			// them to the default editor handling.
			if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edit_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
					// Empty input shows a toast and starts no request.
					if(edit_txt.getText().toString().length()>0){
						keywords=edit_txt.getText().toString();
						listData.clear();
						// Dropping the adapter makes the first batch of the new search create a
						// fresh one in message 1.
						if(hotadapter!=null){
							hotadapter.notifyDataSetChanged();
							hotadapter=null;
						}
						listView.setAdapter(null);
						currentPage = 1;
						isSearch=true;
						// Makes any request still running for an earlier search stale. For
						// example, if search "a" runs as count 1 and the user then searches "b",
						// the reply for "a" carries 1, not 2, and is dropped.
						searchCount++;
						pdialog=ProgressDialog.show(SearchActivity.this, null,"搜索中，请稍后。。。", true, true);
						Thread thread = new Thread(runnable_search);
						thread.start();
					}else{
						Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
					}
					
					return true;
				}
				return false;
			}
		});
		
	}



	private Runnable runnable_search = new Runnable() {
		@Override
		public void run() {
			TGServiceClient tsc = new TGServiceClient();
			// The count is read before the network call, so a reply is matched to the search it
			// began under.
			int search = searchCount;
			try {
				TGService.Client c = tsc.open(SearchActivity.this);
				// currentPage advances only when message 1 adds the rows, so after a failure the
				// next request asks for the same page again.
				List<TGItem> listTgitem = c.getItemsByKeyword(keywords, item_num, currentPage);
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				if (listTgitem != null && listTgitem.size() > 0) {
					for (int i = 0; i < listTgitem.size(); i++) {
						HashMap<String, Object> tempData = new HashMap<String, Object>();
						tempData.put("mid", listTgitem.get(i).getId());
						tempData.put("imageurl160", listTgitem.get(i).getImage160());
						tempData.put("imageurl320", listTgitem.get(i).getImage320());
						tempData.put("imageurl640", listTgitem.get(i).getImage640());
						tempData.put("title", listTgitem.get(i).getTitle());
						tempData.put("nprice", "¥" + listTgitem.get(i).getDiscountPrice());
						tempData.put("oprice", "¥" + listTgitem.get(i).getRegularPrice());
						tempData.put("openiid", listTgitem.get(i).getOpen_iid());
						tempData.put("location", listTgitem.get(i).getItemLocation());
						tempData.put("seller", listTgitem.get(i).getSeller());
						rows.add(tempData);
					}
					// The rows travel in obj and the search count in arg1.
					myHandler.obtainMessage(1, search, 0, rows).sendToTarget();
				} else {
					if(isSearch)
						myHandler.obtainMessage(-1, search, 0).sendToTarget();
					else
						myHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception is reported like an empty search, with the same no-result toast.
				myHandler.obtainMessage(-1, search, 0).sendToTarget();
			} finally {
				tsc.close();
			}
		}
	};

	/**
	 * Created on the main thread, so the worker's messages update the views there: 1 adds rows,
	 * 0 ends the refresh, and -1 means no results or an error. 1 and -1 of an earlier search are
	 * dropped.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mRefreshListView != null) {
					mRefreshListView.onRefreshComplete();
				}
				break;
			case 1:
				// A stale batch is dropped without changing the list or the page.
				if (msg.arg1 != searchCount) {
					break;
				}
				listData.addAll((List<HashMap<String, Object>>) msg.obj);
				// Example: a batch for page 1 moves currentPage to 2, so the next pull-up asks for
				// page 2.
				currentPage++;
				if (hotadapter == null) {
					// The adapter receives the shared listData and runnable_search, so later calls
					// to notifyDataSetChanged show the appended rows.
					hotadapter = new HotAdapter(SearchActivity.this, listData, listView, runnable_search);
					listView.setAdapter(hotadapter);
				} else {
					hotadapter.notifyDataSetChanged();
				}
				if (mRefreshListView != null) {
					mRefreshListView.onRefreshComplete();
				}
				if(pdialog!=null){
					pdialog.dismiss();
				}
				break;
			case -1:
				if (msg.arg1 != searchCount) {
					break;
				}
				if (mRefreshListView != null) {
					mRefreshListView.onRefreshComplete();
				}
				if(pdialog!=null){
					pdialog.dismiss();
				}
				// The toast includes the current keywords.
				Toast.makeText(SearchActivity.this, "没有搜到和"+keywords+"相关的商品！", Toast.LENGTH_SHORT).show();
				
				break;
			}
		}
	};
	
}
