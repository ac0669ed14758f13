// Stand-in for the app's backend: the in-memory store behind TGService and TGBossService.
package stub.backend;

import com.midavio.common.DHDeviceType;
import com.midavio.common.DHException;
import com.midavio.common.DHMessage;
import com.midavio.common.DHPushId;
import com.midavio.internal.TGBossService;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGTag;
import com.midavio.taogame.TGUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.thrift.async.AsyncMethodCallback;

/** Goods, users, favourites, push ids and messages; each call runs whole under the store's lock. */
public class Store implements TGService.AsyncIface, TGBossService.AsyncIface {
	public static final int BAD_REQUEST = 400, NOT_SIGNED_IN = 401, NOT_FOUND = 404;
	static final String IMAGES = "http://m.server.example:19090/images/";

	private final List<TGItem> items = new ArrayList<TGItem>();
	private final Map<Long, TGUser> users = new HashMap<Long, TGUser>();
	private final Map<Long, Set<String>> favorites = new HashMap<Long, Set<String>>();
	private final Map<String, DHDeviceType> pushIds = new HashMap<String, DHDeviceType>();
	private final List<DHMessage> messages = new ArrayList<DHMessage>();
	private final SecureRandom random = new SecureRandom();
	private long lastItemId, lastUserId, lastMessageId;

