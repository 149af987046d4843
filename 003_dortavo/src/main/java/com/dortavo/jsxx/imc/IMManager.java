/*
 * Wraps one IMPConnection per login and drives the client side of the XMPP session: login
 * connects, attaches the handler objects as connection listeners, authenticates, starts pinging,
 * prepares presences, queues group joins and checks push messages, in that order. The handlers are
 * created once with the manager and are re-attached to each new connection, so listeners added
 * through the add/remove methods stay across logins and are cleared only by destroy. Joined rooms
 * are kept in a qid-to-MultiUserChat map that join fills, sendMessage reads to decide whether to
 * join on demand, and destroy walks to detach the participant handler. A single instance is
 * created lazily by getInstance, and setAppProvider must be called before login because listener
 * setup reads the provider's app id.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.handler.ConnEventHandler;
import com.dortavo.jsxx.imc.handler.IQHanader;
import com.dortavo.jsxx.imc.handler.MessageHandler;
import com.dortavo.jsxx.imc.handler.PacketEventHandler;
import com.dortavo.jsxx.imc.handler.ParticipantStatusHandler;
import com.dortavo.jsxx.imc.handler.PresenceHandler;
import com.dortavo.jsxx.imc.handler.PushNotifyHandler;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.DestroyManager;
import com.dortavo.jsxx.swing.pub.Destroyable;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.yxx.im.swing.YxxAppProvider;

import eb.dao.BaseRowSet;
import eb.dao.ResultSetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.NotLoggedInException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.tcp.PacketWriteListener;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * openfire IO交互Manager。包括：登陆openfire，管理PresenceHandler、IQHanader、MessageHanler等业务事件
 * 管理MessageListener、IQListerer、PushListener、PresenceListener等监听器，提供发送消息于openfire等方法
 * 封装XMPPConnection等openfire基础类
 */
public class IMManager implements Destroyable {

    private static IMManager instance;
    /**
     * Null until the first login, which isConnected, isAuthenticated, getFullJid and
     * isFriendOnline allow for; each login replaces it with a new connection object without
     * disconnecting the old one.
     */
    private IMPConnection conn;
    /**
     * Keys are the qid strings passed to join. Entries are added after a successful join and
     * removed only when join leaves a room that is already joined, so a room that drops out stays
     * in the map until it is joined again.
     */
    private final Map<String, MultiUserChat> id_muc_map = Collections.synchronizedMap(new HashMap<String, MultiUserChat>());
    /**
     * Static and never shut down. With one thread, queued joins run strictly one after another in
     * the order they were submitted.
     */
    private static final Executor join_executor = Executors.newFixedThreadPool(1);
    private final PresenceHandler presenceHandler = new PresenceHandler(this);
    private final ParticipantStatusHandler psHandler = new ParticipantStatusHandler(this);
    private final IQHanader iqHanader = new IQHanader(this);
    private final MessageHandler messageHandler = new MessageHandler(this);
    private final PushNotifyHandler pushNotifyHandler = new PushNotifyHandler(this);
    private final ConnEventHandler connEventHandler = new ConnEventHandler(this);
    private final PacketEventHandler packetEventHandler = new PacketEventHandler(this);
    /**
     * Held in a field so destroy can unregister the same listener object from PingManager.
     */
    private final PingFailedHandler pingFailedHandler = new PingFailedHandler();
    private AppProvider appProvider;
    /**
     * Filled by getRoster on first use and cleared on each login, so the first lookup after a
     * login reads it from the new connection.
     */
    private Roster roster;
    /**
     * Loaded only when a provider other than YxxAppProvider is set; otherwise it stays null or
     * keeps the group from an earlier login, and joinAll skips it when null.
     */
    private IM_Qun oaQun;

