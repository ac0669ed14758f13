/*
 * Builds the app's four-tab home screen on a FragmentTabHost and keeps the shared title bar and
 * tab icons in step with the selected tab. TabsAdapter drives this: it recolours every tab
 * indicator and reconfigures the title bar on each tab change. A tap on the tab that is already
 * selected is passed to that fragment's showFirst instead. onCreate also registers for push
 * messages. When the MD5 of the new token differs from the one saved in shared preferences, it
 * binds the token on the server on a background thread. Push broadcasts are caught by a receiver
 * that lives from onCreate to onDestroy, and the main-thread handler shows each one in an alert
 * dialog.
 */
package com.midavio.taogame.activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.midavio.common.DHDeviceType;
import com.midavio.common.DHPushId;
import com.midavio.taogame.AppApplication;
import com.midavio.taogame.R;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGServiceClient;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.dialog.MyAlertDialog;
import com.midavio.taogame.fragment.AssortmentListFragment;
import com.midavio.taogame.fragment.DiscoverListFragment;
import com.midavio.taogame.fragment.HotListFragment;
import com.midavio.taogame.fragment.ProfileListFragment;
import com.midavio.taogame.tools.Tool;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

public class HomepageActivity extends FragmentActivity {

	/**
	 * Indexed by tab position 0 to 3, in the order the tabs are added in onCreate. setIndicator
	 * starts every tab with its OFF icon, and onTabChanged swaps in the ON icon for the current
	 * tab only.
	 */
	public static final int[] TAB_ICON_ON = new int[] {
			R.drawable.main_tab_hot_on, R.drawable.main_tab_category_on, R.drawable.main_tab_news_on,
			R.drawable.main_tab_profile_on };
	public static final int[] TAB_ICON_OFF = new int[] { R.drawable.main_tab_hot_off, R.drawable.main_tab_category_off,R.drawable.main_tab_news_off, R.drawable.main_tab_profile_off };
	private FragmentTabHost mTabHost = null;
	private LinearLayout back_bar;
	private TextView title;
	private RelativeLayout funtion_but;
	private TextView function_txt;
	private HotListFragment hotListFragment;
	private AssortmentListFragment assortmentListFragment;
	private DiscoverListFragment discoverListFragment;
	private ProfileListFragment profileListFragment;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	private SharedPreferences sharedpreferences;
	private FragmentManager fragmentManager;
	/**
	 * Written by the receiver and read later by handler message 1, so the dialog shows whatever
	 * extras the latest broadcast left.
	 */
	private Bundle xgbundle;
	/**
	 * The receiver's filter matches only this action, so a broadcast meant for this screen must
	 * use exactly this string.
	 */
	private static final String ACTION_GET_MESSAGE = "com.midavio.taogame.activity.homepage";
	/**
	 * A push message broadcast with "title" and "content" becomes xgbundle, then message 1.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			xgbundle = intent.getExtras();
			myHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Created on the main thread, so the dialog for message 1 is built and shown there, even
	 * though the broadcast that triggers it is handled elsewhere.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String title = xgbundle.getString("title");
				String content = xgbundle.getString("content");
				MyAlertDialog myAlertDialog = new MyAlertDialog(HomepageActivity.this, R.style.myDialogTheme2) {
					@Override
					public void doOk() {
						super.doOk();
					}
				};
				myAlertDialog.show();
				myAlertDialog.hideCancelBtn();
				myAlertDialog.setTitle(title);
				myAlertDialog.setContent(content);
				break;
			}

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		AppApplication.getInstance().addActivity(this);
		back_bar = (LinearLayout) findViewById(R.id.back_bar);
		title = (TextView) findViewById(R.id.title_text);
		funtion_but = (RelativeLayout) findViewById(R.id.funtion_but);
		function_txt = (TextView) findViewById(R.id.funtion_text);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		fragmentManager = getSupportFragmentManager();

		// setup must run before any tab is added, because FragmentTabHost needs the fragment
		// manager and content container before it can attach tab fragments.
		mTabHost.setup(this, fragmentManager, R.id.realtabcontent);

		sharedpreferences = getSharedPreferences(ConstantValue.FILENAME, Context.MODE_PRIVATE);

		// The constructor installs the tab-change listener before any tab exists. Adding the first
		// tab makes it current and runs onTabChanged, which is why the title-bar views are looked
		// up first.
		TabsAdapter mTabsAdapter = new TabsAdapter(this, fragmentManager, mTabHost);

		mTabsAdapter.addTab(setIndicator(0, R.string.tab_date), HotListFragment.class);
		mTabsAdapter.addTab(setIndicator(1, R.string.tab_near), AssortmentListFragment.class);
		mTabsAdapter.addTab(setIndicator(2, R.string.tab_notify), DiscoverListFragment.class);
		mTabsAdapter.addTab(setIndicator(3, R.string.tab_profile), ProfileListFragment.class);
		// Must follow the four addTab calls, since it fetches the indicator views at positions 0
		// to 3.
		mTabsAdapter.setOnclickListener();

		// Register for push messages; bind the token on the server only when it changed
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				ConstantValue.xGToken = data.toString();
				System.out.println("xGToken : " + ConstantValue.xGToken);

				// Only this hash is persisted. The server bind runs whenever it differs from the
				// stored value, so an unchanged token costs no network call.
				final String xgCode = Tool.getMD5(ConstantValue.xGToken);
				final String xgCodeOld = sharedpreferences.getString("xgCode", "");

				if (!xgCodeOld.equals(xgCode)) {

					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							TGServiceClient tsc = new TGServiceClient();
							try {
								TGService.Client c = tsc.open(HomepageActivity.this);
								DHPushId pushId = new DHPushId();
								pushId.setDeviceToken(ConstantValue.xGToken);
								pushId.setDeviceType(DHDeviceType.ANDROID);
								c.bindPushId(pushId);
								// The hash is saved only after bindPushId returns without an
								// exception. A failed bind leaves the old value in place, so the
								// bind is tried again on the next successful registration.
								sharedpreferences.edit().putString("xgCode", Tool.getMD5(ConstantValue.xGToken))
										.commit();
							} catch (Exception e) {
								return;
							} finally {
								// Runs on both the success and the failure path, so the client
								// opened above is always closed.
								tsc.close();
							}
						}
					});
					thread.start();
				}
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				System.out.println("xGToken :  " + msg);
			}
		});
		initCustomPushNotificationBuilder(getApplicationContext());
		registerReceiver(messageReceiver, new IntentFilter(ACTION_GET_MESSAGE));

	}

	/**
	 * Configures the push notification style: default sound, vibration and lights, dismissal on
	 * tap, and the app icon as both small and large icon.
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setDefaults(Notification.DEFAULT_ALL);
		build.setFlags(Notification.FLAG_AUTO_CANCEL);
		build.setIcon(R.drawable.app_icon);
		build.setNotificationLargeIcon(R.drawable.app_icon);
		XGPushManager.setPushNotificationBuilder(this, 11, build);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(messageReceiver);
		mTabHost = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent's resume and pause calls are paired, so each visit to this screen is
		// timed as one session.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns a blank zero-size View for any tag, giving each TabSpec a placeholder content view.
	 */
	class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public class TabsAdapter implements View.OnClickListener, TabHost.OnTabChangeListener {
		private final Context context;
		private final FragmentManager fragmentManager;

