// Stand-in for the Alibaba TAE SDK login service: signs in the account held in `account`, with no login screen.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class LoginService {
	/** The account that showLogin signs in; a test may set another. */
	public static User account = new User("local-1", "本机用户", "http://m.server.example:19090/images/user.png");
	/** The signed-in session, null when signed out. */
	public static Session session;

	private SessionListener sessionListener;

	public void setSessionListener(SessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public void showLogin(Activity activity, LoginCallback callback) {
		// The login page is a web view, which sets up cookie syncing before the callback runs.
		CookieSyncManager.createInstance(activity);
		setSession(new Session(account));
		callback.onSuccess(session);
	}

	public void logout(Activity activity, LogoutCallback callback) {
		setSession(null);
		callback.onSuccess();
	}

	private void setSession(Session newSession) {
		session = newSession;
		if (sessionListener != null) {
			sessionListener.onStateChanged(newSession);
		}
	}
}
