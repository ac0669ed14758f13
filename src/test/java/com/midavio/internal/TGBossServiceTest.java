/*
 * Starts a stub backend once per class and, before each test, opens fresh framed binary Thrift
 * connections to its boss and service ports, closing both afterwards. Writes go through the boss
 * connection and reads through the service connection. The tests check that items added singly or
 * in a batch come back by tag and by keyword, and that messages can be added, changed and deleted.
 * Caller sends any named call using the generated args and result structs, so no typed client is
 * needed.
 */
package com.midavio.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midavio.common.DHMessage;
import com.midavio.taogame.TGItem;
import com.midavio.taogame.TGService;
import com.midavio.taogame.TGTag;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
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

/** TGBossService.AsyncProcessor writes what TGService then serves. */
public class TGBossServiceTest {
	/** Sends any call of a service on one framed connection and reads its result. */
	static class Caller extends TServiceClient {
		final TTransport transport;

		Caller(TTransport transport) {
			super(new TBinaryProtocol(transport));
			this.transport = transport;
		}

		<R extends TBase<?, ?>> R call(String name, TBase<?, ?> args, R result) throws TException {
			// Each call sends and then waits for its reply on the same protocol. receiveBase fills
			// result and throws a TApplicationException if the server answered with one.
			sendBase(name, args);
			receiveBase(result, name);
			return result;
		}
	}

	private Caller boss, service;

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	private static Caller connect(int port) throws Exception {
		// Uses a framed transport over a socket to localhost with a 5000 ms timeout, so the
		// backend must serve framed binary Thrift on both ports.
		TTransport t = new TFramedTransport(new TSocket("127.0.0.1", port, 5000));
		t.open();
		return new Caller(t);
	}

	@Before
	public void connect() throws Exception {
		boss = connect(Backend.BOSS_PORT);
		service = connect(Backend.SERVICE_PORT);
	}

	@After
	public void close() {
		boss.transport.close();
		service.transport.close();
	}

	private static TGItem item(String openiid, String title, TGTag tag) {
		TGItem item = new TGItem();
		item.open_iid = openiid;
		item.title = title;
		item.tags = Collections.singletonList(tag);
		return item;
	}

	private List<DHMessage> messages() throws TException {
		TGService.getMessages_args args = new TGService.getMessages_args();
		// Asks for the first page of at most 10 messages; the tests look at its first element and
		// its size.
		args.num = 10;
		args.page = 1;
		return service.call("getMessages", args, new TGService.getMessages_result()).success;
	}

	@Test
	public void addedItemsAreServed() throws Exception {
		TGBossService.addItem_args one = new TGBossService.addItem_args();
		one.item = item("boss-1", "芒果布丁", TGTag.FEED);
		// A null e in the result means the call finished without a declared exception.
		assertNull(boss.call("addItem", one, new TGBossService.addItem_result()).e);
		TGBossService.addItems_args two = new TGBossService.addItems_args();
		two.items = Arrays.asList(item("boss-2", "芒果冰沙", TGTag.EXPLORE04), item("boss-3", "椰子冰沙", TGTag.EXPLORE04));
		assertNull(boss.call("addItems", two, new TGBossService.addItems_result()).e);

		TGService.getItemsByTag_args hot = new TGService.getItemsByTag_args(TGTag.FEED, 10, 1);
		// The FEED item is expected as the first hit for its tag.
		assertEquals("boss-1", service.call("getItemsByTag", hot, new TGService.getItemsByTag_result()).success.get(0).open_iid);
		TGService.getItemsByKeyword_args search = new TGService.getItemsByKeyword_args("冰沙", 10, 1);
		List<TGItem> found = service.call("getItemsByKeyword", search, new TGService.getItemsByKeyword_result()).success;
		// The keyword matches both EXPLORE04 titles but not the FEED one, and the test expects
		// them in the order they were added.
		assertEquals("boss-2", found.get(0).open_iid);
		assertEquals("boss-3", found.get(1).open_iid);
	}

	@Test
	public void messagesAreAddedModifiedAndDeleted() throws Exception {
		TGBossService.addMessage_args add = new TGBossService.addMessage_args();
		add.message = new DHMessage();
		add.message.title = "上新";
		add.message.content = "芒果到货";
		assertNull(boss.call("addMessage", add, new TGBossService.addMessage_result()).e);
		DHMessage sent = messages().get(0);
		assertEquals("芒果到货", sent.content);

		TGBossService.modifyMessage_args modify = new TGBossService.modifyMessage_args();
		// sent is the message read back from the server, so it carries the server-given id that
		// both modify and delete rely on; content is changed on that same object before the call
		// is sent.
		modify.message = sent;
		sent.content = "芒果售罄";
		assertNull(boss.call("modifyMessage", modify, new TGBossService.modifyMessage_result()).e);
		assertEquals("芒果售罄", messages().get(0).content);

		TGBossService.deleteMessage_args delete = new TGBossService.deleteMessage_args();
		delete.messageId = sent.id;
		assertNull(boss.call("deleteMessage", delete, new TGBossService.deleteMessage_result()).e);
		// An empty first page shows the delete took effect on the service side.
		assertEquals(0, messages().size());
		// the message is gone now: the DHException comes back inside the result
		assertEquals(404, boss.call("deleteMessage", delete, new TGBossService.deleteMessage_result()).e.code);
	}
}