		public TabsAdapter(Context context, FragmentManager fragmentManager, FragmentTabHost mTabHost) {
			this.context = context;
			this.fragmentManager = fragmentManager;
			mTabHost.setOnTabChangedListener(this);
		}

		/**
		 * No arguments Bundle is passed, so each tab fragment is created from its class alone.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class clss) {
			tabSpec.setContent(new DummyTabFactory(context));
			mTabHost.addTab(tabSpec, clss, null);
		}

		@Override
		public void onClick(View view) {
			// The tag is the tab index set in setOnclickListener. For example, with tab 2 current,
			// tapping tab 1 switches tabs, while tapping tab 2 again calls
			// discoverListFragment.showFirst().
			int index = (Integer) view.getTag();
			if (mTabHost.getCurrentTab() != index) {
				mTabHost.setCurrentTab(index);
			} else {

				switch (index) {
				case 0:
					// The fragment references stay null until the fragment passes itself to the
					// matching setXxxFragment method, so a click is ignored before then.
					if (hotListFragment != null) {
						hotListFragment.showFirst();
					}
					break;
				case 1:
					if (assortmentListFragment != null) {
						assortmentListFragment.showFirst();
					}
					break;
				case 2:
					if (discoverListFragment != null) {
						discoverListFragment.showFirst();
					}
					break;
				case 3:
					if (profileListFragment != null) {
						profileListFragment.showFirst();
					}
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onTabChanged(String tagName) {
			// The tag name is ignored; the index of the current tab decides both the indicator
			// colours and the title-bar layout.
			int currentIndex = mTabHost.getCurrentTab();
			for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				View view = mTabHost.getTabWidget().getChildTabViewAt(i);
				ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
				TextView textView = (TextView) view.findViewById(R.id.tabText);
				int id;
				if (currentIndex == i) {
					id = TAB_ICON_ON[i];
					imageView.setImageResource(id);
					textView.setTextColor(0xFFF84E4E);
				} else {
					id = TAB_ICON_OFF[i];
					imageView.setImageResource(id);
					textView.setTextColor(0xFF888888);
				}
			}

			if (currentIndex == 0) {
				title.setText("芒果捞");
				back_bar.setVisibility(View.VISIBLE);
				funtion_but.setVisibility(View.VISIBLE);
				// Only tab 0 makes the function button visible, and it reattaches the button's
				// listener each time it becomes current, so the button opens the search screen.
				funtion_but.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomepageActivity.this, SearchActivity.class);
						startActivity(intent);
					}
				});
			} else if (currentIndex == 1) {
				title.setText("分类");
				back_bar.setVisibility(View.VISIBLE);
				funtion_but.setVisibility(View.GONE);
			} else if (currentIndex == 2) {
				title.setText("发现");
				back_bar.setVisibility(View.VISIBLE);
				funtion_but.setVisibility(View.GONE);

			} else if (currentIndex == 3) {
				title.setText("我的");
				// Tab 3 hides the whole title bar, while tabs 0 to 2 show it.
				back_bar.setVisibility(View.GONE);
				funtion_but.setVisibility(View.GONE);
			}

		}

		public void setOnclickListener() {
			for (int i = 0; i < 4; i++) {
				View view = mTabHost.getTabWidget().getChildTabViewAt(i);
				// The view's tag holds its index, which onClick reads back to tell which tab was
				// tapped.
				view.setTag(i);
				view.setOnClickListener(this);
			}
		}

	}

	/**
	 * id must be 0 to 3 because it indexes TAB_ICON_OFF; it also becomes the tab tag as a string,
	 * for example "2".
	 */
	private TabHost.TabSpec setIndicator(int id, int txt) {
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_widget_view, null);

