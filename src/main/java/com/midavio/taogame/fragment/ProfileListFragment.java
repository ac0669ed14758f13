/*
 * Shows a profile header and a pull-to-refresh list of the signed-in user's favorite items,
 * fetched in pages from TGService. Sign-in through the Alibaba login service posts message 3,
 * which starts runTGUser; that registers the user on the server, stores the user and signature in
 * ConstantValue, and posts message 5. Message 5 shows the profile, persists it and reloads page 1
 * through GetDataTask. Pull-down reloads page 1 with GetDataTask, pull-up appends the next page
 * with runnable, and both report back through myHandler. Logout posts message 4, which resets the
 * header and runs runLogout to clear and persist the stored user.
 */
package com.midavio.taogame.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.midavio.taogame.R;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.activity.AboutActivity;
import com.midavio.taogame.activity.EditInfoActivity;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.adapter.HotAdapter;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.dialog.EditMessageDialog;
import com.midavio.taogame.pullview.PullToRefreshBase;
import com.midavio.taogame.pullview.PullToRefreshListView;
import com.midavio.taogame.tools.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileListFragment extends ListFragment implements View.OnClickListener{
	private HotAdapter hotadapter;
	private ArrayList<HashMap<String, Object>> listData;
	private HashMap<String, Object> hashmap;
	/**
	 * Next page the pull-up runnable requests; GetDataTask sets it to 2, and message 1 increments
	 * it when the appended page matches it.
	 */
	private int currentPage = 1;
	/**
	 * Page size passed to every getFavorites call.
	 */
	private int item_num = 10;
	private ImageLoader imageLoader;
	private ListView listView;
	private List<TGItem> listTgitem;
	private View mMainView;
	private PullToRefreshListView mRefreshListView;
	private SharedPreferences sharedpreferences;
	private LinearLayout profile_layout;
	private ImageView info_btn;
	private ImageView profile_image;
	private TextView profile_name;
	private LinearLayout fav_layout;
	private TextView profile_pro;
	private String tbusername;
	private String tbuserimage;
	private String oauthId;
	public static ProfileListFragment newInstance(int num) {
		ProfileListFragment fragment = new ProfileListFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);

		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("---ProfileListFragment");
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated once here, not in onCreateView, so the same view tree and list
		// survive repeated onCreateView calls. tabcontent only supplies layout params, because
		// attach is false.
		mMainView = inflater.inflate(R.layout. profile_list, 
				(ViewGroup)getActivity().findViewById(android.R.id.tabcontent), false);
		
		mRefreshListView = (PullToRefreshListView)mMainView.findViewById(R.id.profile_pull_refresh_list);  
	    listView = mRefreshListView.getRefreshableView();
	    
	    listData = new ArrayList<HashMap<String, Object>>();
		imageLoader = ImageLoader.getInstance();
		((HomepageActivity) getActivity()).setProfileListFragment(this);
		sharedpreferences = getActivity().getSharedPreferences(ConstantValue.FILENAME, 
				Activity.MODE_PRIVATE);
		
		// A user already held in ConstantValue is logged in again. Message 3 sets isLogin and
		// starts runTGUser with the nickname, avatar and oauth id copied here, while the thread
		// loads page currentPage, which is 1 at this point.
		if(ConstantValue.tguser != null){
			tbusername = ConstantValue.tguser.getNickname();
			tbuserimage = ConstantValue.tguser.getHeadUrl();
			oauthId = ConstantValue.tguser.getOauthId();
			myHandler.sendEmptyMessage(3);
			new Thread(runnable).start();
		}
		
		profile_image = (ImageView)mMainView.findViewById(R.id.profile_image);
		info_btn = (ImageView)mMainView.findViewById(R.id.info_btn);
		info_btn.setOnClickListener(new View.OnClickListener()  
        {  
            @Override  
            public void onClick(View v)  
            {  
            	Intent intent = new Intent(getActivity(),AboutActivity.class);
        		getActivity().startActivity(intent);
            }  
  
        });
		profile_layout = (LinearLayout)mMainView.findViewById(R.id.profile_layout);
		profile_layout.setOnClickListener(new View.OnClickListener()  
        {  
            @Override  
            public void onClick(View v)  
            {
            	// Tapping the header opens sign-in while no login is marked, and otherwise opens
            	// the dialog for editing the profile or logging out.
            	if(!ConstantValue.isLogin){
            		showLogin();
            	}else{
            		editMessageDialog();
            	}
            }  
  
        });
		
		profile_name = (TextView)mMainView.findViewById(R.id.profile_name);
		fav_layout = (LinearLayout)mMainView.findViewById(R.id.fav_layout);
		profile_pro = (TextView)mMainView.findViewById(R.id.profile_pro);
		
		
	    
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)  
    {
		
        // onCreateView can run again for the same fragment, so the reused view is first detached
        // by clearing its old parent; a view can have only one parent.
        ViewGroup parent = (ViewGroup) mMainView.getParent();  
        if (parent != null)  
        {  
            parent.removeAllViewsInLayout();  
        }  
        return mMainView;  
    }  
	@Override
    public void onActivityCreated(Bundle savedInstanceState)  
    {  
        super.onActivityCreated(savedInstanceState);
        // getListView resolves the list inside mMainView; dividers and the selection highlight are
        // turned off here.
        listView = getListView();
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
		// Pull-down replaces the list with page 1, and pull-up appends page currentPage.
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
    	MobclickAgent.onPageStart("ProfileListFragment");
    	// Runs on each return to this page. The name is refreshed from the stored user, and a set
    	// isProFavorite triggers a single page-1 reload, because it is reset before the task
    	// starts.
    	ConstantValue.isGetCheckId = false;
    	if(ConstantValue.tguser != null){
    		profile_name.setText(ConstantValue.tguser.getNickname());
    		if(ConstantValue.isProFavorite){
    			ConstantValue.isProFavorite = false;
        		new GetDataTask().execute();
        	}
    	}
    	
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("ProfileListFragment");
    }
    /**
     * Scrolls the list back to its first row once the list exists.
     */
    public void showFirst(){
    	if(listView != null)
    		listView.setSelection(0);
    }
	/**
	 * Loads the next page of favorites, which message 1 appends to listData on the main thread.
	 * currentPage advances only then, so with currentPage at 2 this requests page 2 and leaves 3,
	 * and a failed call asks for page 2 again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			TGServiceClient tsc = new TGServiceClient();
			int page = currentPage;
			try {
				// tsc.open needs the activity, so a detached fragment fails here and is reported
				// through message 2; the client is closed in finally on every path.
				TGService.Client client = tsc.open(getActivity());
				
				List<TGItem> listTgitem = client.getFavorites(
								ConstantValue.tguser.getId(),
								ConstantValue.signature, item_num, page);
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				if(listTgitem != null && listTgitem.size() > 0){
					// Rows use the same keys as GetDataTask rows except that they carry no mid
					// entry.
					for (int i = 0; i < listTgitem.size(); i++) {
						HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("imageurl160", listTgitem.get(i).getImage160());
						hashmap.put("imageurl320", listTgitem.get(i).getImage320());
						hashmap.put("imageurl640", listTgitem.get(i).getImage640());
						hashmap.put("title", listTgitem.get(i).getTitle());
						hashmap.put("nprice", "¥"+listTgitem.get(i).getDiscountPrice());
						hashmap.put("oprice", "¥"+listTgitem.get(i).getRegularPrice());
						hashmap.put("openiid", listTgitem.get(i).getOpen_iid());
	                    hashmap.put("location", listTgitem.get(i).getItemLocation());
	                    hashmap.put("seller", listTgitem.get(i).getSeller());
						rows.add(hashmap);
					}
				}
				// Sent even for an empty page, so the refresh indicator still stops; an exception
				// ends the refresh through message 2 instead.
				myHandler.obtainMessage(1, page, 0, rows).sendToTarget();
				
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);
			}finally{
				tsc.close();
			}
			

		}

	};
	/**
	 * A Handler built without a looper argument binds to the looper of the constructing thread,
	 * which makes the updates to listData, currentPage and the views below run there in message
	 * order.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1:
					// A loaded page is added only while it is still the next one: a page-1 reload
					// that finished first has already shown it.
					if(msg.obj != null && msg.arg1 == currentPage){
						listData.addAll((List<HashMap<String, Object>>) msg.obj);
						currentPage++;
					}
					// The first message creates HotAdapter over listData and also hands it
					// runnable; later messages only notify it, since listData is the same list
					// mutated in place.
					if(listView.getAdapter() == null){
						hotadapter = new HotAdapter(getActivity(), listData,listView,runnable);
						listView.setAdapter(hotadapter);
					}else{
						hotadapter.notifyDataSetChanged();
					}
					if(mRefreshListView != null)
						mRefreshListView.onRefreshComplete();
					break;
				// Message 2 only stops the refresh indicator; it follows every GetDataTask and
				// every failed page load.
				case 2:
					if(mRefreshListView != null)
						mRefreshListView.onRefreshComplete();
					break;
				case 3:
					
					// Marks the login before the server confirms it; runTGUser registers the user
					// off the main thread.
					ConstantValue.isLogin = true;
					
					new Thread(runTGUser).start();
					break;
				case 4:
					
					// Resets the header to its signed-out state at once and ends the server
					// session in the background.
					ConstantValue.isLogin = false;
					profile_name.setText("淘宝账号登陆");
					profile_image.setImageResource(R.drawable.user_image_noimage);
					fav_layout.setVisibility(View.GONE);
					profile_pro.setVisibility(View.VISIBLE);
					new Thread(runLogout).start();
					
					break;
				case 5:
					
					// Arrives only after runTGUser has set ConstantValue.tguser. It shows the name
					// and avatar, swaps the prompt for the favorites area, persists the user and
					// reloads page 1.
					profile_name.setText(ConstantValue.tguser.getNickname());
					imageLoader.displayImage(
							ConstantValue.tguser.getHeadUrl(),
							profile_image, imageLoadListener);
					fav_layout.setVisibility(View.VISIBLE);
					profile_pro.setVisibility(View.GONE);
					bufferMemory();
					new GetDataTask().execute();
					break;
			}
		}
	};
	/**
	 * Reloads page 1 and replaces listData with it; an empty or failed result leaves the shown
	 * rows as they are.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, List<TGItem>> {

		@Override
		protected List<TGItem> doInBackground(Void... params) {
			TGServiceClient tsc = new TGServiceClient();
			try {
				TGService.Client client = tsc.open(getActivity());
				listTgitem = client.getFavorites(
						ConstantValue.tguser.getId(),
						ConstantValue.signature, item_num, 1);
				// An empty page becomes null, so onPostExecute keeps the old rows.
				if(listTgitem != null && listTgitem.size() > 0){
					return listTgitem;
				}else{
					return null;
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				tsc.close();
			}
			return null;
			
		}

		@Override
		protected void onPostExecute(List<TGItem> result) {
			try {
				if(result != null && result.size() > 0){
					listData.clear();
					for (int i = 0; i < result.size(); i++) {
						HashMap<String, Object> hashmap = new HashMap<String, Object>();
						hashmap.put("mid", result.get(i).getId());
						hashmap.put("imageurl160", result.get(i).getImage160());
						hashmap.put("imageurl320", result.get(i).getImage320());
						hashmap.put("imageurl640", result.get(i).getImage640());
						hashmap.put("title", result.get(i).getTitle());
						hashmap.put("nprice", "¥"+result.get(i).getDiscountPrice());
						hashmap.put("oprice", "¥"+result.get(i).getRegularPrice());
						hashmap.put("openiid", result.get(i).getOpen_iid());
	                    hashmap.put("location", result.get(i).getItemLocation());
	                    hashmap.put("seller", result.get(i).getSeller());
					listData.add(hashmap);
					}
					// This message carries no obj, so the handler only attaches or refreshes the
					// adapter. currentPage is already 2 when the message runs, because it is
					// queued behind this method, so the next pull-up asks for page 2.
					myHandler.sendEmptyMessage(1);
					currentPage = 2;
				}
			} catch (Exception e) {
				// the refresh is completed in finally
			}finally{
				myHandler.sendEmptyMessage(2);
			}
		}
	}
	@Override
	public void onClick(View v) {
		
		
	}
	public void editMessageDialog(){
		// The subclass hooks the dialog's two actions: edit opens EditInfoActivity with the shown
		// name, and exit starts logout.
		EditMessageDialog editmessageDialog = new EditMessageDialog(getActivity(),R.style.myDialogTheme2){
			@Override
	        public void goEditMessage(){
				super.goEditMessage();
				Intent intent = new Intent(getActivity(),EditInfoActivity.class);
				intent.putExtra("username", profile_name.getText().toString());
        		getActivity().startActivity(intent);
	        }
			@Override
	        public void goExitLogin(){
				super.goExitLogin();
				logout();
	        }
		};
		editmessageDialog.show();
	}
	// 登陆
		public void showLogin() {
			// On success, the nick, avatar and id are copied into the fields that runTGUser reads,
			// and message 3 is posted. The WebView cookie store is then replaced with every cookie
			// string the SDK holds, set under its domain key.
			LoginService loginService = AlibabaSDK.getService(LoginService.class);
			loginService.showLogin(getActivity(),new LoginCallback() {
				@Override
				public void onSuccess(Session session) {
					tbusername = session.getUser().nick;
					 tbuserimage = session.getUser().avatarUrl;
					 oauthId = session.getUser().id;
					 Toast.makeText(getActivity(), "登陆成功",Toast.LENGTH_SHORT).show();
					 myHandler.sendEmptyMessage(3);
					 // Existing cookies are removed and synced first, so afterwards only the SDK's
					 // cookies remain.
					 CookieManager.getInstance().removeAllCookie();
					 CookieSyncManager.getInstance().sync();
						Map<String, String[]> cookies = WebViewActivitySupport.getInstance()
								.getCookies();
						for (Map.Entry<String, String[]> entry : cookies.entrySet()) {
							for (String s : entry.getValue()) {
								CookieManager.getInstance().setCookie(entry.getKey(), s);
							}
						}
						CookieSyncManager.getInstance().sync();
				}
				@Override
				public void onFailure(int code, String message) {
					 Toast.makeText(getActivity(), "授权取消"+code+message,
					 Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		// 登出
		public void logout() {
			LoginService loginService = AlibabaSDK.getService(LoginService.class);
			// Both callbacks post message 4, so local state is reset even when the SDK logout
			// fails.
			loginService.logout(getActivity(), new LogoutCallback() {
				@Override
				public void onFailure(int code, String msg) {
					Toast.makeText(getActivity(), "登出失败", Toast.LENGTH_SHORT).show();
					myHandler.sendEmptyMessage(4);
				}

				@Override
				public void onSuccess() {
					Toast.makeText(getActivity(), "登出成功", Toast.LENGTH_SHORT).show();
					myHandler.sendEmptyMessage(4);
					
				}
			});
		}
		private Runnable runTGUser = new Runnable(){
	        public void run(){
	        	TGServiceClient tsc = new TGServiceClient();
	    		try {
	    			TGService.Client client = tsc.open(getActivity());
	    			// login returns the server user, whose signature accompanies the later
	    			// getFavorites and logout calls.
	    			ConstantValue.tguser = client.login(oauthId,tbusername,tbuserimage);
	    			ConstantValue.signature = ConstantValue.tguser.getSignature();
	    			myHandler.sendEmptyMessage(5);
	    			
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			// Message 3 marked the login; without a user from the server it is dropped.
	    			ConstantValue.isLogin = ConstantValue.tguser != null;
	    		} finally {
	    			tsc.close();
	    		}
	        }
		};
		private Runnable runLogout = new Runnable(){
	        public void run(){
	        	TGServiceClient tsc = new TGServiceClient();
	    		try {
	    			TGService.Client client = tsc.open(getActivity());
	    			// Needs tguser to be still set. The finally block then clears it whether or
	    			// not the call failed, and overwrites the stored user with a serialized null.
	    			client.logout(ConstantValue.tguser.getId(),ConstantValue.signature);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} finally {
	    			tsc.close();
	    			ConstantValue.tguser = null;
	    			bufferMemory();
	    		}
	        }
		};
		/**
		 * Serializes ConstantValue.tguser with Java serialization, Base64-encodes the bytes and
		 * stores the text under mgltguser. A null user still writes a serialized null. The user's
		 * class must be Serializable, and any exception skips the commit, leaving the preference
		 * unchanged.
		 */
		private void bufferMemory() {
			ByteArrayOutputStream baos;
			ObjectOutputStream objectOutput;
			try {
				baos = new ByteArrayOutputStream();
				objectOutput = new ObjectOutputStream(baos);
				objectOutput.writeObject(ConstantValue.tguser);
				byte[] data = baos.toByteArray();
				String productBase64 = new String(Base64.encode(data, Base64.DEFAULT));
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("mgltguser", productBase64);
				editor.commit();

			} catch (Exception e) {
			}

		}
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
				// Only a completed load is handled: the bitmap is passed through
				// ImageTools.toRoundBitmap before it is shown. A null view or bitmap is ignored.
				ImageView iv = (ImageView) view;
				if (iv != null) {
					if (loadedImage != null) {
						Bitmap image = ImageTools.toRoundBitmap(loadedImage);
						iv.setImageBitmap(image);
					}
				}
				
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
			
		};
		
	
}
