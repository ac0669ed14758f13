// Stand-in for the Alibaba TAE SDK trade result.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
