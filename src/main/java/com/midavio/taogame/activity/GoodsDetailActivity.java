/*
 * Shows one item's detail, taken from the starting intent's extras, and then swaps that static
 * view for a pull-to-refresh list of related items whose header repeats the same detail. Service
 * calls run on plain threads or an AsyncTask. Each task opens and closes its own TGServiceClient
 * and reports back with numbered messages to myHandler on the main thread, where the list, the
 * page counter and the favorite state change. Buttons add or remove a favorite, open a share
 * dialog, or pass the item's open id to the Alibaba trade SDK. Weibo share results come back
 * through onResponse.
 */
package com.midavio.taogame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.midavio.taogame.R;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.adapter.HotAdapter;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.dialog.ShareDialog;
import com.midavio.taogame.pullview.PullToRefreshBase;
import com.midavio.taogame.pullview.PullToRefreshListView;
import com.midavio.taogame.tools.ImageUtil;
import com.midavio.taogame.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailActivity extends Activity implements IWeiboHandler.Response{

	private long mid;
	private String detail_imageurl;
	private String detail_title;
	private String detail_price;
	private String store_name;
	private String store_city;
	/**
	 * Item id sent to every service call here: related items, favorite add, remove and check, and
	 * the trade detail page.
	 */
	private String openiid;
	
	private PullToRefreshListView mRefreshListView;
	private ListView listView;
	private RelativeLayout back_layout;
	
	/**
	 * 1 means the item is not a favorite, so a click adds it; 2 means it is, so a click removes
	 * it. Messages 3 and 7 set 2 and message 5 sets 1.
	 */
	private int fav_type = 1;
	
	/**
	 * Next page the pull-up loader asks for. It starts at 1, each message 2 that carries rows
	 * raises it, and a pull-down reload sets it to 2.
	 */
	private int currentPage = 1;
	/**
	 * Page size for every related-items request.
	 */
	private int item_num = 10;
	/**
	 * Written only by GetDataTask's background step; the page loader keeps its own local list.
	 */
	private List<TGItem> listTgitem;
	/**
	 * Rows behind HotAdapter, each a map using the same keys as the intent extras. It is only
	 * changed on the main thread, by message 2 or by GetDataTask.onPostExecute.
	 */
	private List<HashMap<String, Object>> listData;
	
	private HotAdapter hotadapter;
	
	private ImageView fav_btn;
	private LinearLayout goods_detail;
	
	/**
	 * Image of the static detail view only, since the list header uses its own local view. The
	 * share dialog receives this one.
	 */
	private ImageView imageurl;
	private ImageLoader imageLoader;
	
	private Bundle extras;
	
	//是否点击
	private boolean isClick = false;
	
	/**
	 * Static, so each new instance's onCreate replaces it and all instances share it.
	 */
	public static QQAuth mQQAuth;
	
	// IWeiboAPI 是和微博客户端通信的接口
    public IWeiboShareAPI  mWeiboShareAPI;
    
    private ImageView share_btn;
    
    private LinearLayout goods_bar;
    private FrameLayout goods_flayout;
    
    private LinearLayout go_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
        
        // 腾讯分享
 		mQQAuth = QQAuth.createInstance(ConstantValue.QQ_APP_ID,this.getApplicationContext());
 		
 		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
 		// A Weibo share result is handled here when the activity is recreated from saved state,
 		// and in onNewIntent when it returns to the running activity.
 		if (savedInstanceState != null) {
 			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
 		}
 		
        // The starting intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        extras = getIntent().getExtras();
        detail_imageurl = extras.getString("imageurl320");
        detail_title = extras.getString("title");
        detail_price = extras.getString("nprice");
        store_name = extras.getString("seller");
        store_city = extras.getString("location");
        openiid = extras.getString("openiid");
        
        imageLoader = ImageLoader.getInstance();
        
        // Skipped while the screen size is still unknown (0). Example: screen 1280, bar 100,
        // status bar 50 gives a frame height of 1280 - 100 - 50 = 1130.
        if(ConstantValue.screenWidth != 0 && ConstantValue.screenHeight != 0){
        	// 设置商品详情框高度
            goods_bar = (LinearLayout) findViewById(R.id.goods_bar);
    		ViewGroup.LayoutParams paramsbar = goods_bar.getLayoutParams();
    		
            goods_flayout = (FrameLayout) findViewById(R.id.goods_flayout);
    		ViewGroup.LayoutParams params = goods_flayout.getLayoutParams();
    		
    		int statusheight = Tool.getStatusBarHeight(this);
    		
    		params.height = ConstantValue.screenHeight - paramsbar.height - statusheight;
    		goods_flayout.setLayoutParams(params);
        }
        
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.detail_pull_refresh_list);
		listView = mRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		
		// The header goes in before any adapter is set, which older Android versions require.
		listView.addHeaderView(getHeadView());
		
		listData = new ArrayList<HashMap<String,Object>>();
		
		// 给Listview设置监听器
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 and rebuilds the rows.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up fetches the page held in currentPage and appends it.
				new Thread(runnable).start();
			}
		});
		
		goods_detail = (LinearLayout) findViewById(R.id.goods_detail);
		
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			// 销毁Activity
    			GoodsDetailActivity.this.finish();
			}				
    	});
		
		go_layout = (LinearLayout) findViewById(R.id.go_btn);
		go_layout.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				showTaokeItemDetail();
			}				
    	});
		
		fav_btn = (ImageView) findViewById(R.id.favorite_btn);
		fav_btn.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				// While a favorite request is in flight, clicks are ignored; the result codes 3 to
				// 6, and 8 for a visitor, clear the flag again.
				if(!isClick){
					isClick = true;
					if(fav_type == 1){
						new Thread(runAddFavorite).start();
					}else{
						new Thread(runDelFavorite).start();
					}
				}
			}				
    	});
		
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				// The dialog gets the title, the detail image view (possibly not loaded yet) and
				// the image URL.
				ShareDialog shareDialog = new ShareDialog(GoodsDetailActivity.this,R.style.myDialogTheme2);
				shareDialog.setContent(detail_title);
				shareDialog.setBitmap(imageurl);
				shareDialog.setImageUrl(detail_imageurl);
				shareDialog.setWeiboShareAPI(mWeiboShareAPI);
				shareDialog.show();
			}				
    	});
		
		// The static detail shows at once. The first message 2 with rows hides it and reveals the
		// list.
		loadGoodsdetail();
		
		// Both threads start together, so the favorite check and the first page may finish in
		// either order.
		new Thread(runIsFavorite).start();
		new Thread(runnable).start();
	}
	
	/**
	 * Fills the full-screen detail view from the extras and makes it the visible one in place of
	 * the list.
	 */
	private void loadGoodsdetail(){
		goods_detail.setVisibility(View.VISIBLE);
		mRefreshListView.setVisibility(View.GONE);
		
		// 图片
		imageurl = (ImageView) findViewById(R.id.goods_detail_image);
		// The shared listener rescales the bitmap to the view's size once it arrives.
		imageLoader.displayImage(detail_imageurl, imageurl,imageLoadListener);
		// 标题
		TextView title = (TextView) findViewById(R.id.goods_detail_title);
		title.setText(detail_title);
		// 价格
		TextView price = (TextView) findViewById(R.id.goods_detail_price);
		price.setText(detail_price);
		// 店铺名字
		TextView name = (TextView) findViewById(R.id.goods_store_name);
		name.setText(store_name);
		// 城市
		TextView city = (TextView) findViewById(R.id.goods_store_city);
		city.setText(store_city);
	}
	
	/**
	 * Builds the list header with the same five values as the static detail, so they stay at the
	 * top of the related items.
	 */
	private View getHeadView() {
		// With attachToRoot false the view gets list-style layout params but is not added yet;
		// addHeaderView adds it.
		View headView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_list_head, listView, false);
		
		// 图片
		ImageView imageurl = (ImageView) headView.findViewById(R.id.detail_image);
		imageLoader.displayImage(detail_imageurl, imageurl,imageLoadListener);
		// 标题
		TextView title = (TextView) headView.findViewById(R.id.detail_title);
		title.setText(detail_title);
		// 价格
		TextView price = (TextView) headView.findViewById(R.id.detail_price);
		price.setText(detail_price);
		// 店铺名字
		TextView name = (TextView) headView.findViewById(R.id.store_name);
		name.setText(store_name);
		// 城市
		TextView city = (TextView) headView.findViewById(R.id.store_city);
		city.setText(store_city);
		
		headView.setClickable(true);
		
		return headView;
	}
	
	// 加载列表
	private Runnable runnable = new Runnable(){
		public void run() {
			TGServiceClient tsc = new TGServiceClient();
			try {
				// Each run opens its own client; the finally block closes it and always sends
				// message 1 to stop the refresh indicator.
				TGService.Client c = tsc.open(GoodsDetailActivity.this);
				// The first call loads page 1 and each pull-up asks for the next one; message 2
				// advances currentPage once the page is added, so a failed page is asked again.
				List<TGItem> listTgitem = c.getRelateItems(openiid, item_num, currentPage);
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				// A null or empty result still posts an empty list. Message 2 then adds nothing
				// but still advances currentPage, so page 3 being empty moves the next request to
				// page 4.
				if(listTgitem != null && listTgitem.size() > 0){
					for (int i = 0; i < listTgitem.size(); i++) {
						HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "¥" + listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "¥" + listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
						hashmap.put("location", listTgitem.get(i).getItemLocation());
						hashmap.put("seller", listTgitem.get(i).getSeller());
						rows.add(hashmap);
					}
				}
				// The rows are added to the list on the main thread, by message 2.
				myHandler.obtainMessage(2, rows).sendToTarget();
			} catch (Exception e) {
				// On failure no message 2 is sent, so currentPage stays put and the same page is
				// requested next time.
				e.printStackTrace();
			} finally{
				tsc.close();
				myHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Worker threads post
	 * these codes instead of touching views: 1 ends refresh, 2 adds the runnable's page and shows
	 * the list, 3/4 add-favorite result, 5/6 remove-favorite result, 7 already a favorite, 8 not
	 * logged in.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(mRefreshListView != null){
					mRefreshListView.onRefreshComplete();
				}				
				break;
			case 2:
				// A null obj comes from GetDataTask, which has already filled listData itself.
				if(msg.obj != null){
					listData.addAll((List<HashMap<String, Object>>) msg.obj);
					// Example: with 10 rows on screen and page 2 returning 10, listData becomes 20
					// and currentPage 3. If listData is still empty, the list stays hidden.
					currentPage++;
					if(listData.isEmpty()) break;
				}
				goods_detail.setVisibility(View.GONE);
    			mRefreshListView.setVisibility(View.VISIBLE);
    			
				// The first result creates the adapter; later results only refresh it, because it
				// holds listData itself.
				if(listView.getAdapter() == null)
				{
					// The adapter also gets the page-loading runnable.
					hotadapter = new HotAdapter(GoodsDetailActivity.this, listData, listView, runnable);
					listView.setAdapter(hotadapter);
				}
				else
				{
					hotadapter.notifyDataSetChanged();
				}
				
				if(mRefreshListView != null){
					mRefreshListView.onRefreshComplete();
				}
				break;
			// Success flips fav_type, so the next click removes the favorite.
			case 3:
				fav_type = 2;
				fav_btn.setImageResource(R.drawable.fav_pressed);
				Toast.makeText(GoodsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				isClick = false;
				break;
			// fav_type is unchanged, so the next click retries the same action.
			case 4:
				Toast.makeText(GoodsDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				isClick = false;
				break;
			case 5:
				fav_type = 1;
				fav_btn.setImageResource(R.drawable.favorite);
				Toast.makeText(GoodsDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
				isClick = false;
				break;
			case 6:
				Toast.makeText(GoodsDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				isClick = false;
				break;
			// Comes from the startup check and not from a click, so isClick is left as it is.
			case 7:
				fav_type = 2;
				fav_btn.setImageResource(R.drawable.fav_pressed);
				break;
			case 8:
				Toast.makeText(GoodsDetailActivity.this, "请先登陆！", Toast.LENGTH_SHORT).show();
				isClick = false;
				break;
			}
		}
	};	
	
	/**
	 * Pull-down reload: fetches page 1 off the main thread and replaces the rows only when items
	 * came back.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, List<TGItem>> {
		
		@Override
		protected List<TGItem> doInBackground(Void... params) {
			TGServiceClient tsc = new TGServiceClient();
			try {
				TGService.Client c = tsc.open(GoodsDetailActivity.this);
				// Always page 1, whatever currentPage holds.
				listTgitem = c.getRelateItems(openiid, item_num, 1);
				if(listTgitem != null && listTgitem.size() > 0){
					return listTgitem;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally{
				tsc.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<TGItem> listTgitem) {
			try {
				if(listTgitem != null && listTgitem.size() > 0){
					// Cleared only when new items exist, so a failed or empty reload keeps the old
					// rows.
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
					// Message 2 is only queued here, so currentPage is already 2 when the handler
					// runs. The null obj stops the handler from adding rows or advancing the page
					// a second time.
					myHandler.sendEmptyMessage(2);
					currentPage = 2;
				}
			} catch (Exception e) {
			} finally{
				// Always stops the refresh indicator, even when nothing was loaded.
				myHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Shared by the detail image and the header image; only completion does any work.
	 */
	ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if(loadedImage != null){
	    		// 设置显示图片的样式，缩放适应
	            ImageView imageView = (ImageView) view;
	            int width = imageView.getWidth();
	            int height = imageView.getHeight();
	            // A view not yet laid out reports 0 width or height, and then the bitmap is shown
	            // unscaled.
	            if(width > 0 && height > 0){
	            	Bitmap imageLoad = new ImageUtil().zoomImg(loadedImage, width, height);
		            imageView.setImageBitmap(imageLoad);
	            }else{
	            	imageView.setImageBitmap(loadedImage);
	            }
	    	}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears a flag shared through ConstantValue each time this screen comes to the front.
		ConstantValue.isGetCheckId = false;
		// Umeng analytics needs onResume and onPause called in pairs for each activity.
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0, 1 and 2 show a message; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, 
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Adds the item to the logged-in user's favorites, identified by the user's id and signature.
	 */
	private Runnable runAddFavorite = new Runnable(){
		public void run() {
			if(ConstantValue.tguser != null){
				// This shared flag is set before the request, whatever the outcome.
				ConstantValue.isProFavorite = true;
				TGServiceClient tsc = new TGServiceClient();
				try {
					TGService.Client c = tsc.open(GoodsDetailActivity.this);
					c.addFavorite(ConstantValue.tguser.getId(), ConstantValue.tguser.getSignature(), openiid);
					myHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					// Any exception, including a failure to open the client, reports failure.
					myHandler.sendEmptyMessage(4);
				} finally{
					tsc.close();
				}
			}else{
				// With no user the request is never made; message 8 asks the user to log in and
				// frees the button.
				myHandler.sendEmptyMessage(8);
			}
		}
	};
	
	/**
	 * Mirror of runAddFavorite that removes the item and reports with messages 5, 6 or 8.
	 */
	private Runnable runDelFavorite = new Runnable(){
		public void run() {
			if(ConstantValue.tguser != null){
				ConstantValue.isProFavorite = true;
				TGServiceClient tsc = new TGServiceClient();
				try {
					TGService.Client c = tsc.open(GoodsDetailActivity.this);
					c.delFavorite(ConstantValue.tguser.getId(), ConstantValue.tguser.getSignature(), openiid);
					myHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(6);
				} finally{
					tsc.close();
				}
			}else{
				myHandler.sendEmptyMessage(8);
			}
		}
	};
	
	/**
	 * Startup check that marks the button when the item is already a favorite. With no user, a
	 * false answer or an error, it sends nothing and the button stays in the add state.
	 */
	private Runnable runIsFavorite = new Runnable(){
		public void run() {
			if(ConstantValue.tguser != null){
				TGServiceClient tsc = new TGServiceClient();
				try {
					TGService.Client c = tsc.open(GoodsDetailActivity.this);
					boolean isfav = c.isFavorite(ConstantValue.tguser.getId(), ConstantValue.tguser.getSignature(), openiid);
					if(isfav){
						myHandler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
				} finally{
					tsc.close();
				}
			}
		}
	};
	
	/**
	 * 淘客商品详情页
	 */
	public void showTaokeItemDetail()
	{
		// Opens the item's page in the Alibaba trade SDK's web view, with commission parameters
		// attached, and reports payment results by toast.
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		taokeParams.unionId = "null";
		
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByOpenItemId(this,
                            new TradeProcessCallback() {

								@Override
                                public void onPaySuccess(TradeResult tradeResult) {
                                	Toast.makeText(GoodsDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                	// One specific result code means the order could not be
                                	// confirmed; every other code is shown as a cancelled trade
                                	// with the code appended.
                                	if(code==ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code){
                            			Toast.makeText(GoodsDetailActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                            		}else{
                            			Toast.makeText(GoodsDetailActivity.this, "交易取消"+code, Toast.LENGTH_SHORT).show();
                            		}
                                }
                        }
                , taeWebViewUiSettings, openiid,1, null, taokeParams);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the Alibaba SDK so it can finish flows it started.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity directly and returns true, so the event is consumed; other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
