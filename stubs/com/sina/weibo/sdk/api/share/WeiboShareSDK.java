// Stand-in for the Weibo share SDK factory: the Weibo app counts as installed and current, requests are kept.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	/** Intent extras that carry a share response back to handleWeiboResponse. */
	public static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
	public static final String EXTRA_ERR_MSG = "weibo_resp_err_msg";
	/** A test may set the Weibo app absent or too old. */
	public static boolean installed = true;
	public static boolean supportsApi = true;
	/** The last request sent. */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return installed;
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				return installed;
			}

			public boolean isWeiboAppSupportAPI() {
				return installed && supportsApi;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				lastRequest = request;
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
