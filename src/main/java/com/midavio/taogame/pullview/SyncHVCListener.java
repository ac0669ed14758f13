package com.midavio.taogame.pullview;

/** Told by SyncHorizontalScrollView which label was chosen. */
public interface SyncHVCListener {
	/** tid is the chosen label's index as a decimal string. */
	public void refreshActivity(String tid);
}
