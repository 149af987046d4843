/*
 * Supplies friend and group chat history by reading the local message store through MessageDao and
 * filling gaps from the server services that AppProvider creates. A history read goes
 * getUserHistorys/getQunHistorys → getValidHistorys → getHistorys: it queries locally, fetches
 * only the shortfall from the server, stores the new rows, then reads the store again. Sync calls
 * pull server messages into the store, either forward from the last sync time or the newest 1000
 * on a first sync, and record a "type_id" key in a shared set. That set is locked on itself for
 * every access and cleared whenever the connection authenticates, so sync status is tracked per
 * login. Server rows become LocalMessage objects through two parsers that read fixed result-set
 * column positions.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.AppProvider;
import com.dortavo.jsxx.imc.ConnectionAdapter;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.jivesoftware.smack.XMPPConnection;

public class HistoryManager {
    /**
     * Created eagerly when the class loads, so the constructor and its connection listener run
     * once for the process.
     */
    private final static HistoryManager instance = new HistoryManager();
    // 记录同步历史的容器.
    private final Set<String> syncs = new HashSet<String>();

    /**
     * Every successful authentication clears the sync record, so
     * hasUserSynchronized/hasQunSynchronized report false again until the next trySync call
     * succeeds.
     */
    private HistoryManager() {
        IMManager.getInstance().addConnectionListener(new ConnectionAdapter() {
            @Override
            public void authenticated(XMPPConnection connection) {
                // 同步记录重置.
                resetSync();
            }
        });
    }

    /**
     * 获取用户(好友)的历史消息。<br>
     * 如果本地数据库的历史消息数量足够，则从本地数据库返回，否则尝试从服务端获取.
     * 
     * @param userid
     *            好友用户id.
     * @param baselineTime
     *            从该基准时间开始进行检索.<br>
     *            检索顺序为:从基准时间往过去检索.
     * @param limit
     *            检索的历史消息个数.
     * @return 满足条件的历史消息.升序.
     */
    public List<LocalMessage> getUserHistorys(String userid, long baselineTime, int limit)
            throws Exception {
        // Friend history uses store type 1; the loop that reaches the requested count is in
        // getValidHistorys.
        return getValidHistorys(userid, false, baselineTime, limit);
    }

    /**
     * 获取群的历史消息。<br>
     * 如果本地数据库的历史消息数量足够，则从本地数据库返回，否则尝试从服务端获取.
     * 
     * @param qunId
     *            群id.
     * @param baselineTime
     *            从该基准时间开始进行检索.<br>
     *            检索顺序为:从基准时间往过去检索.
     * @param limit
     *            检索的历史消息个数.
     * @return 满足条件的历史消息.升序.
     */
    public List<LocalMessage> getQunHistorys(String qunId, long baselineTime, int limit)
            throws Exception {
        // Group history uses store type 2.
        return getValidHistorys(qunId, true, baselineTime, limit);
    }

    /**
     * 获取用户/群的有效消息.
     * 
     * @param userOrQunId
     *            用户或群id.
     * @param isQun
     *            是否Qun.
     * @param baselineTime
     *            从该基准时间开始进行检索.<br>
     *            检索顺序为:从基准时间往过去检索.
     * @param limit
     *            检索的历史消息个数.
     * @return 满足条件的历史消息.升序.
     */
    private List<LocalMessage> getValidHistorys(String userOrQunId, boolean isQun,
            long baselineTime, int limit) throws Exception {
        // Collects messages that AppProvider.validate accepts. Each round asks getHistorys only
        // for the shortfall. Every fetched message, valid or not, pulls baselineTime back to its
        // sendtime, so the next round searches from the oldest message already seen. Example:
        // limit 20, and a round returns 20 messages of which 15 are valid; need becomes 5 and the
        // next round starts at the oldest of those 20.
        List<LocalMessage> validList = new ArrayList<LocalMessage>();
        AppProvider appProvider = IMManager.getInstance().getAppProvider();
        while (validList.size() < limit) {
            int need = limit - validList.size();
            List<LocalMessage> list = getHistorys(userOrQunId, isQun, baselineTime, need);
            for (LocalMessage lm : list) {
                MsgParse parse = new MsgParse();
                parse.setBody(lm.getContent());
                if (appProvider.validate(ImUtils.parseIMMsgFrom(lm))) {
                    validList.add(lm);
                }
                // 更新基准时间,配合出现本地消息的情况.
                baselineTime = Math.min(baselineTime, lm.getSendtime());
            }
            // The batch size is compared with limit, not need. A round that returns fewer than
            // limit rows ends the loop, so after a round that asked for only 5 the loop stops. A
            // full round of limit rows loops again even if none of them validated.
            if (list.size() < limit) {
                break;
            }
        }
        return validList;
    }

    /**
     * 获取用户/群的指定历史消息.
     * 
     * @param userOrQunId
     *            用户或群id.
     * @param isQun
     *            是否群消息.
     * @param baselineTime
     *            从该基准时间开始进行检索.<br>
     *            检索顺序为:从基准时间往过去检索.
     * @param limit
     *            检索的历史消息个数.
     * @return 满足条件的历史消息.升序.
     */
    private List<LocalMessage> getHistorys(String userOrQunId, boolean isQun, long baselineTime,
            int limit) throws Exception {
        MessageDao dao = MessageDao.getInstance();
        // Store type code: 1 is a friend conversation and 2 is a group. The parsers set the same
        // codes, and the sync keys are built from them.
        short type = isQun ? (short) 2 : (short) 1;
        // 注意:查找目标消息是否有足够数量的本地消息.
        boolean up = false;
        // up=false searches from baselineTime toward older messages. The same flag is passed on to
        // the server query below.
        List<LocalMessage> list = dao.find(type, userOrQunId, baselineTime, up, limit);
        // 如果无法获取足够数量的本地消息,则从服务端拉取数据.
        if (list.size() < limit) {
            // 记录基准时间.
            long minTime = baselineTime;
            // minTime becomes the oldest local sendtime, or stays baselineTime when nothing local
            // was found, so the server fetch starts where local data runs out.
            for (LocalMessage m : list) {
                minTime = Math.min(m.getSendtime(), minTime);
            }
            // diff is the shortfall. For example, limit 20 with 12 local rows asks the server for
            // 8.
            int diff = limit - list.size();
            // The server query starts from minTime, so it asks for rows older than the local ones.
            // Any that are already stored locally are handled by the packet-id check below.
            List<LocalMessage> listFromServer = isQun
                    ? queryQunHistoryFromServer(userOrQunId, minTime, up, diff, false, null)
                    : queryFriendHistoryFromServer(userOrQunId, minTime, up, diff, false, null);
            for (LocalMessage m : listFromServer) {
                // 如果客户端的本地消息数据(这部分数据因为异常被删除了)与服务端数据重复,
                // 修改客户端数据并直接更新sendtime.
                String packetid = m.getPacketid();
                if (dao.existPacketId(packetid)) {
                    // 反向更新被删除的消息的sendtime,以保证重复数据不被重复拉取.
                    dao.sync(packetid, m.getSendtime());
                    continue;
                }
                // Messages sent by the logged-in user get lStatus 1 and all others get −1. The
                // sender comparison ignores case.
                boolean fromSelf = LoginUser.getLowerCaseUserid().equalsIgnoreCase(m.getSender());
                short lStatus = fromSelf ? (short) 1 : (short) -1;
                m.setLStatus(lStatus);
                // 保存到本地数据库.
                if (!MessageManager.shouldIgnore(m)){
                    dao.insert(m);
                }
            }
            // 再次从本之数据库获取目标数量的历史.
            list.addAll(dao.find(type, userOrQunId, minTime, up, diff));
        }
        return list;
    }

    /**
     * 尝试同步用户的历史消息.
     * 
     * @param userid
     *            用户id.
     * @return 成功与否.
     */
    public boolean trySyncUserHistory(String userid) {
        // On success the key "1_" + userid is recorded, which is the key hasUserSynchronized
        // checks.
        return trySyncHistory(userid, (short) 1);
    }

    /**
     * 尝试同步群历史消息.
     * 
     * @param qid
     *            群id.
     * @return 成功与否.
     */
    public boolean trySyncQunHistory(String qid) {
        // On success the key "2_" + qid is recorded, which is the key hasQunSynchronized checks.
        return trySyncHistory(qid, (short) 2);
    }

    /**
     * 尝试同步指定用户/群的所有无法在本地记录中找到的历史.
     * 
     * @param userOrQunId
     *            用户或群id.
     * @param type
     *            类型.
     * @return 操作成功与否.
     */
    private boolean trySyncHistory(String userOrQunId, short type) {
        try {
            MessageDao dao = MessageDao.getInstance();
            // A stored last-sync time of 0 means this conversation has never been synced.
            long lastSyncTime = dao.getLastSyncTime(type, userOrQunId);
            // 是否同步过服务端消息.
            boolean up = true;
            // 拉取的历史消息个数.
            int limit = Integer.MAX_VALUE;
            // A first sync searches backward from Long.MAX_VALUE, that is from the newest message,
            // and caps the pull at 1000. A later sync searches forward (up=true) from the last
            // sync time, with Integer.MAX_VALUE as the count.
            if (lastSyncTime == 0) {
                lastSyncTime = Long.MAX_VALUE;
                up = false;
                limit = 1000;
            }
            List<LocalMessage> list = null;
            if (type == 2) {
                list = queryQunHistoryFromServer(userOrQunId, lastSyncTime, up, limit, false, null);
            } else {
                list = queryFriendHistoryFromServer(userOrQunId, lastSyncTime, up, limit, false, null);
            }
            // This is the same store-or-retime loop as in getHistorys. A packet id already in the
            // store only gets its sendtime updated. A new message gets lStatus 1 or −1 and is
            // inserted unless MessageManager.shouldIgnore rejects it.
            for (LocalMessage m : list) {
                // 如果客户端的本地消息数据(这部分数据因为异常被删除了)与服务端数据重复,
                // 修改客户端数据并直接更新sendtime.
                String packetid = m.getPacketid();
                if (dao.existPacketId(packetid)) {
                    // 反向更新被删除的消息的sendtime,以保证重复数据不被重复拉取.
                    dao.sync(packetid, m.getSendtime());
                    continue;
                }
                boolean fromSelf = LoginUser.getLowerCaseUserid().equalsIgnoreCase(m.getSender());
                short lStatus = fromSelf ? (short) 1 : (short) -1;
                m.setLStatus(lStatus);
                if (!MessageManager.shouldIgnore(m)){
                    dao.insert(m);
                }
            }
            // 同步成功,记录同步信息.
            recordSync(userOrQunId, type);
            // True is reached only after every message was handled and the sync key was recorded.
            return true;
        } catch (Exception ex) {
            // Any exception, including one from the server query or the store, is logged at SEVERE
            // and leads to false, with no sync key recorded.
            Log.L.log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * 记录与用户/群的同步.
     * 
     * @param userOrQunId
     *            用户或群id.
     * @param type
     *            类型.
     */
    private void recordSync(String userOrQunId, short type) {
        // The key joins the type code and the id; for example, type 2 and id "q7" give "2_q7".
        String syncKey = type + "_" + userOrQunId;
        // Every access to syncs locks on the set itself, which keeps this update consistent with
        // resetSync and the lookups.
        synchronized (syncs) {
            if (!syncs.contains(syncKey)) {
                syncs.add(syncKey);
            }
        }
    }

    /**
     * 重置同步记录.
     */
    private void resetSync() {
        // Runs from the authenticated callback. Clearing the set makes every conversation report
        // unsynchronized until a trySync call succeeds again.
        synchronized (syncs) {
            syncs.clear();
        }
    }

    /**
     * 查询是否同步过用户的历史消息.
     * 
     * @param userid
     *            用户id.
     * @return 是是否.
     */
    public boolean hasUserSynchronized(String userid) {
        // This rebuilds the key that recordSync stores for type 1.
        String syncKey = "1_" + userid;
        synchronized (syncs) {
            return syncs.contains(syncKey);
        }
    }

    /**
     * 查询是否同步过群的历史消息.
     * 
     * @param qid
     *            群id.
     * @return 是是否.
     */
    public boolean hasQunSynchronized(String qid) {
        // This rebuilds the key that recordSync stores for type 2.
        String syncKey = "2_" + qid;
        synchronized (syncs) {
            return syncs.contains(syncKey);
        }
    }

    /**
     * 从服务端查询好友的历史聊天记录.
     * 
     * @param fid
     *            好友的id.
     * @param time
     *            基准时间.
     * @param up
     *            是方向.true:时间往后;false:时间往前(更早的历史).
     * @param limit
     *            返回的记录条数.
     * @param objOnly
     *            如果objOnly为true, 那么返回的结果中将不会返回msgcont字段的值.
     * @param nrIds
     *            需要查询的用户个人空间的节点id，为null时，默认查询聊天的文件。
     * @return 按时间升序排列的满足条件的消息.
     */
    public List<LocalMessage> queryFriendHistoryFromServer(String fid, long time, boolean up,
            int limit, boolean objOnly, String[] nrIds) throws Exception {
        // A new IMCService is created for each query. The lower-cased login id is sent to the
        // server and also given to the parser, which uses it to decide which side of each row is
        // the peer.
        AppProvider provider = IMManager.getInstance().getAppProvider();
        IMCService s = provider.createIMCService();
        String userId = LoginUser.getLowerCaseUserid();
        PagingResultSetData prsd = s.queryJsxxHistory(userId, fid, up, time, limit, objOnly, nrIds);
        return parseFriendLocalMsgList(userId, prsd);
    }

    /**
     * 消息检索. 根据用户id,好友id,发送时间,关键词可以搜索聊天记录.
     * 
     * @param fid
     *            好友id
     * @param from
     *            开始时间
     * @param to
     *            结束时间
     * @param textKeyword
     *            关键词
     * @param offset
     *            此次查询的偏移量
     * @param limit
     *            此次查询的记录最大数量
     * @param nrIds
     *            节点id.
     * @return 与自己发送的记录中与关键词相关的消息列表.按时间降序排列的满足条件的消息.
     * @throws java.lang.Exception
     */
    public List<LocalMessage> queryFriendHistoryFromServer(String fid, long from, long to,
            String textKeyword, int offset, int limit, String[] nrIds) throws Exception {
        AppProvider provider = IMManager.getInstance().getAppProvider();
        IMCService s = provider.createIMCService();
        String userId = LoginUser.getLowerCaseUserid();
        // Unlike the paged query above, this search passes both ids through ImUtils.addAppId. The
        // parser still gets the plain login id, to compare with sender ids after
        // ImUtils.removeAppId.
        String imuserId = ImUtils.addAppId(userId);
        String imfid = ImUtils.addAppId(fid);
        PagingResultSetData prsd = s.queryHistoryMessage(imuserId, imfid, from, to, textKeyword,
                offset, limit, nrIds);
        return parseFriendLocalMsgList(userId, prsd);
    }

    /**
     * Maps each row by fixed column position: 1 content, 2 sender, 3 receiver, 5 sendtime, 6
     * packet id; columns 0 and 4 are not read. Columns are cast directly, so a column of another
     * type throws ClassCastException. The target is the conversation peer: the receiver when the
     * logged-in user sent the row, otherwise the sender. Issync 1 marks each row as coming from
     * the server.
     */
    private List<LocalMessage> parseFriendLocalMsgList(String userId, PagingResultSetData prsd)
            throws DataAccessException {
        List<LocalMessage> localMsgList = new ArrayList<LocalMessage>();
        ResultSetData rsd = prsd.getData();
        List<Object[]> list = rsd.toList();
        for (Object[] data : list) {
            LocalMessage m = new LocalMessage();
            m.setType((short) 1);
            m.setIssync((short) 1);
            m.setContent((String) data[1]);
            String imSenderid = (String) data[2];
            String senderid = ImUtils.removeAppId(imSenderid);
            m.setSender(senderid);
            String imReceiveid = (String) data[3];
            String receiveid = ImUtils.removeAppId(imReceiveid);
            boolean sendFromMe = userId.equalsIgnoreCase(senderid);
            m.setTarget(sendFromMe ? receiveid : senderid);
            m.setSendtime((Long) data[5]);
            m.setPacketid((String) data[6]);
            localMsgList.add(m);
        }
        return localMsgList;
    }

    /**
     * 从服务端查询群的历史聊天记录.
     * 
     * @param qid
     *            群id.
     * @param time
     *            基准时间.
     * @param up
     *            方向.true:时间往后;false:时间往前(更早的历史).
     * @param limit
     *            返回的记录条数.
     * @param objOnly
     *            如果objOnly为true, 那么返回的结果中将不会返回msgcont字段的值.
     * @param nrIds
     *            需要查询的群空间的节点id，为null时，默认查询群聊天的文件。
     * @return 按时间升序排列的满足条件的消息.
     */
    public List<LocalMessage> queryQunHistoryFromServer(String qid, long time, boolean up,
            int limit, boolean objOnly, String[] nrIds) throws Exception {
        AppProvider provider = IMManager.getInstance().getAppProvider();
        IMCQunService s = provider.createIMCQunService();
        // The group id is passed unchanged here, while the keyword search below passes it through
        // ImUtils.addAppId.
        PagingResultSetData prsd = s.queryHistoryQunMessage(qid, up, time, limit, objOnly, nrIds);
        return parseQunLocalMsgList(qid, prsd);
    }

    /**
     * 消息检索. 根据用户id,群id,发送时间,关键词可以搜索聊天记录.
     * 
     * @param qid
     *            群id
     * @param from
     *            开始时间
     * @param to
     *            结束时间
     * @param textKeyword
     *            关键词
     * @param offset
     *            偏移量
     * @param limit
     *            记录数量
     * @param nrIds
     *            节点id.
     * @return 与自己发送的记录中与关键词相关的消息列表.按时间降序排列的满足条件的消息.
     * @throws java.lang.Exception
     */
    public List<LocalMessage> queryQunHistoryFromServer(String qid, long from, long to,
            String textKeyword, int offset, int limit, String[] nrIds) throws Exception {
        AppProvider provider = IMManager.getInstance().getAppProvider();
        IMCQunService s = provider.createIMCQunService();
        String imuserQid = ImUtils.addAppId(qid);
        PagingResultSetData prsd = s.queryHistoryQunMessage(imuserQid, from, to, textKeyword,
                offset, limit, nrIds);
        // The caller's plain qid, not the prefixed one, goes to the parser, so stored targets use
        // the plain id.
        return parseQunLocalMsgList(qid, prsd);
    }

    /**
     * Group rows use other positions: 1 content, 2 sender nick, 4 sendtime, 5 packet id.
     * ImUtils.parseUseridFromQunNick turns the nick into the sender id. The target is always the
     * qid passed in.
     */
    private List<LocalMessage> parseQunLocalMsgList(String qid, PagingResultSetData prsd)
            throws DataAccessException {
        List<LocalMessage> localMsgList = new ArrayList<LocalMessage>();
        ResultSetData rsd = prsd.getData();
        List<Object[]> list = rsd.toList();
        for (Object[] data : list) {
            LocalMessage m = new LocalMessage();
            m.setType((short) 2);
            m.setIssync((short) 1);
            m.setContent((String) data[1]);
            String nick = (String) data[2];
            m.setSender(ImUtils.parseUseridFromQunNick(nick));
            m.setTarget(qid);
            m.setSendtime((Long) data[4]);
            m.setPacketid((String) data[5]);
            localMsgList.add(m);
        }
        return localMsgList;
    }

    /**
     * Returns the single instance that was created when the class loaded.
     */
    public static HistoryManager getInstance() {
        return instance;
    }
}
