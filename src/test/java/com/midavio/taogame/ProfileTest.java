/*
 * Drives the profile tab (tab 3 of HomepageActivity) through sign-in, paging favourites, editing
 * the name, signing out, opening About, restoring a saved user at the next start, and a refused
 * signature. setUp gives LoginService a new account id for every test, so favourites and nicknames
 * left by earlier tests do not carry over. Tests first set up server state through a direct
 * TGService client. open() then builds the activity and switches tabs, filling the home and a
 * fields that the view helpers read. saved() reads the user the app keeps in preferences, and
 * refresh pulls the favourites list and waits for the pull to end.
 */
package com.midavio.taogame;

import static com.midavio.taogame.TestSupport.pull;
import static com.midavio.taogame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.User;
import com.midavio.common.DHException;
import com.midavio.taogame.activity.AboutActivity;
import com.midavio.taogame.activity.EditInfoActivity;
import com.midavio.taogame.activity.HomepageActivity;
import com.midavio.taogame.constant.ConstantValue;
import com.midavio.taogame.dialog.EditMessageDialog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The profile tab signs in, lists favourites, edits the name, signs out and opens About. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {
	/**
	 * Kept so tests can pause, resume and destroy the screen; every view helper depends on open()
	 * having filled these two fields first.
	 */
	private ActivityController<HomepageActivity> home;
	private HomepageActivity a;

	@Before
	public void setUp() {
		LoginService.session = null;
		// System.nanoTime makes the account id differ between tests, so the server treats each
		// test's user as new.
		LoginService.account = new User("tb-" + System.nanoTime(), "小芒", "http://m.server.example:19090/images/1.png");
	}

	private static TGService.Client client() throws Exception {
		return new TGServiceClient().open(RuntimeEnvironment.getApplication());
	}

	/** The profile tab of a freshly started app. */
	private void open() {
		home = Robolectric.buildActivity(HomepageActivity.class).setup();
		a = home.get();
		((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		// Idling runs the main-thread work posted by the tab switch, so the profile views are
		// current before any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	private String name() {
		return ((TextView) view(R.id.profile_name)).getText().toString();
	}

	private ListView list() {
		return (ListView) view(android.R.id.list);
	}

	private int rows() {
		// Returns 0 while no adapter is set, so waits can compare row counts before the first load
		// arrives.
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	private static TGUser saved() {
		String s = RuntimeEnvironment.getApplication().getSharedPreferences("mglPreference", 0).getString("mgltguser", null);
		try {
			// The user is stored under "mgltguser" as a Base64 string of a serialised TGUser. A
			// missing entry means signed out and yields null. A decoding failure becomes an
			// AssertionError.
			return s == null ? null : (TGUser) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Gives the account favourites on the server (the latest is listed first), then signs in from the header. */
	private TGUser signIn(int favorites) throws Exception {
		TGUser u = client().login(LoginService.account.id, LoginService.account.nick, LoginService.account.avatarUrl);
		// Adds iid1001 up to iid(1000 + favorites). The newest is listed first, so with 12
		// favourites iid1012 heads the list and iid1001 ends it at row 11.
		for (int i = 1; i <= favorites; i++) client().addFavorite(u.getId(), u.getSignature(), "iid" + (1000 + i));
		open();
		// While signed out, tapping the header starts sign-in with the LoginService account.
		view(R.id.profile_layout).performClick();
		// Only up to ten favourites arrive on the first page, so 12 favourites show 10 rows at
		// first.
		waitUntil(() -> rows() == Math.min(favorites, 10));
		return u;
	}

	/** Pulls the favourites list and waits for the refresh to end. */
	private void refresh(boolean down) {
		ViewGroup r = (ViewGroup) view(R.id.profile_pull_refresh_list);
		int before = rows();
		// Pulling down shows the header (child 0) and pulling up the footer (child 2). Right after
		// the pull the indicator is visible and the count is unchanged. The indicator hiding marks
		// the end of the refresh.
		pull(r, down);
		assertEquals(View.VISIBLE, r.getChildAt(down ? 0 : 2).getVisibility());
		assertEquals(before, rows()); // the loaded rows are added on the main thread
		waitUntil(() -> r.getChildAt(down ? 0 : 2).getVisibility() == View.GONE);
	}

	@Test
	public void signInShowsUserAndPagesFavorites() throws Exception {
		TGUser u = signIn(12);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ConstantValue.isLogin);
		assertEquals(u.getId(), ConstantValue.tguser.getId());
		assertEquals(u.getSignature(), ConstantValue.signature);
		assertEquals(u.getId(), saved().getId());
		assertEquals("小芒", name());
		assertEquals(View.VISIBLE, view(R.id.fav_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.profile_pro).getVisibility());
		assertEquals("日式抹茶粉 100g", ((Map<?, ?>) list().getAdapter().getItem(0)).get("title"));
		// Moving to row 9 puts the bottom of the first page in view, so the pull-up loads the
		// remaining two rows and the list reaches 12.
		list().setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		refresh(false);
		assertEquals(12, rows());
		assertEquals("海南贵妃芒果 5斤装 新鲜当季水果", ((Map<?, ?>) list().getAdapter().getItem(11)).get("title"));
	}

	@Test
	public void editNameSendsUpdateProfile() throws Exception {
		signIn(1);
		// Once signed in, the same header tap opens EditMessageDialog instead of signing in.
		view(R.id.profile_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof EditMessageDialog);
		d.findViewById(R.id.edit_message).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(EditInfoActivity.class.getName(), i.getComponent().getClassName());
		// Home is paused while EditInfoActivity covers it. Resuming it later makes it show the new
		// name.
		home.pause();
		Activity e = Robolectric.buildActivity(EditInfoActivity.class, i).setup().get();
		EditText et = (EditText) e.findViewById(R.id.et_username);
		assertEquals("小芒", et.getText().toString());
		// An empty name is rejected with a toast and the editor stays open.
		et.setText("");
		e.findViewById(R.id.funtion_but).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		et.setText("大芒");
		ConnectivityManager cm = (ConnectivityManager) e.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With the network reported as disconnected, saving fails with "保存失败" and the nickname in
		// ConstantValue stays the same. Once the network is restored, the next save finishes the
		// editor.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		e.findViewById(R.id.funtion_but).performClick();
		waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(e.isFinishing());
		assertEquals("小芒", ConstantValue.tguser.getNickname());
		shadowOf(cm).setActiveNetworkInfo(online);
		e.findViewById(R.id.funtion_but).performClick();
		waitUntil(e::isFinishing);
		TGService.Client c = client();
		// Polls the server until it reports the new nickname, because the update is sent
		// asynchronously.
		waitUntil(() -> {
			try {
				return "大芒".equals(c.login(LoginService.account.id, "", "").getNickname());
			} catch (Exception x) {
				throw new AssertionError(x);
			}
		});
		home.resume();
		assertEquals("大芒", name());

		// An editor started without extras has no name to save, so it rejects the save in the same
		// way.
		Activity bare = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		bare.findViewById(R.id.funtion_but).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutForgetsUser() throws Exception {
		TGUser u = signIn(1);
		view(R.id.profile_layout).performClick();
		// exit_login in the dialog signs out. The wait ends once both ConstantValue.tguser and the
		// stored preference are cleared. After that the server must refuse the old signature with
		// a DHException.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_login).performClick();
		waitUntil(() -> ConstantValue.tguser == null && saved() == null);
		assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
		assertNull(LoginService.session);
		assertFalse(ConstantValue.isLogin);
		assertEquals("淘宝账号登陆", name());
		assertEquals(View.GONE, view(R.id.fav_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.profile_pro).getVisibility());
		try {
			client().getFavorites(u.getId(), u.getSignature(), 10, 1);
			fail("the server still takes the signature");
		} catch (DHException expected) {
		}
	}

	@Test
	public void infoOpensAboutWithVersion() {
		open();
		view(R.id.info_btn).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
		Activity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		assertEquals("芒果捞 1.0", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
	}

	@Test
	public void savedUserSignsInAgainAtNextStart() throws Exception {
		TGUser u = signIn(1);
		home.pause().stop().destroy();
		// Signing out on the server first means the signature kept with the user no longer works,
		// so the restart must obtain a new one.
		client().logout(u.getId(), u.getSignature());
		TestSupport.reset();
		// After the static reset, running the application's onCreate again must restore the saved
		// user into ConstantValue before any activity opens.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(u.getId(), ConstantValue.tguser.getId());
		open();
		// Opening the profile signs in again with a fresh signature, which differs from the old
		// one, and reloads the single favourite.
		waitUntil(() -> ConstantValue.signature != null && rows() == 1);
		assertNotEquals(u.getSignature(), ConstantValue.signature);
		assertTrue(ConstantValue.isLogin);
		assertEquals("小芒", name());
	}

	/** A pull-up on an empty favourites list ends, so the list can be pulled again. */
	@Test
	public void pullOnEmptyFavoritesEnds() throws Exception {
		signIn(0);
		waitUntil(() -> view(R.id.fav_layout).getVisibility() == View.VISIBLE);
		// The first page's load ends any refresh, so it is let finish first.
		CountDownLatch loaded = new CountDownLatch(1);
		// A task posted to AsyncTask's serial executor only runs after every task queued before
		// it, so awaiting it means the first page load has finished. Idling then delivers that
		// load's main-thread result.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		loaded.await();
		shadowOf(Looper.getMainLooper()).idle();
		refresh(false);
		refresh(true);
		assertEquals(0, rows());
	}

	@Test
	public void refusedSignatureKeepsList() throws Exception {
		signIn(1);
		Object row = list().getAdapter().getItem(0);
		// Signing out with the app's current signature makes the server refuse both later pulls.
		// Both pulls must still end, and the list must keep the very same row object.
		client().logout(ConstantValue.tguser.getId(), ConstantValue.signature);
		refresh(true);
		refresh(false);
		assertEquals(1, rows());
		assertSame(row, list().getAdapter().getItem(0));
	}
}
