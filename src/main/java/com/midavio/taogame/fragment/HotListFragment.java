/*
 * Shows a pull-to-refresh list of FEED-tagged items, ten per page, and restores the last first
 * page from a Base64 string in SharedPreferences while the network load runs. The view is inflated
 * once in onCreate, which also registers the fragment with HomepageActivity, starts a page-1 load
 * and reads the cache. Pull-down reruns that page-1 load through GetDataTask, and pull-up runs a
 * loader thread for the page held in currentPage. Loaded rows become string-keyed maps in
 * listData, and they reach the screen only through myHandler, which creates the HotAdapter on
 * first use and afterwards just notifies it.
 */
package com.midavio.taogame.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midavio.taogame.R;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.TGTag;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.adapter.HotAdapter;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.pullview.PullToRefreshBase;
import com.midavio.taogame.pullview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotListFragment extends ListFragment implements View.OnClickListener {
	private View mMainView;
	private ListView listView;
	private HotAdapter hotadapter;
	private PullToRefreshListView mRefreshListView;
	private boolean isShowHead = false;
	/**
	 * Assigned by GetDataTask off the main thread; the other loaders keep their results in locals.
	 */
	private List<TGItem> listTgitem;
	/**
	 * The page the next pull-up requests. A completed refresh sets it to 2, and each accepted
	 * pull-up page raises it by one.
	 */
	private int currentPage = 1;
	/**
	 * Items per page requested by both loaders.
	 */
	private int item_num = 10;
	/**
	 * The list the adapter is built on. Rows added here appear only once notifyDataSetChanged
	 * runs, and the reference may be replaced by the cached list in onCreate, before the adapter
	 * is made.
	 */
	private List<HashMap<String, Object>> listData;
	private HashMap<String,Object> hashmap;
	private SharedPreferences sharedpreferences;

    public static HotListFragment newInstance(int num) {
    	HotListFragment f = new HotListFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The arguments bundle is kept by the framework and restored when the fragment is
        // recreated.
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflating here means onCreateView always returns this one view, which keeps its adapter
		// and rows across view rebuilds.
		mMainView = inflater.inflate(R.layout.hot_list, (ViewGroup) getActivity().findViewById(android.R.id.tabcontent), false);
		mRefreshListView = (PullToRefreshListView) mMainView.findViewById(R.id.pull_refresh_list);
		listView = mRefreshListView.getRefreshableView();
		listData = new ArrayList<HashMap<String,Object>>();
		((HomepageActivity) getActivity()).setHotListFragment(this);
		// Started ahead of the cache read, but onPostExecute runs later on the main thread and so
		// clears and fills whatever list listData holds by then.
		new GetDataTask().execute();
		//缓存
		sharedpreferences = getActivity().getSharedPreferences(ConstantValue.FILENAME, Context.MODE_PRIVATE);
		String productBase64 = sharedpreferences.getString("mglhotlist", null);
		if(productBase64!=null){
			try {
				byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				// The cached rows must deserialize to an ArrayList of maps. Any exception is
				// ignored, and listData stays empty.
				listData = (ArrayList<HashMap<String, Object>>) ois.readObject();
				// With no rows attached, message 1 only binds the list view to the restored list.
				myHandler.sendEmptyMessage(1);
			}catch(Exception e){}
		}//缓存结束
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// We have to remove our view from the previous parent in order to prevent an exception
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaced by the ListView that ListFragment finds in the view returned from onCreateView;
		// the rest of this class uses that instance.
		listView = getListView();
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		// Pull-down reloads page 1; pull-up loads currentPage on a new thread each time, so loads
		// can overlap.
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new Thread(runnable).start();
			}    		
        });
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotListFragment");
		// Resets the shared ConstantValue.isGetCheckId flag whenever this page is shown.
		ConstantValue.isGetCheckId = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotListFragment");
	}
	
	/**
	 * 显示首页
	 */
	public void showFirst(){
		// listView is null only before onCreate has run.
		if(listView != null){
			listView.setSelection(0);
		}
	}
	
	private Runnable runnable = new Runnable(){
    	@Override
		public void run() {
    		TGServiceClient tsc = new TGServiceClient();
    		// The page this load asks for; the handler advances currentPage once it is added, so a
    		// failed request asks for the same page again.
    		int page = currentPage;
    		try {
				TGService.Client c = tsc.open(getActivity());
				List<TGItem> listTgitem = c.getItemsByTag(TGTag.FEED, item_num, page);
				// The rows are added to the adapter's list on the main thread, by message 1.
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				// An empty or null result is still sent as an empty list, which the handler
				// accepts as the page and so advances currentPage.
				if(listTgitem != null && listTgitem.size() > 0 ){
			    	for(int i = 0; i < listTgitem.size(); i++){
			    		HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("mid", listTgitem.get(i).getId());
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "\u00A5"+listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "\u00A5"+listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
						hashmap.put("location", listTgitem.get(i).getItemLocation());
						hashmap.put("seller", listTgitem.get(i).getSeller());
			    		rows.add(hashmap);
			    	}
				}
				myHandler.obtainMessage(1, page, 0, rows).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				// Only the refresh indicator is stopped here, so the same page is requested again
				// on the next pull-up.
				myHandler.sendEmptyMessage(2);
			} finally {
				tsc.close();
			}
    	}
	};
	
	/**
	 * Created on the main thread, so messages sent from the loader thread are handled on the UI
	 * thread. Message 1 adds the loader's page, binds or refreshes the adapter and ends the
	 * refresh. Message 2 only ends the refresh.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// A loaded page is added only while it is still the next one: a page-1 refresh that
				// finished first has already shown it.
				if(msg.obj != null && msg.arg1 == currentPage){
					listData.addAll((List<HashMap<String, Object>>) msg.obj);
					currentPage++;
				}
				// Whichever message 1 arrives first, from the cache, a refresh or a pull-up,
				// creates the adapter around listData.
				if(listView.getAdapter() == null ){
	    			hotadapter = new HotAdapter(getActivity(), listData, listView,runnable);
	    			listView.setAdapter(hotadapter);
	    		}else{
	    			hotadapter.notifyDataSetChanged();
	    		}
	    		if(mRefreshListView != null){
	    			mRefreshListView.onRefreshComplete();
	    		}
				break;
			case 2:
				if(mRefreshListView != null){
					mRefreshListView.onRefreshComplete();
				}
				break;
			}
		}
	};
	
	public class GetDataTask extends AsyncTask<Void, Void, List<TGItem>> {
		@Override
		protected List<TGItem> doInBackground(Void... params) {
    		TGServiceClient tsc = new TGServiceClient();
    		try {
				TGService.Client c = tsc.open(getActivity());
				// Page 1 every time, which is what makes this task a refresh.
				listTgitem = c.getItemsByTag(TGTag.FEED, item_num, 1);
    			// Returns null on an empty page or an error, so the rows already on screen stay as
    			// they are.
    			if(listTgitem != null && listTgitem.size() > 0){
    				return listTgitem;
    			}
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			tsc.close();
    		}
    		return null;
		}

	    @Override
	    protected void onPostExecute(List<TGItem> listTgitem) {
	    	try{
	    		if(listTgitem != null && listTgitem.size() > 0){
	    			// Drops every page loaded so far; after two pull-ups, for example, 30 rows
	    			// become the new 10.
	    			listData.clear();
			    	for(int i = 0; i < listTgitem.size(); i++){
			    		HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("mid", listTgitem.get(i).getId());
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "\u00A5"+listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "\u00A5"+listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
						hashmap.put("location", listTgitem.get(i).getItemLocation());
						hashmap.put("seller", listTgitem.get(i).getSeller());
			    		listData.add(hashmap);
			    	}
			    	// Queued before currentPage is set, but processed later on this thread. It has
			    	// no rows attached, so it only rebinds or notifies.
			    	myHandler.sendEmptyMessage(1);
			    	// Results of an older pull-up for page 3 or higher no longer match currentPage
			    	// and are discarded when they arrive.
			    	currentPage = 2;
			    	//缓存
			    	bufferMemory();
	    		}
	    	}catch(Exception e){
	    	}finally{
	    		// Sent after every attempt, successful or not, so the pull indicator always stops.
	    		myHandler.sendEmptyMessage(2);
	    	}
	    }
	}
	
	/**
     * 缓存
     */
	private void bufferMemory() {
		// Java-serializes listData, Base64-encodes the bytes and commits them under the key
		// onCreate reads. Only a successful refresh calls this, so the cache holds page 1. Errors
		// are swallowed, and the old stored value stays.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(listData);
            byte[] bytes = baos.toByteArray();
            String productBase64;
                productBase64 = new String(Base64.encode(bytes, Base64.DEFAULT));
                SharedPreferences.Editor editor = sharedpreferences.edit();
    			editor.putString("mglhotlist", productBase64);
    			editor.commit();
		} catch(Exception e) {}
	}

	@Override
	public void onClick(View v) {
	}
}
