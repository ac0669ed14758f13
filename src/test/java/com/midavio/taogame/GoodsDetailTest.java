/*
 * Exercises the goods detail screen under Robolectric. Each test opens GoodsDetailActivity with
 * the extras a related-goods row passes, drives its buttons and lists, and checks what the screen
 * shows and what it hands to the favourite, share and trade paths. The helpers carry the shared
 * steps: open builds the activity from an intent, tap clicks a bound related row and returns the
 * activity it started, and scrollTo with TestSupport's pull moves and pulls the related list.
 * Asynchronous loads are awaited with waitUntil. setUp puts back the two static fields some tests
 * change, so a change made in one test cannot carry into the next.
 */
package com.midavio.taogame;

import static com.midavio.taogame.TestSupport.pull;
import static com.midavio.taogame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.midavio.taogame.activity.GoodsDetailActivity;
import com.midavio.taogame.adapter.HotAdapter;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.pullview.PullToRefreshListView;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Goods detail with related goods, favourite, share and buy, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends TestSupport {
	/**
	 * TITLE and IMAGE are the first item's values: open() passes them, and the tests expect them
	 * back in the title view, the share messages and the QQ image parameter.
	 */
	private static final String TITLE = "海南贵妃芒果 5斤装 新鲜当季水果", IMAGE = "http://m.server.example:19090/images/1.png";
	/**
	 * The address every share message, whether to WeChat, QQ or Weibo, is expected to point at.
	 */
	private static final String LINK = "http://a.app.qq.com/o/simple.jsp?pkgname=com.midavio.taogame";

	@Before
	public void setUp() {
		// shareWithoutCurrentWeChatSaysSo lowers this value to provoke its two refusals, so it is
		// set again before every test.
		WXAPIFactory.supportApi = 0x21020001;
		// Makes the trade item service answer with a user cancel;
		// buyHandsTheItemToTradeWhichAnswersUnpaid expects that answer as "交易取消" followed by the
		// result code.
		ItemService.failure = ResultCode.USER_CANCEL;
	}

	/** The first seed item, with the extras HotAdapter puts on a tap. */
	private static GoodsDetailActivity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		// The prices come in already formatted with the currency sign and are shown as given.
		// "iid1001" is the key the favourite and buy tests later look for on the server and trade
		// side.
		i.putExtra("imageurl320", IMAGE).putExtra("title", TITLE).putExtra("nprice", "¥39.9").putExtra("oprice", "¥59.9")
				.putExtra("seller", "海南果园直供").putExtra("location", "海南 三亚").putExtra("openiid", "iid1001");
		return open(i);
	}

	private static GoodsDetailActivity open(Intent i) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and are attached before any check runs.
		return Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
	}

	private static String text(View parent, int id) {
		// Throws rather than failing an assertion if the id is missing under parent or is not a
		// TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		// Polls because the favourite toasts follow a server round trip. The match is exact, so a
		// trailing space such as the one in "分享成功 " must be included.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a related row as HotAdapter binds it and returns the screen it starts. */
	private static Intent tap(Activity a, HotAdapter rows, ListView list, int row) {
		// getView with a null convertView inflates a fresh row bound to that position, so the
		// click runs the handler the adapter attaches. The row itself is never added to the list.
		rows.getView(row, null, list).findViewById(R.id.hot_layout).performClick();
		// Reading the next started activity consumes it, so each tap yields its own intent.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// setSelection does not lay the list out by itself. The wait runs layout until the
		// requested position reaches the edge the following pull starts from: the top for position
		// 0, the bottom for any other position.
		waitUntil(() -> list.getChildCount() > 0 && (position == 0 ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == position);
	}

	@Test
	public void detailShowsItemThenPagesRelatedGoodsAndOpensOne() {
		GoodsDetailActivity a = open();
		View root = a.getWindow().getDecorView();
		assertEquals(TITLE, text(root, R.id.goods_detail_title));
		assertEquals("¥39.9", text(root, R.id.goods_detail_price));
		assertEquals("海南果园直供", text(root, R.id.goods_store_name));
		assertEquals("海南 三亚", text(root, R.id.goods_store_city));
		PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.detail_pull_refresh_list);
		ListView list = refresh.getRefreshableView();
		// The related list takes over from the plain goods_detail view once it has loaded. The
		// check therefore waits for a visible list with an adapter and only then expects
		// goods_detail to be gone.
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.goods_detail).getVisibility());
		// Because the list has a header, ListView wraps the adapter. Position 0 is the header,
		// which repeats the item title, and the wrapped HotAdapter holds the related rows.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(TITLE, text(adapter.getView(0, null, list), R.id.detail_title));
		HotAdapter rows = (HotAdapter) adapter.getWrappedAdapter();
		assertEquals(10, rows.getCount());

		// list.getCount() includes the header, so this is the last related row.
		scrollTo(list, list.getCount() - 1);
		pull(refresh, false);
		assertEquals(10, rows.getCount()); // the loaded rows are added on the main thread
		// The second page adds three rows (10 to 13), so row 10 is the first row of that page and
		// opens iid1025.
		waitUntil(() -> rows.getCount() == 13);
		Intent next = tap(a, rows, list, 10);
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("iid1025", next.getStringExtra("openiid"));

		// Pulling down from the top reloads page 1 and replaces the 13 rows with 10. Row 0 then
		// opens iid1002, the first related item, not the item being shown (iid1001).
		scrollTo(list, 0);
		pull(refresh, true);
		waitUntil(() -> rows.getCount() == 10);
		next = tap(a, rows, list, 0);
		assertEquals("iid1002", next.getStringExtra("openiid"));
		// The tapped intent shows its own title, and back_layout finishes that screen.
		GoodsDetailActivity b = open(next);
		assertEquals("每日坚果 30包混合装", text(b.getWindow().getDecorView(), R.id.goods_detail_title));
		b.findViewById(R.id.back_layout).performClick();
		assertTrue(b.isFinishing());
	}

	/** A related page that fails to load ends the pull; the next pull-up asks for it again. */
	@Test
	public void failedRelatedPageIsAskedAgain() throws Exception {
		GoodsDetailActivity a = open();
		PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.detail_pull_refresh_list);
		ListView list = refresh.getRefreshableView();
		waitUntil(() -> list.getAdapter() != null);
		HotAdapter rows = (HotAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		scrollTo(list, list.getCount() - 1);
		// While the failed pull-up is handled the rows stay at 10. The retry then reaching exactly
		// 13 shows it loaded the same second page.
		TestSupport.pullUpWhileBackendDown(refresh);
		pull(refresh, false);
		waitUntil(() -> rows.getCount() == 13);
	}

	@Test
	public void favouriteAsksToSignInThenFollowsTheServer() throws Exception {
		// With no signed-in user, the favourite button only asks the user to sign in first.
		open().findViewById(R.id.favorite_btn).performClick();
		toast("请先登陆！");

		// Signs in and adds the favourite through a separate service client, then marks the app
		// signed in through ConstantValue. The next screen opened therefore starts as a favourite.
		// The finally block closes the client even if an assertion fails.
		TGServiceClient tsc = new TGServiceClient();
		try {
			TGService.Client c = tsc.open(RuntimeEnvironment.getApplication());
			TGUser u = c.login("tb-detail", "小芒", IMAGE);
			c.addFavorite(u.getId(), u.getSignature(), "iid1001");
			ConstantValue.tguser = u;
			ConstantValue.isLogin = true;
			ImageView star = (ImageView) open().findViewById(R.id.favorite_btn);
			// The star is checked by the resource its drawable was created from. The wait covers
			// the favourite state being fetched after the screen opens.
			waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.fav_pressed);

			// Each click flips both the icon and the server: the first removes the favourite
			// ("已取消收藏"), the second adds it back ("收藏成功"). isFavorite confirms the server changed,
			// not just the icon.
			star.performClick();
			toast("已取消收藏");
			assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
			assertFalse(c.isFavorite(u.getId(), u.getSignature(), "iid1001"));
			star.performClick();
			toast("收藏成功");
			assertEquals(R.drawable.fav_pressed, shadowOf(star.getDrawable()).getCreatedFromResId());
			assertTrue(c.isFavorite(u.getId(), u.getSignature(), "iid1001"));
		} finally {
			tsc.close();
		}
	}

	/**
	 * Opens a new detail screen on every call, taps share, and returns the sheet after checking it
	 * is showing.
	 */
	private static Dialog shareSheet() {
		open().findViewById(R.id.share_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	@Test
	public void shareSendsTheItemToWeChatWeiboAndQq() {
		// Cleared so that a request left by an earlier test cannot satisfy the checks below.
		WXAPIFactory.lastReq = null;
		Dialog d = shareSheet();
		assertTrue(ConstantValue.screenWidth > 0);
		// The sheet is stretched to ConstantValue.screenWidth, which must already be set above
		// zero.
		assertEquals(ConstantValue.screenWidth, d.findViewById(R.id.share_lay).getLayoutParams().width);

		// Paired by index with buttons: weixinShare sends to a chat session and weixinFriendShare
		// to the timeline. lastReq is cleared after each pass so the second button must produce
		// its own request.
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		int[] buttons = { R.id.weixinShare, R.id.weixinFriendShare };
		for (int i = 0; i < 2; i++) {
			d.findViewById(buttons[i]).performClick();
			SendMessageToWX.Req req = WXAPIFactory.lastReq;
			assertEquals(scenes[i], req.scene);
			assertEquals(TITLE, req.message.title);
			assertEquals(LINK, req.message.mediaObject.webpageUrl);
			assertTrue(req.message.thumbData.length > 0);
			WXAPIFactory.lastReq = null;
		}

		QQShare.lastParams = null;
		d.findViewById(R.id.qqShare).performClick();
		// The QQ summary only has to start with the title; more text may follow it.
		toast("分享成功 ");
		assertTrue(QQShare.lastParams.getString(QQShare.SHARE_TO_QQ_SUMMARY).startsWith(TITLE));
		assertEquals(IMAGE, QQShare.lastParams.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
		assertEquals(LINK, QQShare.lastParams.getString(QQShare.SHARE_TO_QQ_TARGET_URL));

		WeiboShareSDK.lastRequest = null;
		d.findViewById(R.id.weiboShare).performClick();
		WeiboMultiMessage m = WeiboShareSDK.lastRequest.multiMessage;
		// The Weibo text must contain the title and end with the link, and an image bitmap must be
		// attached.
		assertTrue(m.textObject.text.contains(TITLE) && m.textObject.text.endsWith(LINK));
		assertNotNull(m.imageObject.bitmap);

		d.findViewById(R.id.cancel_but).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void shareWithoutCurrentWeChatSaysSo() {
		WXAPIFactory.lastReq = null;
		// Lowering the supported value makes the timeline button show a version-too-old toast.
		// Zero makes the session button ask for installation. Neither sends a request, so lastReq
		// stays null.
		WXAPIFactory.supportApi = 0x21020000;
		Dialog d = shareSheet();
		d.findViewById(R.id.weixinFriendShare).performClick();
		assertEquals("抱歉，您的微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.supportApi = 0;
		d.findViewById(R.id.weixinShare).performClick();
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.lastReq);
	}

	@Test
	public void buyHandsTheItemToTradeWhichAnswersUnpaid() {
		ItemService.lastOpenItemId = null;
		open().findViewById(R.id.go_btn).performClick();
		// Buy passes the item's openiid to the trade service, which answers with the cancel set in
		// setUp.
		assertEquals("iid1001", ItemService.lastOpenItemId);
		assertEquals("交易取消" + ResultCode.USER_CANCEL.code, ShadowToast.getTextOfLatestToast());
	}
}
