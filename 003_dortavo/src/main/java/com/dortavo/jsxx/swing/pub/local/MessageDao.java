/*
 * Reads and writes chat messages in the current user's local database. Incoming and outgoing XMPP
 * messages are turned into LocalMessage rows by localSave; tryLocalSave skips packet ids that are
 * already stored. Rows are later changed by packet id (server sync, sent status, file status) or
 * by conversation (read status). Each call fetches the database from DBManager instead of holding
 * it, so after a user switch the next call works on the new user's file.
 */
package com.dortavo.jsxx.swing.pub.local;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import fi.evident.dalesbred.Database;
import fi.evident.dalesbred.results.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 本地消息(表message)的存取.type: 1好友,2群; target为好友id或群id.
 */
public class MessageDao {
    /**
     * A single shared instance; the class keeps no state of its own.
     */
    private static final MessageDao instance = new MessageDao();

    /**
     * The column order here must match the order of the arguments in insert.
     */
    private static final String COLUMNS = "owner, type, content, sender, target, sendtime, issync,"
            + " l_msg, l_sendtime, l_status, packetid";

    /**
     * Reads by column name, so "select *" queries map no matter how the columns are ordered. JDBC
     * getShort and getLong return 0 for SQL NULL.
     */
    private static final RowMapper<LocalMessage> MAPPER = new RowMapper<LocalMessage>() {
        @Override
        public LocalMessage mapRow(ResultSet rs) throws SQLException {
            LocalMessage m = new LocalMessage();
            m.setOwner(rs.getString("owner"));
            m.setType(rs.getShort("type"));
            m.setContent(rs.getString("content"));
            m.setSender(rs.getString("sender"));
            m.setTarget(rs.getString("target"));
            m.setSendtime(rs.getLong("sendtime"));
            m.setIssync(rs.getShort("issync"));
            m.setLMsg(rs.getString("l_msg"));
            m.setLSendtime(rs.getLong("l_sendtime"));
            m.setLStatus(rs.getShort("l_status"));
            m.setPacketid(rs.getString("packetid"));
            return m;
        }
    };

    private MessageDao() {
    }

    public static MessageDao getInstance() {
        return instance;
    }

    private Database db() {
        return DBManager.getDatabase();
    }

    public void insert(LocalMessage m) {
        if (m.getOwner() == null) {
            // Fills in the current user on the passed object itself, so the caller sees the
            // change.
            m.setOwner(LoginUser.getLowerCaseUserid());
        }
        db().update("insert into message(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                m.getOwner(), m.getType(), m.getContent(), m.getSender(), m.getTarget(),
                m.getSendtime(), m.getIssync(), m.getLMsg(), m.getLSendtime(), m.getLStatus(),
                m.getPacketid());
    }

    /**
     * 查找与好友/群的消息: up时按时间升序, 否则由近及远(显示时逐条插在最上面, HistoryManager 以末条为新的基准时间).
     *
     * @param up true:baselineTime之后(更新的)消息; false:baselineTime之前(更早的)消息.
     * @param limit 最多返回的条数,取离baselineTime最近的.
     */
    public List<LocalMessage> find(short type, String target, long baselineTime, boolean up, int limit) {
        // Target is compared in lower case on both sides. The comparisons are strict, so a message
        // exactly at baselineTime is left out. Example: sendtimes 900, 950, 1050, 1100, 1200,
        // baseline 1000, limit 2. up gives 1050, 1100; otherwise 950, 900.
        if (up) {
            return db().findAll(MAPPER, "select * from message where type=? and lower(target)=lower(?)"
                    + " and sendtime>? order by sendtime asc limit ?", type, target, baselineTime, limit);
        }
        return db().findAll(MAPPER, "select * from message where type=?"
                + " and lower(target)=lower(?) and sendtime<? order by sendtime desc limit ?",
                type, target, baselineTime, limit);
    }

    public boolean existPacketId(String packetid) {
        // A message without a packet id is never counted as stored, so tryLocalSave will always
        // insert it.
        if (packetid == null) {
            return false;
        }
        return db().findUniqueInt("select count(*) from message where packetid=?", packetid) > 0;
    }

    /**
     * 以服务端的发送时间更新本地消息,并标记为已同步.
     */
    public void sync(String packetid, long sendtime) {
        // Changes every row carrying this packet id.
        db().update("update message set sendtime=?, issync=1 where packetid=?", sendtime, packetid);
    }

    /**
     * 与好友/群最后一条已同步消息的时间;从未同步时为0.
     */
    public long getLastSyncTime(short type, String target) {
        // max() over no rows yields NULL, which maps to 0 here.
        Long t = db().findUniqueOrNull(Long.class, "select max(sendtime) from message where type=?"
                + " and lower(target)=lower(?) and issync=1", type, target);
        return t == null ? 0 : t;
    }

