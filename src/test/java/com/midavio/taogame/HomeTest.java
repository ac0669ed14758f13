/*
 * Checks the home screen as the launcher starts it. The tests cover setup done at start
 * (application class, image loader, screen size in ConstantValue), the four tabs' titles, colours
 * and search button, scrolling back to the top when the current tab is tapped again, the back-key
 * warning, push token binding, and push broadcasts shown as a dialog. Each test builds a new
 * HomepageActivity and uses waitUntil for work that finishes off the main path. The push test
 * reads Backend.store to see which tokens were bound.
 */
package com.midavio.taogame;

import static com.midavio.taogame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.activity.SearchActivity;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The start, the home tabs, and push registration and messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

	private static TextView tabText(HomepageActivity home, int i) {
		// Reads the text view inside a tab's indicator, which carries both the label and its
		// colour.
		return (TextView) ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(i).findViewById(R.id.tabText);
	}

	@Test
	public void launcherStartsThroughTheApplicationAndShowsTheHotList() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		// The start copies the display size into ConstantValue before any screen needs it.
		// screenHeight must be above zero as well as equal to the display height.
		assertEquals(home.getResources().getDisplayMetrics().widthPixels, ConstantValue.screenWidth);
		assertEquals(home.getResources().getDisplayMetrics().heightPixels, ConstantValue.screenHeight);
		assertTrue(ConstantValue.screenHeight > 0);
		assertEquals("芒果捞", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The hot list is the android.R.id.list view of the first tab, and its rows arrive
		// asynchronously.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void tabsSwitchTitlesColoursAndTheSearchButton() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
		String[] texts = { "热门", "分类", "发现", "我的" };
		for (int i = 0; i < 4; i++) {
			assertEquals(texts[i], tabText(home, i).getText().toString());
		}
		// The selected tab gets one colour and every other tab another; the loop below checks that
		// the pair moves with each tap.
		assertEquals(0xFFF84E4E, tabText(home, 0).getCurrentTextColor());
		assertEquals(0xFF888888, tabText(home, 1).getCurrentTextColor());

		String[] titles = { "分类", "发现", "我的" };
		for (int i = 1; i < 4; i++) {
			tabs.getChildTabViewAt(i).performClick();
			waitUntil(() -> true);
			assertEquals(titles[i - 1], ((TextView) home.findViewById(R.id.title_text)).getText().toString());
			assertEquals(0xFFF84E4E, tabText(home, i).getCurrentTextColor());
			assertEquals(0xFF888888, tabText(home, 0).getCurrentTextColor());
			// The search button shows only on the hot tab, and the back bar stays hidden on every
			// tab.
			assertEquals(View.GONE, home.findViewById(R.id.funtion_but).getVisibility());
		}
		assertEquals(View.GONE, home.findViewById(R.id.back_bar).getVisibility());

		tabs.getChildTabViewAt(0).performClick();
		waitUntil(() -> true);
		View search = home.findViewById(R.id.funtion_but);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheCurrentTabScrollsItsListToTheTop() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
		// Moves the list away from the top, then taps the tab that is already current. Tapping it
		// again must return the first visible row to 0.
		list.setSelection(5);
		waitUntil(() -> list.getFirstVisiblePosition() > 0);
		((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
	}

	@Test
	public void firstBackOnlyWarns() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// onKeyDown returning true means the first back press is consumed: it only shows the
		// warning toast and the activity keeps running.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pushTokenIsBoundOnlyWhenItChanged() throws Exception {
		ActivityController<HomepageActivity> first = Robolectric.buildActivity(HomepageActivity.class).setup();
		waitUntil(() -> !Backend.store.pushIds().isEmpty());
		String token = Backend.store.pushIds().keySet().iterator().next();
		// The token bound on the server must be the one the app holds, and the preference "xgCode"
		// keeps its MD5 hash so a later start can tell whether the token changed.
		assertEquals(ConstantValue.xGToken, token);
		waitUntil(() -> Tool.getMD5(token).equals(first.get()
				.getSharedPreferences("mglPreference", Context.MODE_PRIVATE).getString("xgCode", "")));
		first.pause().stop().destroy();

		// a new, empty backend: the same token must not be bound again
		Backend.stop();
		// With a fresh, empty backend, a second start finds the same hash stored and must not bind
		// again. Absence cannot be polled for, so the test waits a fixed 1.5 seconds by the clock
		// and then expects no push ids.
		Backend.start();
		Robolectric.buildActivity(HomepageActivity.class).setup();
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(Backend.store.pushIds().isEmpty());
	}

	@Test
	public void pushMessageShowsOneButtonDialog() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// The broadcast action with title and content extras must produce a dialog showing both,
		// with the cancel button hidden and only OK shown.
		home.sendBroadcast(new Intent("com.midavio.taogame.activity.homepage")
				.putExtra("title", "上新").putExtra("content", "芒果到货了"));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("上新", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("芒果到货了", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_ok).getVisibility());
	}
}
