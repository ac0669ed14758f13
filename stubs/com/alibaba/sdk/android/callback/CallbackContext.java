// Stand-in for the Alibaba TAE SDK activity-result relay: the stand-ins start no activities, so nothing is waiting.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
