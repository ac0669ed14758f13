package com.midavio.taogame;

import static com.midavio.taogame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Keyword search, opened from the hot tab's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestSupport {

	/**
	 * Builds the homepage through its whole lifecycle, clicks its button and starts SearchActivity
	 * with the exact intent the homepage asked for, so any extras it set reach the search screen.
	 */
	private static SearchActivity open() {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.funtion_but).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Types the keyword and presses the keyboard's search key. */
	private static void search(SearchActivity s, String keyword) {
		EditText edit = (EditText) s.findViewById(R.id.edit_txt);
		shadowOf(s).setCurrentFocus(edit); // the field the user typed in has the focus
		edit.setText(keyword);
		// Runs the field's editor-action handling as the keyboard's search key would, which is
		// what starts the search.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void assertNothingFound(String keyword) {
		String toast = "没有搜到和" + keyword + "相关的商品！";
		// The toast only appears after a worker thread finishes, so the main looper must run until
		// it shows; the dialog check then needs the search to have made a dialog, since
		// getLatestDialog gives null otherwise.
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keywordShowsPageOnePullUpAppendsPageTwoAndTapOpensDetail() throws Exception {
		SearchActivity s = open();
		ListView list = (ListView) s.findViewById(android.R.id.list);
		search(s, "g");
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());

		list.setSelection(9);
		waitUntil(() -> list.getLastVisiblePosition() == 9);
		ViewGroup refresh = (ViewGroup) s.findViewById(R.id.search_refresh_list);
		TestSupport.pull(refresh, false);
		assertEquals(10, list.getAdapter().getCount()); // the loaded rows are added on the main thread
		// Fourteen is page one's ten rows plus the four matching rows of page two.
		waitUntil(() -> list.getAdapter().getCount() == 14);

		// rows 0 and 10 are the first titles with a "g" on pages 1 and 2 of the seed data
		list.getAdapter().getView(10, null, list).findViewById(R.id.hot_layout).performClick();
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("野生香菇干货 250g", detail.getStringExtra("title"));
		// Row 0 still holds page one's first title, so page two was added after it rather than in
		// its place.
		assertEquals("锡兰红茶 伯爵红茶 100g", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

		// a page that fails says so and ends the pull
		list.setSelection(13);
		waitUntil(() -> list.getLastVisiblePosition() == 13);
		// Stops the backend, pulls up again and waits for the footer view to hide before the
		// backend restarts.
		TestSupport.pullUpWhileBackendDown(refresh);
		assertNothingFound("g");
	}

	/** Rows that a pull-up brings after a new search has started are dropped. */
	@Test
	public void newSearchDropsRowsOfTheLastOne() throws Exception {
		SearchActivity s = open();
		ListView list = (ListView) s.findViewById(android.R.id.list);
		search(s, "g");
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		waitUntil(() -> list.getLastVisiblePosition() == 9);
		// The pull-up's rows for "g" are loaded but still queued on the main looper when the new
		// search starts.
		TestSupport.pull(s.findViewById(R.id.search_refresh_list), false);
		search(s, "芒果");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		List<Object> titles = new ArrayList<Object>();
		// The expected titles come straight from the backend: page 1, ten per page, for the new
		// keyword.
		for (TGItem i : new TGServiceClient().open(s).getItemsByKeyword("芒果", 10, 1)) {
			titles.add(i.getTitle());
		}
		assertTrue(titles.size() > 0);
		// Equal counts show that none of the queued "g" rows were appended.
		assertEquals(titles.size(), list.getAdapter().getCount());
		for (int i = 0; i < titles.size(); i++) {
			assertEquals(titles.get(i), ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
		}
	}

	@Test
	public void emptyFieldIsRejected() {
		SearchActivity s = open();
		search(s, "");
		// Checked at once, without waitUntil: an empty keyword is refused on the spot and no
		// progress dialog is ever made.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noMatchAndNoNetworkSayNothingFound() {
		SearchActivity s = open();
		search(s, "榴莲蛋糕");
		assertNothingFound("榴莲蛋糕");

		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as disconnected Wi-Fi, so the second search finds no connection
		// yet gives the same toast as a keyword with no match.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		search(s, "g");
		assertNothingFound("g");
		assertEquals(0, ((ListView) s.findViewById(android.R.id.list)).getCount());
	}
}
