/*
 * Replaces the server with a dynamic IMCService proxy whose history rows come from serverRows, and
 * points user.home at a temp directory so the local message store starts empty. Each test stores
 * some rows locally, asks HistoryManager for a page before time 2000, and checks what comes back.
 * The overridden validate rejects any content starting with "hidden", which every one of carol's
 * rows has.
 */
package com.dortavo.jsxx.swing.pub;

import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;

import eb.client.ClientLoginUser;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;
import eb.user.User;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A chat's history: local rows first, what they lack from the server, newest first as DisplayPanel puts each on top. */
public class HistoryManagerTest {

	/** The server's rows of each friend: sendtime 100..1000 in steps of 100, packet id friend + time. */
	private static List<Object[]> serverRows(String fid, long before, int limit) {
		List<Object[]> rows = new ArrayList<Object[]>();
		// The loop starts at the newest multiple of 100 below before, capped at 1000, and walks
		// down; each row goes in at index 0, so the list ends oldest first. With before 2000 and
		// limit 4 it yields [700, 800, 900, 1000]; with before 850 it starts at 800.
		for (long t = Math.min(1000, before - 1) / 100 * 100; t >= 100 && rows.size() < limit; t -= 100) {
			rows.add(0, new Object[] { null, (fid.equals("carol") ? "hidden" : "c") + t, fid, "histtester", null, t, fid + t });
		}
		return rows;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("imhome").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		User u = new User();
		u.setUserid("histtester");
		ClientLoginUser.user = u;
		IMManager.getInstance().setAppProvider(new DefaultAppProvider() {
			@Override
			public boolean validate(ImMsg imMsg) {
				return !imMsg.getContent().startsWith("hidden");
			}

			@Override
			public IMCService createIMCService() {
				return (IMCService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMCService.class }, (p, m, a) -> {
					// The proxy answers every call the same way, reading the friend id, the before
					// time and the limit from argument positions 1, 3 and 4.
					final List<Object[]> rows = serverRows((String) a[1], (Long) a[3], (Integer) a[4]);
					PagingResultSetData prsd = new PagingResultSetData();
					prsd.setData(new ResultSetData(null) {
						@Override
						public List toList() {
							return rows;
						}
					});
					return prsd;
				});
			}
		});
	}

	private static void storeLocally(String fid, long... times) {
		for (long t : times) {
			LocalMessage m = new LocalMessage();
			m.setType((short) 1);
			m.setTarget(fid);
			m.setSender(fid);
			m.setContent((fid.equals("carol") ? "hidden" : "c") + t);
			m.setSendtime(t);
			m.setPacketid(fid + t);
			MessageDao.getInstance().insert(m);
		}
	}

	@Test
	public void olderRowsTheLocalStoreLacksComeFromTheServer() throws Exception {
		// Only 900 and 1000 are local, so 800 and 700 must come from the server; the result is
		// newest first.
		storeLocally("bob", 900, 1000);
		List<LocalMessage> list = HistoryManager.getInstance().getUserHistorys("bob", 2000, 4);
		List<Long> times = new ArrayList<Long>();
		for (LocalMessage m : list) {
			times.add(m.getSendtime());
		}
		assertEquals("[1000, 900, 800, 700]", times.toString());
	}

	/**
	 * The timeout fails the test if a page with nothing valid kept the search going.
	 */
	@Test(timeout = 20000)
	public void aPageOfHiddenMessagesEndsTheSearch() throws Exception {
		// All of carol's rows, local and on the server, fail validate, so the page is empty.
		storeLocally("carol", 600, 700, 800, 900, 1000);
		assertEquals(0, HistoryManager.getInstance().getUserHistorys("carol", 2000, 5).size());
	}
}
