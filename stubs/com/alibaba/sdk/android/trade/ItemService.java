// Stand-in for the Alibaba TAE SDK item/trade service: records the item and answers unpaid (a cancelled trade).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {
	/** The failure every trade answers with; only a test may change it (null = paid). */
	public static ResultCode failure = ResultCode.USER_CANCEL;
	/** The open item id of the last trade started. */
	public static String lastOpenItemId;

	public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings uiSettings, String openItemId, int type, Map<String, String> exParams,
			TaokeParams taokeParams) {
		lastOpenItemId = openItemId;
		if (failure == null) {
			callback.onPaySuccess(new TradeResult());
		} else {
			callback.onFailure(failure.code, failure.message);
		}
	}
}
