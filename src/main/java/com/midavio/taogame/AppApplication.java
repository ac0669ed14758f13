/*
 * Runs when the process starts. onCreate prepares the image loader, stores the screen size, sets
 * trade defaults and starts the Alibaba SDK initializing in the background, then reloads a saved
 * TGUser from shared preferences if none is in memory yet. The class also keeps a list of
 * registered activities, which closeAllActivity or exit finish in one pass. exit then ends the
 * process.
 */
package com.midavio.taogame;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.tools.Tool;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class AppApplication extends Application {
	private SharedPreferences sharedpreferences;
	private static AppApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();
		new Tool().initImageLoader(getApplicationContext());
		// Width and height in pixels are kept in shared static fields so other code can size
		// layouts without a Context.
		ConstantValue.screenWidth = getResources().getDisplayMetrics().widthPixels;
		ConstantValue.screenHeight = getResources().getDisplayMetrics().heightPixels;
		TradeConfigs.defaultTaokePid = "YOUR_TAOKE_PID"; //返利的PID
		TradeConfigs.defaultItemDetailWebViewType = "taobaoNative";
		// Initialization is asynchronous, so onCreate goes on to restore the user before the
		// session listener below is attached.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				// 初始化成功，设置会话监听
				LoginService loginService = AlibabaSDK.getService(LoginService.class);
				loginService.setSessionListener(new SessionListener() {

					@Override
					public void onStateChanged(Session session) {
					}
				});
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		// Restores the user only when none is loaded, so a user already held in memory is not
		// replaced by the stored copy.
		if(ConstantValue.tguser==null){
			sharedpreferences = getApplicationContext().getSharedPreferences(ConstantValue.FILENAME, MODE_PRIVATE);
			String productBase64 = sharedpreferences.getString("mgltguser", null);
			if (productBase64 != null) {
				// 读取字节数组 Base64解码后反序列化
				try {
					// The preference holds a Base64 string of a Java-serialized TGUser. Decoding
					// it and calling readObject rebuilds the object. If either step throws, tguser
					// stays null.
					byte[] base64Bytes = Base64.decode(productBase64.getBytes(),Base64.DEFAULT);
					ByteArrayInputStream bais = new ByteArrayInputStream(
							base64Bytes);
					ObjectInputStream ois = new ObjectInputStream(bais);
					ConstantValue.tguser=(TGUser) ois.readObject();
					System.out.println("tguser : "+ConstantValue.tguser);

				} catch (Exception e) {
				}
			} 
		}

	}

	/**
	 * Activities are kept in the order addActivity registers them, and only clearActivity removes
	 * them.
	 */
	private  ArrayList<Activity> list = new ArrayList<Activity>();

	public AppApplication(){}
	public static AppApplication getInstance(){
		if(instance==null){
			instance=new AppApplication();
		}
		return instance;
	}
	public void addActivity(Activity activity) {
		list.add(activity);
	}
	public void clearActivity() {
		list.clear();
	}
	public void closeAllActivity() {
		try {
			for (Activity activity : list) {
				activity.finish();
			}
		} catch (Exception e) {
		}
	}

	public void exit() {
		try {
			for (Activity activity : list) {
				activity.finish();
			}
		} catch (Exception e) {
			System.exit(0);
		} finally {
			// Because System.exit is in finally, the process ends whether or not finishing an
			// activity throws.
			System.exit(0);
		}
	}

}
