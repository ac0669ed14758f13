// Stand-in for the Alibaba TAE SDK session: the signed-in user and a fresh session cookie for the web views.
package com.alibaba.sdk.android.session.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Session {
	public static final String COOKIE_URL = "http://m.server.example";

	private final User user;
	private final Map<String, String[]> cookies = new HashMap<String, String[]>();

	public Session(User user) {
		this.user = user;
		cookies.put(COOKIE_URL, new String[] { "sid=" + UUID.randomUUID() });
	}

	public User getUser() {
		return user;
	}

	public Map<String, String[]> getCookies() {
		return cookies;
	}
}
