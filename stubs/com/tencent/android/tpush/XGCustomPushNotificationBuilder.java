// Stand-in for the XG push SDK notification style.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder {
	public int defaults;
	public int flags;
	public int icon;
	public int largeIcon;

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setNotificationLargeIcon(int largeIcon) {
		this.largeIcon = largeIcon;
	}
}
