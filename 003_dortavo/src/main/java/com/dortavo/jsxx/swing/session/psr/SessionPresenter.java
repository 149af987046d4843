/*
 * Loads the logged-in user's recent sessions off the Swing thread and pushes a progressively
 * completed list to SessionPanel. asynRefreshItems marks loading and hands refreshItems to
 * BG.invoke. refreshItems fetches sessions from the server and shows the visible ones at once. For
 * sessions whose latest message is a hidden system message, it then inserts the newest visible
 * local message instead, and finally merges OA workflow sessions that concern the user. It
 * repaints after each stage. finalList is kept newest first by insertTo, and data handlers are
 * registered only after the last repaint, or at once when the server returns nothing.
 */
package com.dortavo.jsxx.swing.session.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.session.ui.SessionPanel;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;

import eb.client.ClientFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class SessionPresenter extends AbstractPresenter<SessionPanel> {

    public SessionPresenter(SessionPanel view) {
        super(view);
    }

    /**
     * Call this on the Swing thread because onLoadingStart runs directly. Any exception from
     * refreshItems is logged and reported through onLoadingFailed, posted back with invokeLater.
     */
    public void asynRefreshItems(final int limit) {
        view.onLoadingStart();
        BG.invoke(new Runnable() {

            public void run() {
                try {
                    refreshItems(limit);
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, "会话获取失败。", ex);
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            view.onLoadingFailed();
                        }
                    });
                }
            }
        });
    }

    private void refreshItems(final int limit) throws Exception {
        final List<IMMsg> finalList = new ArrayList<IMMsg>();
        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        List<IMMsg> listFromServer = s.listSession(LoginUser.getUserid(), limit);
        // No local or OA lookup happens in this case, because the method returns right after
        // reporting success.
        if (listFromServer == null || listFromServer.isEmpty()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    view.onLoadingSuccessful();
                    view.registDataHandlers();//没有会话时也要接收新消息
                }
            });
            return;
        }
        // The time of the last server entry is used as the time bound for every local query below.
        // This treats the server list as newest first.
        long minTime = listFromServer.get(listFromServer.size() - 1).getSj().getTime();
        for (IMMsg imMsg : listFromServer) {
            if (ImUtils.isSysMsgICannotSee(imMsg.getContent())) {
                continue;//过滤掉不可见的系统消息
            }
            finalList.add(imMsg);
        }

        // The first repaint shows only the visible server sessions, so the panel fills before the
        // slower history and OA lookups run.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                view.onLoadingSuccessful();
                view.repaintItems(finalList);
            }
        });

        for (IMMsg imMsg : listFromServer) {
            if (ImUtils.isSysMsgICannotSee(imMsg.getContent())) {//如果是系统消息
                short type;
                // Server types 1 and 2 look up group history (type 2); every other type looks up
                // user history (type 1).
                if (imMsg.getTy() == 1 || imMsg.getTy() == 2) {
                    type = 2;
                } else {
                    type = 1;
                }
                LocalMessage last = findLastValidMsg(type, imMsg.getFriendid(), minTime);
                if (last != null) {
                    insertTo(last, finalList);//将原有消息插入
                }
            }
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                view.repaintItems(finalList);
            }
        });

        List<LocalMessage> oaSessions = getOASessions(minTime);
        for (LocalMessage lm : oaSessions) {
            insertTo(lm, finalList);//将原有消息插入
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                view.repaintItems(finalList);
                // If any earlier step throws, control goes to the catch in asynRefreshItems, and
                // handlers are never registered on that path.
                view.registDataHandlers();//渲染完所有会话之后再注册
            }
        });
    }

    /**
     * Keeps the list newest first by inserting before the first strictly older entry. If no entry
     * is older, including an empty list, it is appended at the end.
     */
    private void insertTo(LocalMessage lm, List<IMMsg> list) {
        for (int i = 0; i < list.size(); i++) {
            IMMsg imMsg = list.get(i);
            // The comparison is strict, so an entry with an equal time lands after the existing
            // one. With times [50, 30, 10], inserting 30 goes to index 2, before 10.
            if (lm.getSendtime() > imMsg.getSj().getTime()) {//插入到第一条比它旧的消息之前
                list.add(i, toIMMsg(lm));
                return;
            }
        }
        list.add(toIMMsg(lm));
    }

    private IMMsg toIMMsg(LocalMessage lm) {
        IMMsg imMsg = new IMMsg();
        imMsg.setContent(lm.getContent());
        imMsg.setFriendid(lm.getTarget());
        imMsg.setSenderid(lm.getSender());
        imMsg.setSj(new Timestamp(lm.getSendtime()));
        // Local type 2 becomes ty 2 and every other type becomes ty 0, so the result can never be
        // ty 1.
        imMsg.setTy(lm.getType() == 2 ? (short) 2 : (short) 0);
        return imMsg;
    }

    /**
     * History is synced first so the local store is current. The method returns the first visible
     * message in the order find returns; if find throws, the exception is logged and null is
     * returned.
     */
    private LocalMessage findLastValidMsg(short type, String qunOrFirndid, long minTime) {
        if (type == 2) {
            HistoryManager.getInstance().trySyncQunHistory(qunOrFirndid);
        } else {
            HistoryManager.getInstance().trySyncUserHistory(qunOrFirndid);
        }
        try {
            List<LocalMessage> lms = MessageDao.getInstance().find(type, qunOrFirndid, minTime, true, Integer.MAX_VALUE);
            for (LocalMessage lm : lms) {
                if (ImUtils.isSysMsgICannotSee(lm.getContent())) {
                    continue;//如果还是系统消息，则继续查找前一条
                }
                return lm;
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        return null;
    }

    private List<LocalMessage> getOASessions(long minTime) {
        String oaQid = IMManager.getInstance().getOAQid();
        if (oaQid == null || oaQid.isEmpty()) {
            // This shared empty list is immutable, which is fine because the caller only iterates
            // over it.
            return Collections.EMPTY_LIST;
        }
        List<LocalMessage> sessions = new ArrayList<LocalMessage>();
        try {
            /*
             * 挑选出最后跟我相关的某实例
             */
            final String loginUserId = LoginUser.getLowerCaseUserid();

            HistoryManager.getInstance().trySyncQunHistory(oaQid);
            List<LocalMessage> messageList = MessageDao.getInstance().find((short) 2, oaQid, minTime, true, Integer.MAX_VALUE);
            Map<String, LocalMessage> map = new HashMap<String, LocalMessage>();
            for (LocalMessage lm : messageList) {
                if (ImUtils.isSysMsgICannotSee(lm.getContent())) {
                    continue;
                }
                NrOAStep nos = OAUtils.findNrOAStep(lm.getContent());
                if (nos == null) {
                    continue;
                }
                String instId = nos.getInstId();
                // Messages with no NrOAStep or no instance id are skipped. For each instance, only
                // the first message in find's order is kept.
                if (instId != null && !map.containsKey(instId)) {//每个实例只保留第一条消息
                    map.put(instId, lm);
                }
            }
            OAService oas = ClientFactory.createService(OAService.class);
            // All instance ids go to the service in one batch. An instance becomes a session only
            // if the login user id appears in its xgr list, ignoring case.
            List<OAProcessInst> instList = oas.listProcessInst(new ArrayList(map.keySet()));
            for (OAProcessInst inst : instList) {
                List<String> xgrList = OAUtils.getXgrList(inst);
                if (CommonUtils.containsIgnoreCase(xgrList, loginUserId)) {
                    sessions.add(map.get(inst.getId()));//有关我的工作流，才显示
                }
            }
        } catch (Exception ex) {
            // An exception returns whatever sessions were gathered before it, possibly none.
            Log.L.log(Level.SEVERE, null, ex);
        }
        return sessions;
    }
}