		TextView textView = (TextView) view.findViewById(R.id.tabText);
		textView.setText(txt);

		ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
		imageView.setImageResource(TAB_ICON_OFF[id]);

		return mTabHost.newTabSpec(String.valueOf(id)).setIndicator(view);
	}

	/**
	 * Stores the reference that onClick needs for case 0.
	 */
	public void setHotListFragment(HotListFragment hotListFragment) {
		this.hotListFragment = hotListFragment;
		System.out.println("----hotListFragment=" + hotListFragment);
	}

	public void setAssortmentListFragment(AssortmentListFragment assortmentListFragment) {
		this.assortmentListFragment = assortmentListFragment;
		System.out.println("----assortmentListFragment=" + assortmentListFragment);
	}

	public void setDiscoverListFragment(DiscoverListFragment discoverListFragment) {
		this.discoverListFragment = discoverListFragment;
		System.out.println("----discoverListFragment=" + discoverListFragment);
	}

	public void setProfileListFragment(ProfileListFragment profileListFragment) {
		this.profileListFragment = profileListFragment;
		System.out.println("----profileListFragment=" + profileListFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Press back twice within two seconds to exit
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a first press at time t shows the toast and sets exitTime to t. A press at
			// t+1500 is within 2000 ms and exits. A press at t+2500 instead shows the toast again
			// and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				AppApplication.getInstance().exit();
			}
			// Returning true in both branches keeps the default back action from closing the
			// screen on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every activity result to the SDK's CallbackContext.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

}
