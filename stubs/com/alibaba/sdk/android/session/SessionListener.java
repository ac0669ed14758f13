// Stand-in for the Alibaba TAE SDK session listener (told of every sign-in and sign-out; null when signed out).
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionListener {
	void onStateChanged(Session session);
}
