/*
 * Sets the IM app id "app", the domain "localhost" and the login user Alice once. It then checks
 * four things: how ImUtils builds and strips JIDs, how it reads a sender from a group nickname,
 * how QunMsg reads the group from a room address, and how @-mentions are found in a MsgParse body.
 */
package com.dortavo.jsxx.swing.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrAt;

import eb.client.ClientLoginUser;
import eb.client.ParamProviderFactory;
import eb.user.User;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImUtilsTest {

    @BeforeClass
    public static void setUp() {
        ParamProviderFactory.getParamProvider().setImAppID("app");
        ParamProviderFactory.getParamProvider().setImDomain("localhost");
        User u = new User();
        u.setUserid("Alice");
        ClientLoginUser.user = u;
    }

    @Test
    public void jidsCarryTheAppIdAndDomain() {
        assertEquals("app_bob@localhost", ImUtils.genJID("bob"));
        assertEquals("app_q1@conference.localhost", ImUtils.genQunJID("q1"));
        // An id that already carries the prefix is not prefixed again.
        assertEquals("app_bob", ImUtils.addAppId("app_bob"));
        // The prefix is removed regardless of case; another app's prefix is left alone.
        assertEquals("bob", ImUtils.removeAppId("APP_bob"));
        assertEquals("other_bob", ImUtils.removeAppId("other_bob"));
    }

    @Test
    public void qunNickAndRoomGiveSenderAndGroup() {
        // The nickname is the prefixed user id followed by "~" and a suffix; only bob remains.
        assertEquals("bob", ImUtils.parseUseridFromQunNick("app_bob~[pc]1700000000000"));
        Message m = ImUtils.createQunMessage("q1", "hi");
        // The sender address is the room JID, then "/", then the sender's nickname; QunMsg takes
        // the group id from the room part and the sender from the nickname.
        m.setFrom("app_q1@conference.localhost/app_bob~[pc]1");
        QunMsg q = new QunMsg(m);
        assertEquals("q1", q.getQunId());
        assertEquals("bob", q.getFrom());
        assertEquals(Message.Type.groupchat, m.getType());
    }

    @Test
    public void atMentionsAreFoundAndMatchTheLoginUser() {
        MsgParse p = new MsgParse();
        p.add("hello ");
        p.add(new NrAt("ALICE"));
        p.add(new NrAt("carol"));
        List<NrAt> ats = ImUtils.finNrAts(p.getBody());
        assertEquals(2, ats.size());
        assertEquals("carol", ats.get(1).getHref());
        // True because the mention ALICE matches the login user Alice without regard to case.
        assertTrue(ImUtils.isAtMe(p.getBody()));

        MsgParse other = new MsgParse();
        other.add(new NrAt("carol"));
        assertFalse(ImUtils.isAtMe(other.getBody()));
        // Text with no mentions gives null, not an empty list.
        assertNull(ImUtils.finNrAts("plain text"));
    }
}
