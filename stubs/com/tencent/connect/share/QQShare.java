// Stand-in for the Tencent QQ connect SDK share: keeps the shared params and answers onComplete.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {
	public static final String SHARE_TO_QQ_APP_NAME = "qq_app_name";
	public static final String SHARE_TO_QQ_SUMMARY = "qq_summary";
	public static final String SHARE_TO_QQ_KEY_TYPE = "qq_key_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_IMAGE_URL = "qq_image_url";
	public static final String SHARE_TO_QQ_TITLE = "qq_title";
	public static final String SHARE_TO_QQ_EXT_INT = "qq_ext_int";
	public static final String SHARE_TO_QQ_TARGET_URL = "qq_target_url";
	/** The params of the last share. */
	public static Bundle lastParams;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastParams = params;
		listener.onComplete(params);
	}
}
