// Stand-in for the Alibaba TAE SDK trade settings.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {
	public static String defaultTaokePid;
	public static String defaultItemDetailWebViewType;
}
