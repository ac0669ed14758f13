package com.midavio.taogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.midavio.common.DHDeviceType;
import com.midavio.common.DHException;
import com.midavio.common.DHPushId;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.backend.Backend;

/** TGService.AsyncProcessor answers a framed client through its callback classes. */
public class TGServiceTest {
	private TTransport transport;
	private TGService.Client client;

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	@Before
	public void connect() throws Exception {
		// Framing prefixes each message with its length; the 5000 ms socket timeout keeps a
		// missing reply from hanging the test.
		transport = new TFramedTransport(new TSocket("127.0.0.1", Backend.SERVICE_PORT, 5000));
		transport.open();
		client = new TGService.Client(new TBinaryProtocol(transport));
	}

	@After
	public void close() {
		transport.close();
	}

	@Test
	public void repliesWithValues() throws Exception {
		TGUser user = client.login("tb-13", "小芒", "http://m.server.example:19090/images/1.png");
		assertEquals("tb-13", user.getOauthId());
		assertFalse(client.isFavorite(user.getId(), user.getSignature(), "iid1001"));
		client.addFavorite(user.getId(), user.getSignature(), "iid1001");
		assertTrue(client.isFavorite(user.getId(), user.getSignature(), "iid1001"));
		TGItem fav = client.getFavorites(user.getId(), user.getSignature(), 10, 1).get(0);
		assertEquals("iid1001", fav.getOpen_iid());
		// A delta of 0 requires the exact stored price.
		assertEquals(59.9, fav.getRegularPrice(), 0);
	}

	@Test
	public void sendsDHExceptionInsideTheResult() throws Exception {
		TGUser user = client.login("tb-13e", "小芒", null);
		try {
			client.isFavorite(user.getId(), "wrong", "iid1001");
			fail();
		} catch (DHException e) {
			// A wrong signature comes back as the declared exception with code 401, not as a
			// transport error.
			assertEquals(401, e.code);
		}
	}

	@Test
	public void sendsOtherFailuresAsInternalError() throws Exception {
		try {
			client.getItemsByKeyword(null, 10, 1);
			fail();
		} catch (TApplicationException e) {
			// A null keyword fails inside the service, and that undeclared failure reaches the
			// client as INTERNAL_ERROR.
			assertEquals(TApplicationException.INTERNAL_ERROR, e.getType());
		}
	}

	@Test
	public void bindPushIdGetsNoReply() throws Exception {
		DHPushId pushId = new DHPushId();
		pushId.setDeviceToken("token-13");
		pushId.setDeviceType(DHDeviceType.ANDROID);
		client.bindPushId(pushId);
		// a reply to the oneway call would be read here in place of this call's own
		assertEquals(10, client.getItemsByTag(TGTag.FEED, 10, 1).size());
		// The store holds the device type under the token that was sent.
		assertEquals(DHDeviceType.ANDROID, Backend.store.pushIds().get("token-13"));
	}
}
