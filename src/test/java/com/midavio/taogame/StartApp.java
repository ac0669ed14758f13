/*
 * Starts the manifest's launcher activity and prints what its first screen shows. It resolves the
 * launch intent from the package manager and builds that activity with it. It then runs the main
 * looper every 20 ms until the list has rows or 500 tries (about 10 s) have passed. Finally it
 * prints the application class, the activity, the title, each tab's label and each row's title and
 * price.
 */
package com.midavio.taogame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test run: opens the manifest's launcher activity
 * through AppApplication against the running stand-in backend, lets the first screen load and
 * prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// A list that is still empty after the last try is not an error; the row loop below then
		// prints no rows.
		for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("app     : " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("screen  : " + activity.getClass().getSimpleName());
		System.out.println("title   : " + ((TextView) activity.findViewById(R.id.title_text)).getText());
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab " + i + "   : " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabText)).getText());
		}
		// The null check covers a list whose adapter was never set.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + "   : " + ((TextView) row.findViewById(R.id.hot_title)).getText()
					+ "  " + ((TextView) row.findViewById(R.id.hot_nprice)).getText());
		}
	}
}