    /**
     * 把XMPP消息存入本地库:群消息target为群id,好友消息target为对方id.
     */
    public void localSave(Message msg, short issync, short lStatus) {
        LocalMessage m = new LocalMessage();
        ImMsg imMsg;
        if (msg.getType() == Message.Type.groupchat) {
            QunMsg q = new QunMsg(msg);
            m.setType((short) 2);
            // 自己发出的群消息不带发送者,群id取自接收者.
            m.setTarget(q.getQunId() != null ? q.getQunId()
                    : ImUtils.removeAppId(StringUtils.parseName(msg.getTo())));
            imMsg = q;
        } else {
            FriendMsg f = new FriendMsg(msg);
            m.setType((short) 1);
            String me = LoginUser.getLowerCaseUserid();
            // If the current user is the sender, the conversation is with the recipient; otherwise
            // it is with the sender. A null current user always picks the sender.
            m.setTarget(me != null && me.equalsIgnoreCase(f.getFrom()) ? f.getTo() : f.getFrom());
            imMsg = f;
        }
        if (imMsg.getFrom() == null) {
            // 自己发出的消息不带发送者.
            imMsg.setFrom(LoginUser.getLowerCaseUserid());
            // This check reads m.getType(), so the type must already be set above. With no sender
            // the message is our own, and the friend conversation is the recipient.
            if (m.getType() == 1) {
                m.setTarget(((FriendMsg) imMsg).getTo());
            }
        }
        m.setOwner(LoginUser.getLowerCaseUserid());
        m.setSender(imMsg.getFrom());
        m.setContent(msg.getBody());
        // Sendtime is the time taken from the message. localSave does not change it, and a later
        // sync replaces it with the server time.
        m.setSendtime(imMsg.getSendTime());
        m.setLSendtime(System.currentTimeMillis());
        m.setIssync(issync);
        m.setLStatus(lStatus);
        m.setPacketid(msg.getPacketID());
        insert(m);
    }

    /**
     * 同localSave,已存在同packetid的消息时不再保存;失败只记日志.
     */
    public void tryLocalSave(Message msg, short issync, short lStatus) {
        // The existence check and the insert are two separate statements. Any exception from
        // either is logged and not thrown.
        try {
            if (!existPacketId(msg.getPacketID())) {
                localSave(msg, issync, lStatus);
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 发送中的消息标记为已发送;失败只记日志.
     */
    public void trySetSent(String packetid) {
        try {
            // Only rows with status 2 move to 1, so rows already read or unread are left as they
            // are.
            db().update("update message set l_status=1 where packetid=? and l_status=2", packetid);
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 与好友/群的未读消息标记为已读.
     */
    public void setReaded(short type, String target) {
        // Only unread rows (-1) become read (0); sent and sending rows keep their status.
        db().update("update message set l_status=0 where type=? and lower(target)=lower(?) and l_status=-1",
                type, target);
    }

    /**
     * OA群中某流程实例的未读消息标记为已读.
     */
    public void setReadedForOa(String piid) {
        String oaQid = IMManager.getInstance().getOAQid();
        // The Java literal becomes a pattern with a backslash before each quote, matching the
        // escaped quotes in the stored JSON. Example: piid P1 gives %OAS H=\"P1\"%. Unlike the
        // other queries, target must equal the OA qun id exactly.
        db().update("update message set l_status=0 where type=2 and target=? and content like ?"
                + " and l_status=-1", oaQid, "%OAS H=\\\"" + piid + "\\\"%");
    }

    /**
     * 更新消息中文件对象(href为objid)的本地文件(fn)与状态(sta).
     */
    public void updateFileStatus(String packetid, String objid, String fn, String status) {
        // Only the first row with this packet id is read, but the update below writes every row
        // that has it.
        String content = db().findUniqueOrNull(String.class,
                "select content from message where packetid=? limit 1", packetid);
        if (content == null) {
            return;
        }
        MsgParse parse = new MsgParse();
        parse.setBody(content);
        List<NrObject> list = parse.list();
        if (list == null) {
            return;
        }
        boolean changed = false;
        for (NrObject nr : list) {
            // A null objid matches nothing. Every matching object gets both params, so a message
            // may record several objects.
            if (NrFile.isMe(nr.getId()) && objid != null && objid.equals(nr.getHref())) {
                nr.addParam("fn", fn);
                nr.addParam("sta", status);
                changed = true;
            }
        }
        // Writes only when something matched, so messages with no matching file object stay as
        // they are.
        if (changed) {
            db().update("update message set content=? where packetid=?", parse.getBody(), packetid);
        }
    }
}
