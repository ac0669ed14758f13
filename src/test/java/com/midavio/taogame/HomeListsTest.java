package com.midavio.taogame;

import static com.midavio.taogame.TestSupport.pull;
import static com.midavio.taogame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.pullview.PullToRefreshBase;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.thrift.async.AsyncMethodCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** The hot list, category grid and discover grid as HomepageActivity's tabs host them. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends TestSupport {
	private static final int[] PULL = { R.id.pull_refresh_list, R.id.pull_refresh_grid, R.id.dis_pull_refresh_grid };

	@Before
	public void setUp() throws Exception {
		Backend.start(); // fresh seed data for each test
	}

	@After
	public void tearDown() throws Exception {
		Backend.stop();
	}

	private static Activity start() {
		return Robolectric.buildActivity(HomepageActivity.class).setup().get();
	}

	/** Taps the tab and gives back its pull-to-refresh view. */
	private static PullToRefreshBase<?> tab(Activity a, int tab) {
		((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PullToRefreshBase<?>) a.findViewById(PULL[tab]);
	}

	private static AbsListView inner(PullToRefreshBase<?> p) {
		return (AbsListView) p.getRefreshableView();
	}

	/** The titles of the rows the list's adapter holds. */
	private static List<Object> rows(AbsListView v) {
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			titles.add(((Map<?, ?>) v.getAdapter().getItem(i)).get("title"));
		}
		return titles;
	}

	/** The titles in the page cached under key in "mglPreference". */
	private static List<Object> cached(String key) throws Exception {
		String s = RuntimeEnvironment.getApplication().getSharedPreferences("mglPreference", 0).getString(key, null);
		List<?> maps = (List<?>) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, 0))).readObject();
		List<Object> titles = new ArrayList<Object>();
		for (Object m : maps) {
			titles.add(((Map<?, ?>) m).get("title"));
		}
		return titles;
	}

	/** Puts a new item with the tag first in the backend's list. */
	private static void add(String title, TGTag tag) throws Exception {
		TGItem i = new TGItem();
		i.open_iid = i.title = title;
		i.tags = Arrays.asList(tag);
		Backend.store.addItem(i, new AsyncMethodCallback<Void>() {
			public void onComplete(Void v) {
			}

			public void onError(Exception e) {
			}
		});
	}

	private static void pullUp(PullToRefreshBase<?> p) {
		AbsListView v = inner(p);
		v.setSelection(v.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(p, false);
	}

	/** Taps the row's layout and checks what GoodsDetailActivity gets and shows: {title, price, seller, location, image}. */
	private static void tapOpensDetail(Activity a, AbsListView v, int row, int layout, String... item) {
		v.getAdapter().getView(row, null, v).findViewById(layout).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(item[4], i.getStringExtra("imageurl320"));
		Activity d = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
		int[] ids = { R.id.detail_title, R.id.detail_price, R.id.store_name, R.id.store_city };
		for (int k = 0; k < ids.length; k++) {
			assertEquals(item[k], ((TextView) d.findViewById(ids[k])).getText().toString());
		}
	}

	/** The hot list and discover grid: first page (and its cache), pull-down reloads page 1, pull-up appends page 2, a tap opens the detail. */
	private void feed(int tab, String key, TGTag tag, int layout, String... second) throws Exception {
		Activity a = start();
		PullToRefreshBase<?> p = tab(a, tab);
		AbsListView v = inner(p);
		waitUntil(() -> rows(v).size() == 10);
		assertEquals(second[0], rows(v).get(0));
		assertEquals(rows(v), cached(key));
		add("新品", tag);
		pull(p, true);
		waitUntil(() -> "新品".equals(rows(v).get(0)));
		assertEquals(10, rows(v).size());
		assertEquals(second[0], rows(v).get(1));
		pullUp(p);
		assertEquals(10, rows(v).size()); // the loaded rows are added on the main thread
		waitUntil(() -> rows(v).size() == 12);
		tapOpensDetail(a, v, 1, layout, second);
	}

	@Test
	public void hotListLoadsPagesAndOpensDetail() throws Exception {
		feed(0, "mglhotlist", TGTag.FEED, R.id.hot_layout, "海南贵妃芒果 5斤装 新鲜当季水果", "¥39.9", "海南果园直供", "海南 三亚",
				"http://m.server.example:19090/images/1.png");
	}

	@Test
	public void discoverGridLoadsPagesAndOpensDetail() throws Exception {
		feed(2, "mgldislist", TGTag.DISCOVERY, R.id.assort_layout, "手工芒果干 500g 无添加", "¥26.8", "果干工坊", "广东 汕头",
				"http://m.server.example:19090/images/4.png");
	}

	/** Category grid: each label shows its EXPLORE tag's first page and caches it under its own key. */
	@Test
	public void categoryLabelsSwitchTagsAndCacheEach() throws Exception {
		add("新品乙", TGTag.EXPLORE05);
		add("新品甲", TGTag.EXPLORE05);
		String[] first = { "日本进口 白色恋人饼干 12枚", "锡兰红茶 伯爵红茶 100g", "五常大米 10斤 新米", "海南贵妃芒果 5斤装 新鲜当季水果",
				"芒果千层蛋糕 6寸", "新品甲" };
		Activity a = start();
		PullToRefreshBase<?> p = tab(a, 1);
		AbsListView v = inner(p);
		RadioGroup labels = (RadioGroup) a.findViewById(R.id.rg_nav_content);
		for (int i = 0; i < first.length; i++) {
			labels.getChildAt(i).performClick();
			String f = first[i];
			waitUntil(() -> rows(v).size() > 0 && f.equals(rows(v).get(0)));
			assertEquals(rows(v), cached("mglassortlist" + i));
		}
		assertEquals(6, rows(v).size());
		pullUp(p);
		assertEquals(6, rows(v).size());
		waitUntil(() -> rows(v).size() == 7);
		assertEquals("奶香碧根果 250g", rows(v).get(6));
		tapOpensDetail(a, v, 2, R.id.assort_layout, "每日坚果 30包混合装", "¥89.0", "坚果工坊", "浙江 杭州",
				"http://m.server.example:19090/images/2.png");
	}

	/** The next start shows the first page cached by the last one, even with the backend down. */
	@Test
	public void nextStartShowsCachedRows() throws Exception {
		AbsListView first = inner(tab(start(), 0));
		waitUntil(() -> rows(first).size() == 10);
		Backend.stop();
		AbsListView next = inner(tab(start(), 0));
		waitUntil(() -> rows(next).size() == 10);
		assertEquals(rows(first), rows(next));
	}

	/** An empty next page leaves the rows as they were and ends the pull, so the list can be pulled again. */
	@Test
	public void emptyNextPageKeepsRows() throws Exception {
		PullToRefreshBase<?> p = tab(start(), 0);
		AbsListView v = inner(p);
		waitUntil(() -> rows(v).size() == 10);
		pullUp(p);
		waitUntil(() -> rows(v).size() == 11);
		List<Object> before = rows(v);
		pullUp(p);
		waitUntil(() -> p.getChildAt(2).getVisibility() == View.GONE);
		assertEquals(before, rows(v));
	}

	/** A pull-up that fails ends the pull and keeps the rows; the next one asks for the same page again. */
	@Test
	public void failedNextPageEndsPullAndIsAskedAgain() throws Exception {
		Activity a = start();
		for (int tab = 0; tab < 3; tab++) {
			PullToRefreshBase<?> p = tab(a, tab);
			AbsListView v = inner(p);
			waitUntil(() -> rows(v).size() > 0);
			List<Object> before = rows(v);
			v.setSelection(v.getCount() - 1);
			TestSupport.pullUpWhileBackendDown(p);
			assertEquals(before, rows(v));
			if (tab != 1) { // the first label has a single page
				pullUp(p);
				waitUntil(() -> rows(v).size() == before.size() + 1);
			}
		}
	}

	/** A pull-up on the cached rows that the start's page-1 refresh overtakes adds no page twice. */
	@Test
	public void overtakenPageIsNotAddedTwice() throws Exception {
		AbsListView first = inner(tab(start(), 0));
		waitUntil(() -> rows(first).size() == 10);
		CountDownLatch gate = new CountDownLatch(1), refreshed = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await(); // holds the next start's refresh back
			} catch (InterruptedException e) {
			}
		});
		PullToRefreshBase<?> p = tab(start(), 0);
		AbsListView v = inner(p);
		v.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows(first), rows(v));
		gate.countDown();
		AsyncTask.SERIAL_EXECUTOR.execute(refreshed::countDown);
		refreshed.await(); // the refresh has loaded page 1; the main thread shows it first
		pull(p, false); // asks for page 1 too, as the cached rows are all there is
		waitUntil(() -> p.getChildAt(2).getVisibility() == View.GONE);
		assertEquals(rows(first), rows(v));
	}

	/** The old price shows, struck through, only when it is not zero, in a new or a recycled row of the list and the grid. */
	@Test
	public void oldPriceStruckOnlyWhenNotZero() throws Exception {
		Activity a = start();
		for (int tab : new int[] { 0, 2 }) {
			AbsListView v = inner(tab(a, tab));
			waitUntil(() -> rows(v).size() == 10);
			int id = tab == 0 ? R.id.hot_oprice : R.id.oprice;
			View row = v.getAdapter().getView(0, null, v);
			TextView old = (TextView) row.findViewById(id);
			assertEquals(tab == 0 ? "¥59.9" : "¥32.0", old.getText().toString());
			assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			// row 2 has regularPrice 0
			TextView fresh = (TextView) v.getAdapter().getView(2, null, v).findViewById(id);
			assertEquals("", fresh.getText().toString());
			assertEquals(0, fresh.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
			assertEquals("", ((TextView) v.getAdapter().getView(2, row, v).findViewById(id)).getText().toString());
		}
	}
}
