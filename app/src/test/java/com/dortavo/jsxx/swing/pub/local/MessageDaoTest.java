/*
 * Points user.home at a fresh temp directory and sets the login user before any test, so the tests
 * use an empty local store. Rows built by msg are inserted and read back to check several things:
 * that find filters by type and target and follows the direction and limit, the packet-id lookup,
 * the last sync time, and read marking of OA steps. The tests share one store, so each uses its
 * own target.
 */
package com.dortavo.jsxx.swing.pub.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;

import eb.client.ClientLoginUser;
import eb.user.User;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageDaoTest {

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("imhome").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        User u = new User();
        u.setUserid("daotester");
        ClientLoginUser.user = u;
    }

    /**
     * The content is "c" plus the time, so a row can be identified by content as well as by packet
     * id.
     */
    private static LocalMessage msg(short type, String target, long time, String packetid) {
        LocalMessage m = new LocalMessage();
        m.setType(type);
        m.setTarget(target);
        m.setSender("daotester");
        m.setContent("c" + time);
        m.setSendtime(time);
        m.setPacketid(packetid);
        return m;
    }

    @Test
    public void findsByTargetAndTimeInAscendingOrder() {
        MessageDao dao = MessageDao.getInstance();
        for (long t = 1; t <= 5; t++) {
            dao.insert(msg((short) 1, "bob", t * 100, "f" + t));
        }
        dao.insert(msg((short) 2, "bob", 250, "q1"));
        dao.insert(msg((short) 1, "carol", 250, "c1"));

        // Type 1, target bob, before 400, backward, limit 2: the type-2 row and carol's row at 250
        // are skipped, giving 300 then 200, nearest first.
        List<LocalMessage> older = dao.find((short) 1, "bob", 400, false, 2);
        assertEquals(2, older.size());
        assertEquals(300, older.get(0).getSendtime());
        assertEquals(200, older.get(1).getSendtime());

        // Forward from 300 with limit 10 gives the two later rows in rising order: 400 (f4), then
        // 500.
        List<LocalMessage> newer = dao.find((short) 1, "bob", 300, true, 10);
        assertEquals(2, newer.size());
        assertEquals("f4", newer.get(0).getPacketid());
        assertEquals("c500", newer.get(1).getContent());
    }

    @Test
    public void syncMarksTheMessageAndSetsLastSyncTime() {
        MessageDao dao = MessageDao.getInstance();
        // A target with no synced message reports 0.
        assertEquals(0, dao.getLastSyncTime((short) 1, "dave"));
        dao.insert(msg((short) 1, "dave", 100, "d1"));
        assertTrue(dao.existPacketId("d1"));
        assertFalse(dao.existPacketId("nope"));
        // Syncing packet d1 at 150 sets the last sync time of its type and target, dave, to 150.
        dao.sync("d1", 150);
        assertEquals(150, dao.getLastSyncTime((short) 1, "dave"));
    }

    /** An OA request's chat (PChatPanel) picks its steps out of the OA group by the quoted instance id in their content, as setReadedForOa does. */
    @Test
    public void oaStepsAreFoundByTheirInstance() throws Exception {
        IM_Qun oa = new IM_Qun();
        oa.setQid("zzjg_05_oa");
        // oaQun is set through reflection so that the OA group's id matches the target of the rows
        // below.
        Field f = IMManager.class.getDeclaredField("oaQun");
        f.setAccessible(true);
        f.set(IMManager.getInstance(), oa);
        MessageDao dao = MessageDao.getInstance();
        for (String piid : new String[] { "a1", "b2" }) {
            NrOAStep step = new NrOAStep();
            step.setTypeId("QJ");
            step.setInstId(piid);
            MsgParse p = new MsgParse();
            p.add(step);
            p.add("[请假]");
            LocalMessage m = msg((short) 2, "zzjg_05_oa", 100, piid);
            // The body holds an OA step carrying the instance id, followed by plain text.
            m.setContent(p.getBody());
            m.setLStatus((short) -1);
            dao.insert(m);
        }
        dao.setReadedForOa("b2"); // as the chat of request b2 opens
        List<LocalMessage> steps = dao.find((short) 2, "zzjg_05_oa", Long.MAX_VALUE, false, 10);
        assertEquals(2, steps.size());
        for (LocalMessage m : steps) {
            // Only b2's step is marked read (0); a1's step in the same group keeps -1.
            assertEquals(m.getPacketid(), m.getPacketid().equals("b2") ? 0 : -1, m.getLStatus());
        }
    }
}
