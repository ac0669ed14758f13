// Stand-in for the Alibaba TAE SDK web view support: gives the signed-in session's cookies.
package com.alibaba.sdk.android.ui.support;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivitySupport {
	private static final WebViewActivitySupport instance = new WebViewActivitySupport();

	public static WebViewActivitySupport getInstance() {
		return instance;
	}

	public Map<String, String[]> getCookies() {
		Session session = LoginService.session;
		return session == null ? new HashMap<String, String[]>() : session.getCookies();
	}
}
