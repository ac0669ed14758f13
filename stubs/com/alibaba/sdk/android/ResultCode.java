// Stand-in for the Alibaba TAE SDK result codes handed to failure callbacks.
package com.alibaba.sdk.android;

public class ResultCode {
	public static final ResultCode USER_CANCEL = new ResultCode(1, "用户取消");
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(2, "查询订单结果异常");

	public final int code;
	public final String message;

	public ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
