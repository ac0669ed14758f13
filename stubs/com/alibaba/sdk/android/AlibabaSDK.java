// Stand-in for the Alibaba TAE SDK entry point: initialises at once and hands out the stand-in services.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.ItemService;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	static {
		services.put(LoginService.class, new LoginService());
		services.put(ItemService.class, new ItemService());
	}

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}

	public static <T> T getService(Class<T> type) {
		return type.cast(services.get(type));
	}
}
