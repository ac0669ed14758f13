// Stand-in for the WeChat SDK factory: WeChat counts as installed with timeline support, requests are kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The WeChat support level reported; a test may set 0 (not installed) or an older level. */
	public static int supportApi = 0x21020001;
	/** The last request sent. */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return supportApi > 0;
			}

			public int getWXAppSupportAPI() {
				return supportApi;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