	/** Loads the seed file: open_iid|tags|title|discountPrice|regularPrice|seller|location|image. */
	public Store(InputStream seed) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(seed, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			TGItem item = new TGItem();
			item.open_iid = f[0];
			item.tags = Arrays.stream(f[1].split(",")).map(TGTag::valueOf).collect(Collectors.toList());
			item.title = f[2];
			item.discountPrice = Double.parseDouble(f[3]);
			item.regularPrice = Double.parseDouble(f[4]);
			item.seller = f[5];
			item.itemLocation = f[6];
			item.image160 = item.image320 = item.image640 = IMAGES + f[7] + ".png";
			item.id = ++lastItemId;
			items.add(item);
		}
	}

	/** The push tokens bound so far, with their device type. */
	public synchronized Map<String, DHDeviceType> pushIds() {
		return new HashMap<String, DHDeviceType>(pushIds);
	}

	private static <T> List<T> page(List<T> all, int num, int page) throws DHException {
		if (num < 1 || page < 1) throw new DHException(BAD_REQUEST, "num and page start at 1");
		int from = (int) Math.min((long) num * (page - 1), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + num, all.size())));
	}

	private List<TGItem> select(Predicate<TGItem> p) {
		return items.stream().filter(p).collect(Collectors.toList());
	}

	private TGItem item(String openiid) throws DHException {
		for (TGItem i : items) {
			if (i.open_iid.equals(openiid)) return i;
		}
		throw new DHException(NOT_FOUND, "no item " + openiid);
	}

	private static boolean sharesTag(TGItem a, TGItem b) {
		return a.tags != null && b.tags != null && !Collections.disjoint(a.tags, b.tags);
	}

	private TGUser user(long userId) throws DHException {
		TGUser u = users.get(userId);
		if (u == null) throw new DHException(NOT_SIGNED_IN, "unknown user " + userId);
		return u;
	}

	/** The user, when signature is the one its current sign-in gave. */
	private TGUser user(long userId, String signature) throws DHException {
		TGUser u = user(userId);
		if (u.signature == null || !u.signature.equals(signature)) throw new DHException(NOT_SIGNED_IN, "bad signature");
		return u;
	}

	public synchronized void login(String oauthId, String nickname, String headUrl, AsyncMethodCallback<TGUser> h) throws DHException {
		if (oauthId == null || oauthId.isEmpty()) throw new DHException(BAD_REQUEST, "no oauthId");
		TGUser u = users.values().stream().filter(x -> oauthId.equals(x.oauthId)).findFirst().orElse(null);
		if (u == null) {
			u = new TGUser();
			u.id = ++lastUserId;
			u.oauthId = oauthId;
			u.nickname = nickname;
			u.headUrl = headUrl;
			users.put(u.id, u);
			favorites.put(u.id, new LinkedHashSet<String>());
		}
		if (u.signature == null) u.signature = String.format("%016x%016x", random.nextLong(), random.nextLong());
		h.onComplete(u);
	}

	public synchronized void logout(long userId, String signature, AsyncMethodCallback<Void> h) throws DHException {
		user(userId, signature).signature = null;
		h.onComplete(null);
	}

	public synchronized void updateProfile(TGUser user, AsyncMethodCallback<Void> h) throws DHException {
		TGUser u = user(user.id, user.signature);
		if (user.nickname != null) u.nickname = user.nickname;
		if (user.headUrl != null) u.headUrl = user.headUrl;
		h.onComplete(null);
	}

	public synchronized void bindPushId(DHPushId pushId, AsyncMethodCallback<Void> h) {
		pushIds.put(pushId.deviceToken, pushId.deviceType);
		h.onComplete(null);
	}

	public synchronized void getItemsByTag(TGTag tag, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		h.onComplete(page(select(i -> i.tags != null && i.tags.contains(tag)), num, page));
	}

	/** Items whose title holds every word of the keyword, ignoring case. */
	public synchronized void getItemsByKeyword(String keyword, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		String[] words = keyword.trim().toLowerCase().split("\\s+");
		h.onComplete(page(select(i -> Arrays.stream(words).allMatch(i.title.toLowerCase()::contains)), num, page));
	}

	private List<TGItem> related(String openiid) throws DHException {
		TGItem item = item(openiid);
		return select(i -> i != item && sharesTag(i, item));
	}

	public synchronized void getRelateItems(String openiid, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		h.onComplete(page(related(openiid), num, page));
	}

	public synchronized void getItemsByUserId(long userId, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		user(userId);
		Set<String> fav = favorites.get(userId);
		List<TGItem> liked = select(i -> fav.contains(i.open_iid));
		h.onComplete(page(select(i -> !fav.contains(i.open_iid) && liked.stream().anyMatch(l -> sharesTag(i, l))), num, page));
	}

	public synchronized void getRelateItemsByUserId(long userId, String openiid, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		user(userId);
		Set<String> fav = favorites.get(userId);
		h.onComplete(page(related(openiid).stream().filter(i -> !fav.contains(i.open_iid)).collect(Collectors.toList()), num, page));
	}

	public synchronized void addFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Void> h) throws DHException {
		user(userId, signature);
		favorites.get(userId).add(item(openiid).open_iid);
		h.onComplete(null);
	}

	public synchronized void delFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Void> h) throws DHException {
		user(userId, signature);
		favorites.get(userId).remove(openiid);
		h.onComplete(null);
	}

	public synchronized void isFavorite(long userId, String signature, String openiid, AsyncMethodCallback<Boolean> h) throws DHException {
		user(userId, signature);
		h.onComplete(favorites.get(userId).contains(openiid));
	}

	/** The user's favourites, the latest added first. */
	public synchronized void getFavorites(long userId, String signature, int num, int page, AsyncMethodCallback<List<TGItem>> h) throws DHException {
		user(userId, signature);
		List<TGItem> fav = new ArrayList<TGItem>();
		for (String iid : favorites.get(userId)) fav.add(0, item(iid));
		h.onComplete(page(fav, num, page));
	}

	private List<DHMessage> messages(Predicate<DHMessage> p) {
		return messages.stream().filter(p).sorted(Comparator.comparingLong((DHMessage m) -> m.createTime)
				.thenComparingLong(m -> m.id).reversed()).collect(Collectors.toList());
	}

	/** Messages to everyone, newest first. */
	public synchronized void getMessages(int num, int page, AsyncMethodCallback<List<DHMessage>> h) throws DHException {
		h.onComplete(page(messages(m -> m.userId == 0), num, page));
	}

	/** The user's own messages and those to everyone, newest first. */
	public synchronized void getMessagesByUserId(long userId, String signature, int num, int page, AsyncMethodCallback<List<DHMessage>> h) throws DHException {
		user(userId, signature);
		h.onComplete(page(messages(m -> m.userId == 0 || m.userId == userId), num, page));
	}

	private static void check(TGItem item) throws DHException {
		if (item.open_iid == null || item.open_iid.isEmpty() || item.title == null) throw new DHException(BAD_REQUEST, "item needs open_iid and title");
	}

	/** Puts the item first, or in place of the item with its open_iid. */
	private void put(TGItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).open_iid.equals(item.open_iid)) {
				item.id = items.get(i).id;
				items.set(i, item);
				return;
			}
		}
		item.id = ++lastItemId;
		items.add(0, item);
	}

	public synchronized void addItem(TGItem item, AsyncMethodCallback<Void> h) throws DHException {
		check(item);
		put(item);
		h.onComplete(null);
	}

	public synchronized void addItems(List<TGItem> items, AsyncMethodCallback<Void> h) throws DHException {
		for (TGItem i : items) check(i);
		for (int i = items.size() - 1; i >= 0; i--) put(items.get(i));
		h.onComplete(null);
	}

	private DHMessage message(long id) throws DHException {
		for (DHMessage m : messages) {
			if (m.id == id) return m;
		}
		throw new DHException(NOT_FOUND, "no message " + id);
	}

	public synchronized void addMessage(DHMessage message, AsyncMethodCallback<Void> h) throws DHException {
		if (message.title == null || message.content == null) throw new DHException(BAD_REQUEST, "message needs title and content");
		message.id = ++lastMessageId;
		if (message.createTime == 0) message.createTime = System.currentTimeMillis();
		messages.add(message);
		h.onComplete(null);
	}

	public synchronized void modifyMessage(DHMessage message, AsyncMethodCallback<Void> h) throws DHException {
		DHMessage m = message(message.id);
		if (message.title != null) m.title = message.title;
		if (message.content != null) m.content = message.content;
		m.userId = message.userId;
		h.onComplete(null);
	}

	public synchronized void deleteMessage(long messageId, AsyncMethodCallback<Void> h) throws DHException {
		messages.remove(message(messageId));
		h.onComplete(null);
	}
}
