package com.dortavo.imserver;

import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.rpc.XMPPUserService;

import eb.dao.ResultSetData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.junit.Before;
import org.junit.Test;

/** What the IM platform hands to the project's XMPPUserService and back to the clients' history readers. */
public class ImClientServiceTest {
	private final List<String> calls = new ArrayList<String>();
	private ImXmppServer im;
	private ImClientService service;

	@Before
	public void setUp() throws Exception {
		XMPPUserService users = (XMPPUserService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { XMPPUserService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						calls.add(m.getName() + " " + args[0]);
						return m.getReturnType() == List.class ? Arrays.asList("yxx_T002") : null;
					}
				});
		im = new ImXmppServer("localhost", 0, new ImUsers(users), new PushCenter(new ImStore()));
		service = new ImClientService(im);
	}

	/** the project's user ids are upper case (tuser.userid), its room ids are passed as they are */
	@Test
	public void projectServicesGetUpperCaseUseridsAndRoomIdsAsTheyAre() throws Exception {
		im.getUsers().checkToken("yxx_t001", "tok");
		assertEquals(Arrays.asList("yxx_t002"), im.getUsers().friends("yxx_t001"));
		im.getUsers().roomMembers("yxx_bj_1_2_3_4");
		assertEquals(Arrays.asList("tokenCheck T001", "getIntersteds T001", "listMucMembers bj_1_2_3_4"), calls);
	}

	/** read as HistoryManager does: friend rows 1 content, 2 sender, 3 receiver, 5 time (ms), 6 packet id; group rows 4 time, 5 packet id */
	@Test
	public void historyRowsCarryTheSendTimeAsEpochMillis() throws Exception {
		long before = System.currentTimeMillis();
		im.recordChat(StanzaBuilder.createMessageStanza(EntityImpl.parse("yxx_t001@localhost/[pc]1"), EntityImpl.parse("yxx_t002@localhost"),
				MessageStanzaType.CHAT, null, "hi").addAttribute("id", "m1").build());
		Object[] r = ((List<Object[]>) ((ResultSetData) service.queryJsxxHistory("yxx_t001", "yxx_t002", 0, 10).getData()).toList()).get(0);
		assertEquals(Arrays.asList("hi", "yxx_t001", "yxx_t002", "m1"), Arrays.asList(r[1], r[2], r[3], r[6]));
		assertEquals(before, (Long) r[5], 5000);

		im.sendRoomMessage("yxx_5", "yxx_t001", "all");
		Object[] q = ((List<Object[]>) ((ResultSetData) service.queryQunHistory("yxx_5", true, 0, 10).getData()).toList()).get(0);
		assertEquals(Arrays.asList("all", "yxx_t001"), Arrays.asList(q[1], q[2]));
		assertEquals(before, (Long) q[4], 5000);
		assertEquals(String.class, q[5].getClass());

		PushTask task = new PushTask();
		task.setContent("{\"ty\":1}");
		im.getPush().onTask(task, Arrays.asList("yxx_t001"));
		// PushListPresenter: 1 body, 2 receive time, 3 status, 4 sj, 5 read time
		Object[] p = ((List<Object[]>) ((ResultSetData) service.queryPushHistory("yxx_t001", 0, 10).getData()).toList()).get(0);
		assertEquals(Arrays.asList("{\"ty\":1}", 0L, PushCenter.ST_NOTIFY_OFFLINE, 0L), Arrays.asList(p[1], p[2], p[3], p[5]));
		assertEquals(before, (Long) p[4], 5000);
	}
}
