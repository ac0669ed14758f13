// Stand-in for the XG push SDK: registration answers a token fixed for this device and app.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {
	/** The notification styles set, by id. */
	public static final Map<Integer, XGCustomPushNotificationBuilder> builders = new HashMap<Integer, XGCustomPushNotificationBuilder>();

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + androidId).getBytes())
				.toString().replace("-", "");
		callback.onSuccess(token, 0);
	}

	public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
