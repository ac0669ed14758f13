// Stand-in for the TAE SDK initialisation callback.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String msg);
}
