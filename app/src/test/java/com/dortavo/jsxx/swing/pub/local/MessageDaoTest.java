package com.dortavo.jsxx.swing.pub.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eb.client.ClientLoginUser;
import eb.user.User;

import java.io.File;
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

        List<LocalMessage> older = dao.find((short) 1, "bob", 400, false, 2);
        assertEquals(2, older.size());
        assertEquals(300, older.get(0).getSendtime());
        assertEquals(200, older.get(1).getSendtime());

        List<LocalMessage> newer = dao.find((short) 1, "bob", 300, true, 10);
        assertEquals(2, newer.size());
        assertEquals("f4", newer.get(0).getPacketid());
        assertEquals("c500", newer.get(1).getContent());
    }

    @Test
    public void syncMarksTheMessageAndSetsLastSyncTime() {
        MessageDao dao = MessageDao.getInstance();
        assertEquals(0, dao.getLastSyncTime((short) 1, "dave"));
        dao.insert(msg((short) 1, "dave", 100, "d1"));
        assertTrue(dao.existPacketId("d1"));
        assertFalse(dao.existPacketId("nope"));
        dao.sync("d1", 150);
        assertEquals(150, dao.getLastSyncTime((short) 1, "dave"));
    }
}
