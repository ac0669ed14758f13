// Stand-in for the Alibaba TAE SDK session user.
package com.alibaba.sdk.android.session.model;

public class User {
	public String id;
	public String nick;
	public String avatarUrl;

	public User(String id, String nick, String avatarUrl) {
		this.id = id;
		this.nick = nick;
		this.avatarUrl = avatarUrl;
	}
}