    static {
        // Class.forName runs each class's static initializer, which is all this block relies on; a
        // failure is only logged and this class still loads.
        try {
            //启用重连
            Class.forName(ReconnectionManager.class.getName());
            //启用SDM,给服务器发送服务发现的时候回自动注册
            Class.forName(ServiceDiscoveryManager.class.getName());
        } catch (ClassNotFoundException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    private IMManager() {
    }

    public void login(String domain, String userid, String token) throws Exception {
        AppProvider provider = getAppProvider();
        if (provider != null && !(provider instanceof YxxAppProvider)) {
            oaQun = provider.createIMCQunService().getOAQun(userid);
        }
        Log.L.log(Level.INFO, "{0}登录IM..", userid);
        // Any step below that throws aborts the rest of login, but conn already points at this new
        // connection, so isConnected and isAuthenticated report the partial state.
        conn = new IMPConnection(domain);
        roster = null;
        conn.connect();
        // Listeners are attached after connect but before authentication, so the authenticated
        // callback registered there fires for this login and packets arriving right after login
        // reach the handlers.
        initListener();
        String imUid = ImUtils.addAppId(userid);
        // The resource differs per login, e.g. "[pc]" followed by the current millisecond count,
        // so two PC sessions of one user get different full JIDs.
        String res = "[pc]" + System.currentTimeMillis();
        conn.login(imUid, token, res);
        Log.L.log(Level.INFO, "{0}登录成功", userid);
        initPingManager();
        //准备IM状态交互
        preparedForPresences();
        //加入群和讨论
        joinAll();
        //检查推送消息
        checkPushMsg();
    }

    public boolean isConnected() {
        return conn != null && conn.isConnected();
    }

    public boolean isAuthenticated() {
        return conn != null && conn.isAuthenticated();
    }

    private void initPingManager() {
        PingManager mPingManager = PingManager.getInstanceFor(conn);
        try {
            //TODO:沙箱里，如何配置域名、端口
            String host = conn.getHost();
            // Only logs whether the host supports ping; the interval and the failure listener
            // below are set either way.
            Log.L.log(Level.INFO, "Host{0} is support ping: {1}.", new Object[]{host, mPingManager.isPingSupported(host)});
        } catch (NoResponseException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        } catch (XMPPErrorException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        } catch (NotConnectedException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        // The reply timeout is in milliseconds and integer division drops the rest: 5000 gives 5
        // and max(60, 10) = 60 s, while 45000 gives 45 and an interval of 90 s, so pings are never
        // more often than every 60 s.
        int timeout = (int) (conn.getPacketReplyTimeout() / 1000);
        int interval = Math.max(60, timeout * 2);
        //每隔interval秒，Ping服务器
        mPingManager.setPingInterval(interval);
        //当Ping失败，通知连接事件
        mPingManager.registerPingFailedListener(pingFailedHandler);
    }

    private void initListener() {
        conn.addIQListener(iqHanader);
        conn.addMessageListener(messageHandler);
        // Dereferences appProvider, so setAppProvider must have been called before login.
        conn.addPresenceListener(appProvider.getAppId(), presenceHandler);
        conn.addPushNotifyListener(pushNotifyHandler);
        conn.addConnectionListener(connEventHandler);
        conn.addPacketWriteListener(packetEventHandler);
        // Runs whenever this connection reports authentication, so checkUnreachedMsgs follows
        // every login on it; the work is handed to BG.invoke.
        conn.addConnectionListener(new ConnectionAdapter() {
            @Override
            public void authenticated(XMPPConnection connection) {
                //查询未到达的消息（后台有些消息还没有送达openfire）
                BG.invoke(new Runnable() {
                    @Override
                    public void run() {
                        checkUnreachedMsgs();
                    }
                });
            }
        });
    }

    public void disconnect() throws Exception {
        if (conn != null) {
            //设置不能重连
            conn.setReconnectionAllowed(false);
            conn.disconnect();
        }

    }

    public String getFullJid() {
        // Before the first login, or before the server assigns a user, falls back to a JID built
        // from the lower-cased login user id.
        String jid = conn != null ? conn.getUser() : null;
        if (jid == null) {
            jid = ImUtils.genJID(LoginUser.getLowerCaseUserid());
        }
        return jid;
    }

    public String getOAQid() {
        return oaQun != null ? oaQun.getQid() : null;
    }

    public IM_Qun getOAQun() {
        return oaQun;
    }

    public void preparedForPresences() throws NotConnectedException {
        conn.preparedForPresences();
    }

    public void joinAll() {
        // The OA group comes first, then cached groups, then discussions; each qid is queued
        // separately, so one failing join does not stop the others.
        List<IM_Qun> list = new ArrayList<IM_Qun>();
        if (oaQun != null) {
            list.add(oaQun);
        }
        list.addAll(QunCache.cache.values());
        list.addAll(DiscCache.cache.values());
        for (final IM_Qun q : list) {
            asynResponsiblyJoin(q.getQid());
        }
    }

    private void asynResponsiblyJoin(final String qid) {
        join_executor.execute(new Runnable() {
            @Override
            public void run() {
                responsiblyJoin(qid);
            }
        });
    }

    /**
     * Only a timeout is retried, every 10 s with no limit; each retry is queued again behind the
     * other pending joins. Other failures are logged and dropped.
     */
    private void responsiblyJoin(final String qid) {
        try {
            join(qid);
            Log.L.log(Level.INFO, "群[{0}]join成功。", qid);
        } catch (XMPPException ex) {
            Log.L.log(Level.SEVERE, "群[" + qid + "]join失败", ex);
        } catch (NotConnectedException ex) {
            Log.L.log(Level.SEVERE, "群[" + qid + "]join失败", ex);
        } catch (NotLoggedInException ex) {
            Log.L.log(Level.SEVERE, "群[" + qid + "]join失败", ex);
        } catch (NoResponseException ex) {
            try {
                Log.L.log(Level.SEVERE, "群[{0}]因超时Join失败，10s后重试", qid);
                // The sleep runs on the single join thread, so every other queued join also waits
                // these 10 s.
                Thread.sleep(10000);
            } catch (InterruptedException ex1) {
            }
            // Resubmitted instead of looping here, so the retry goes to the end of the queue.
            asynResponsiblyJoin(qid);
        }
    }

    public MultiUserChat join(String qid) throws XMPPException, NoResponseException, NotConnectedException, NotLoggedInException {
        // Checked first so a join before login fails at once with NotLoggedInException, which
        // responsiblyJoin logs without retrying.
        if (!isAuthenticated()) {
            throw new NotLoggedInException();
        }
        String qJid = ImUtils.genQunJID(qid);
        MultiUserChat muc = getJoinedMuc(qid);
        if (muc != null && muc.isJoined()) {
            // A room already joined is left and joined again. The handler is removed first so the
            // old room object no longer reports to it; a failure while leaving is logged and the
            // rejoin still happens.
            try {
                muc.removeParticipantStatusListener(psHandler);
                muc.leave();
                removeJoinedMuc(qid);
            } catch (Exception ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
        // May return null; then nothing is cached and the caller gets null, which sendMessage
        // turns into a SmackException.
        muc = conn.joinRoom(qJid, 25);
        if (muc != null) {
            muc.addParticipantStatusListener(psHandler);
            putJoinedMuc(qid, muc);
        }
        return muc;
    }

    private MultiUserChat getJoinedMuc(String qid) {
        MultiUserChat chat;
        synchronized (id_muc_map) {
            chat = id_muc_map.get(qid);
        }
        return chat;
    }

    private void putJoinedMuc(String qid, MultiUserChat muc) {
        synchronized (id_muc_map) {
            id_muc_map.put(qid, muc);
        }
    }

    private void removeJoinedMuc(String qid) {
        synchronized (id_muc_map) {
            id_muc_map.remove(qid);
        }
    }

    public void processMessage(Message msg) throws NotConnectedException {
        conn.getMessageManager().processPacket(msg);
    }

    public void reconnect() throws XMPPException, SmackException, IOException {
        try {
            conn.disconnect();
        } catch (NotConnectedException ex) {
            //已关闭
        }
        conn.connect();
    }

    public void sendMessage(Message msg) throws Exception {
        if (msg.getType() == Message.Type.groupchat) {
            // parseName takes the part of the To address before the '@', and removeAppId turns it
            // into the qid used as the map key.
            String qJid = msg.getTo();
            String qid = ImUtils.removeAppId(StringUtils.parseName(qJid));
            MultiUserChat muc = getJoinedMuc(qid);
            // Joins on the caller's thread when the room was never joined or is no longer joined,
            // so the first send to a group may block until the join completes.
            if (muc == null || !muc.isJoined()) {
                muc = join(qid);
            }
            if (muc == null || !muc.isJoined()) {
                throw new SmackException("群[" + qid + "]未连接。");
            }
        }
        // The local copy is saved before sending, so it exists even if sendPacket then throws;
        // messages that shouldIgnore flags are sent without one.
        if (!com.dortavo.jsxx.swing.pub.MessageManager.shouldIgnore(msg)) {
            localSaveIfNotExist(msg);
        }
        conn.sendPacket(msg);
    }


    protected void localSaveIfNotExist(final Packet packet) throws Exception {
        if (packet instanceof Message) {
            Message msg = (Message) packet;
            MessageDao dao = MessageDao.getInstance();
            // Deduplicates by packet ID, so resending a message that is already stored adds no
            // second row; non-Message packets are never saved.
            if (!dao.existPacketId(msg.getPacketID())) {
                dao.localSave(msg, (short) 0, (short) 2);
            }
        }
    }

    public String getQunJid(String qid) throws Exception {
        MultiUserChat muc = getJoinedMuc(qid);

        // Only the cache is checked, not isJoined, so a room that has dropped out still returns
        // its JID; a qid never joined throws.
        if (muc != null) {
            return muc.getRoom();
        } else {
            throw new SmackException("群[" + qid + "]未连接。");
        }
    }

    public void checkPushMsg() throws NotConnectedException {
        conn.checkPushMsg();
    }

    public List<PushMsg> receivePushMsg(String... pushId) throws NotConnectedException {
        // The varargs become one list request, so calling with no ids passes an empty list.
        return conn.getPullMessageManager().getPushMsgs(Arrays.asList(pushId));
    }

    public void setPushReaded(String id) throws NotConnectedException {
        PushMsg msg = new PushMsg();
        msg.setId(id);
        conn.getPullMessageManager().sendReaded(msg);
    }

    public boolean isFriendOnline(String userid) {
        if (conn == null) {
            return false;
        }
        String jid = ImUtils.genJID(userid);
        // The roster is fetched once per connection and kept until the next login.
        org.jivesoftware.smack.packet.Presence presence = getRoster().getPresence(jid);
        // Returns false both when no presence is known for the JID and when the known presence is
        // not available.
        return presence != null && presence.isAvailable();
    }

    private Roster getRoster() {
        if (roster == null) {
            roster = conn.getRoster();
        }
        return roster;
    }

    public void checkUnreachedMsgs() {
        List<Message> offlineMsgList = new ArrayList<Message>();
        try {
            // Any failure in the query or while reading rows is caught at the bottom, logged, and
            // the whole batch is dropped.
            ResultSetData rsd = getAppProvider().createIMCService().queryUnreachedMsg(LoginUser.getUserid());
            BaseRowSet brs = rsd.toBaseRowSet();
            String domain = null;
            while (brs.next()) {
                Message msg = new Message();
                // The domain is read from the first row only and reused for every later row, e.g.
                // SENDER_ID u1 with IMDOMAIN d gives the From address u1@d.
                if (domain == null) {
                    domain = brs.getString("IMDOMAIN");
                }
                msg.setFrom(brs.getString("SENDER_ID") + "@" + domain);
                msg.setTo(brs.getString("RECEIVER_ID") + "@" + domain);
                msg.setBody(brs.getString("CONTENT"));
                msg.setPacketID(brs.getString("PACKET_ID"));
                msg.setType(Message.Type.normal);

                // The send time is attached as delay information so these messages carry their
                // original time rather than the time they were replayed.
                PacketExtension extension = new DelayInformation(brs.getTimestamp("SEND_TIME_TS"));
                msg.addExtension(extension);

                offlineMsgList.add(msg);
            }
            Log.L.log(Level.INFO, "{0} msg unreached !", offlineMsgList.size());
            // All rows are read before any message is processed, so an error while reading
            // delivers none of them; a NotConnectedException for one message is logged and the
            // rest are still processed.
            for (Message msg : offlineMsgList) {
                try {
                    conn.getMessageManager().processPacket(msg);
                } catch (NotConnectedException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * {@link LocalPresence}置为在线、离线调用
     */
    public void firePresenceListener(Presence p) {
        // Sends a locally built presence through the same handler as server presences, so user
        // status listeners get both the same way.
        presenceHandler.onPresenceChanged(p);
    }

    /**
     * 消息监听器（消息至xmpp服务器触发）
     */
    public void addMessageListener(MessageListener l) {
        messageHandler.addMessageListener(l);
    }

    public void removeMessageListener(MessageListener l) {
        messageHandler.removeMessageListener(l);
    }

    /**
     * IQ包监听（服务器消息）
     */
    public void addIQListener(IQListener l) {
        iqHanader.addIQListener(l);
    }

    public void removeIQListener(IQListener l) {
        iqHanader.removeIQListener(l);
    }

    public void addPushListener(PushListener listener) {
        pushNotifyHandler.addPushListener(listener);
    }

    public void removePushListener(PushListener listener) {
        pushNotifyHandler.removePushListener(listener);
    }

    /**
     * 用户在线状态变化监听（上线或下线）
     */
    public void addUserStatusListener(UserStatusListener l) {
        presenceHandler.addUserStatusListener(l);
    }

    public void removeUserStatusListener(UserStatusListener l) {
        presenceHandler.removeUserStatusListener(l);
    }

    public void addConnectionListener(ConnectionListener l) {
        connEventHandler.addConnectionListener(l);
    }

    public void removeConnectionListener(ConnectionListener l) {
        connEventHandler.removeConnectionListener(l);
    }

    /**
     * 消息等包发送时监听
     */
    public void addPacketWriteListener(PacketWriteListener l) {
        packetEventHandler.addPacketWriteListener(l);
    }

    public void removePacketWriteListener(PacketWriteListener l) {
        packetEventHandler.removePacketWriteListener(l);
    }

    @Override
    public void destroy() {
        // The steps run in order, and the first exception skips everything after it, including the
        // final disconnect.
        try {
            PingManager pingManager = PingManager.getInstanceFor(conn);
            pingManager.unregisterPingFailedListener(pingFailedHandler);
            connEventHandler.removeAllConnectionListener();
            iqHanader.removeAllIQListener();
            messageHandler.removeAllMessageListener();
            packetEventHandler.removeAllPacketWriteListener();
            presenceHandler.removeAllUserStatusListener();
            pushNotifyHandler.removeAllPushListener();
            // Only the participant handler is detached; the rooms stay in the map and are not left
            // here.
            synchronized (id_muc_map) {
                for (MultiUserChat value : id_muc_map.values()) {
                    value.removeParticipantStatusListener(psHandler);
                }
            }
            disconnect();
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    public AppProvider getAppProvider() {
        return appProvider;
    }

    public void setAppProvider(AppProvider appProvider) {
        this.appProvider = appProvider;
    }

    public static IMManager getInstance() {
        // Created on first call and registered with DestroyManager at that moment, so destroy is
        // tied to this single instance.
        if (instance == null) {
            instance = new IMManager();
            DestroyManager.regist(instance);
        }
        return instance;
    }

    public static void loadPingManager() {
        // Only prints; calling it loads this class, which runs the static block above.
        System.out.println("Load PingManager. PingManager.NAMESPACE:urn:xmpp:ping");
    }

    private class PingFailedHandler implements PingFailedListener {

        @Override
        public void pingFailed() {
            // Reports a failed ping to the connection as a connection error, so connection
            // listeners treat an unanswered ping like a broken link.
            Exception e = new Exception("Ping Failed.");
            conn.notifyConnectionError(e);
        }
    }
}
