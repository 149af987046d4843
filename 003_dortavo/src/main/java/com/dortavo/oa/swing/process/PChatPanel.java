/*
 * Shows one OA process instance as a chat panel built on the shared OA group. The constructor
 * fetches the instance by id from OAService and leaves pInst null if that fails. The panel narrows
 * the group in several ways: listed members are the instance's related people, accepted messages
 * carry an NrOAStep with this instance id, and the display key joins the group and instance ids.
 * The display, history and file sub-panels all page through the local message database via
 * queryQunHistoryFromLoacl, filtered to content tagged with this instance. Outgoing messages get
 * an NrOAStep when they lack one.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.psr.DisplayPresenter;
import com.dortavo.jsxx.swing.chat.psr.FilePresenter;
import com.dortavo.jsxx.swing.chat.psr.HistoryPresenter;
import com.dortavo.jsxx.swing.chat.psr.QunDisplayPresenter;
import com.dortavo.jsxx.swing.chat.psr.QunHistoryPresenter;
import com.dortavo.jsxx.swing.chat.ui.DisplayPanel;
import com.dortavo.jsxx.swing.chat.ui.FilePanel;
import com.dortavo.jsxx.swing.chat.ui.HistoryPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.chat.ui.QunDisplayPanel;
import com.dortavo.jsxx.swing.chat.ui.QunHistoryPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.DBManager;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import fi.evident.dalesbred.Database;
import fi.evident.dalesbred.results.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class PChatPanel extends QunChatPanel {
    protected OAProcessInst pInst;

    public PChatPanel(String piid) {
        super(IMManager.getInstance().getOAQun());

        Asserts.warnIfNotEDT();

        markCjr = false;

        OAService oas = ClientFactory.createService(OAService.class);
        try {
            pInst = oas.getProcessInst(piid);
            // On success the constructor returns here. A null result falls through to the same
            // error dialog as a DataAccessException, and any other exception propagates out of the
            // constructor.
            if (pInst != null) {
                return;
            }

            JOptionPane.showMessageDialog(PChatPanel.this, "数据获取失败");

        } catch (DataAccessException ex) {
            JOptionPane.showMessageDialog(PChatPanel.this, "数据获取失败");
            Log.L.log(Level.SEVERE, null, ex);
        }

    }

    @Override
    protected String getChatTitle() {
        // Uses the instance's mc once it is loaded; otherwise it falls back to the group title.
        if (pInst != null) {
            return pInst.getMc();
        }

        return super.getChatTitle();
    }

    @Override
    protected List<IM_Qun_Member> getValidMemberList() {
        List<IM_Qun_Member> list = new ArrayList<>();

        // Keeps group members whose userid appears in the instance's related list, compared
        // case-insensitively and in group order.
        List<IM_Qun_Member> all = new ArrayList<>(qun.getMember());
        List<String> xgrList = OAUtils.getXgrList(pInst);
        for (IM_Qun_Member it : all) {
            if (CommonUtils.containsIgnoreCase(xgrList, it.getUserid())) {
                list.add(it);
            }
        }

        return list;
    }

    @Override
    protected String getMemberTitle() {
        return "相关人";
    }


    @Override
    public boolean shouldContains(ImMsg imMsg) {
        // A message must pass the parent's test and also carry an NrOAStep whose instance id
        // equals this one. A message without a step is rejected.
        if (super.shouldContains(imMsg)) {
            NrOAStep nos = OAUtils.findNrOAStep(imMsg.getContent());

            return nos != null && pInst.getId().equals(nos.getInstId());//消息全匹配
        }

        return false;
    }

    @Override
    public String getDisplayKey() {
        if (pInst != null) {
            // Plain concatenation; for example, group id "q1" and instance id "42" give "q142".
            return qun.getQid() + pInst.getId();
        }

        return super.getDisplayKey();
    }

    @Override
    protected DisplayPanel createDisplayPanel() {
        Asserts.warnIfNotEDT();

        //用特殊子类
        QunDisplayPanel pa = new QunDisplayPanel(qun) {
            @Override
            protected void clean() {
                Asserts.warnIfNotEDT();

                super.clean();

                // Re-runs layout on spaDisplay after the parent clears its contents.
                spaDisplay.validate();
            }

            @Override
            protected DisplayPresenter createPresenter() {
                return new QunDisplayPresenter(this) {
                    @Override
                    protected List<LocalMessage> getMoreHistorys(int limit) throws Exception {
                        // Passes to as Long.MIN_VALUE; the query keeps from as the upper bound, so
                        // this loads local messages older than the earliest shown one, newest
                        // first, from offset 0.
                        long from = view.getFirstMsgTime();
                        long to = Long.MIN_VALUE;

                        //从本地拿
                        return queryQunHistoryFromLoacl(from, to, null, null, 0, limit);
                    }
                };
            }

            @Override
            protected void recordReaded() {
                try {
                    // Marks this instance's messages as read through MessageDao; failures are only
                    // logged.
                    MessageDao.getInstance().setReadedForOa(pInst.getId());
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        };

        pa.init();
        return pa;
    }

    @Override
    protected HistoryPanel createHistoryPanel() {
        Asserts.warnIfNotEDT();

        return new QunHistoryPanel(qun) {
            @Override
            protected HistoryPresenter createPresenter() {
                return new QunHistoryPresenter(this) {

                    @Override
                    protected List<LocalMessage> queryQunHistoryFromServer(long from, long to, String textKeywords, String[] nrIds) throws Exception {
                        // Serves history searches from the local database, using the presenter's
                        // current offset and a page size of 6.
                        return queryQunHistoryFromLoacl(from, to, textKeywords, nrIds, offset, 6);
                    }
                };
            }
        };
    }

    /**
     * Placeholders and args must stay in the same order: target, upper time bound, lower time
     * bound, instance pattern, keyword pattern, then one pattern for each nrIds entry other than
     * "T".
     */
    private List<LocalMessage> queryQunHistoryFromLoacl(long from, long to, String textKeywords, String[] nrIds, int offset, int limit) {
        StringBuilder b = new StringBuilder();
        b.append("select * from message ");
        b.append(" where target=?");

        b.append(" and sendtime<? and sendtime>?");
        b.append(" and content like ?");
        b.append(" and content like ?");

        List<String> nrPatterns = new ArrayList<>();
        if (nrIds != null && nrIds.length > 0) {

            // The group starts with "1=0", so each entry can append " or ...". For example, nrIds
            // {"T", "X"} adds the literal not-like clause and "content like ?" with "%{<X H=%>}%".
            // The "T" clause has no placeholder and adds no arg.
            b.append(" and ( 1=0");

            for (String id : nrIds) {
                if ("T".equalsIgnoreCase(id)) {//T表示非流程
                    b.append(" or content not like '%{<% H=%>}%'");

                } else {
                    b.append(" or content like ?");
                    nrPatterns.add("%{<" + id + " H=%>}%");
                }
            }

            b.append(")");

        }

        b.append(" order by sendtime desc");//需要倒排序

        // Limit and offset are written straight into the SQL as numbers.
        b.append(" limit ").append(limit).append(" offset ").append(offset);

        // Callers pass the bounds in either order, so the larger value becomes the exclusive upper
        // bound. For example, from = 100 and to = 500 become sendtime < 500 and sendtime > 100.
        if (to > from) {//不知道哪个大
            long l = to;
            to = from;
            from = l;
        }

        String pQid = IMManager.getInstance().getOAQid();
        // Without keywords the pattern "%" matches any non-null content.
        if (textKeywords != null && !textKeywords.isEmpty()) {
            textKeywords = "\"N\":\"{<%>%" + textKeywords + "%W>}\"";
        } else {
            textKeywords = "%";
        }
        String piid = pInst.getId();
        // The Java literal places a backslash and a quote on each side of the instance id,
        // matching escaped quotes inside stored content.
        String piidExp = "%OAS H=\\\"" + piid + "\\\"%";

        List<Object> args = new ArrayList<>();
        args.add(pQid);
        args.add(from);
        args.add(to);
        args.add(piidExp);
        args.add(textKeywords);
        args.addAll(nrPatterns);

        try {
            Database db = DBManager.getDatabase();
            return db.executeQuery(new ResultSetProcessor<List<LocalMessage>>() {
                        @Override
                        public List<LocalMessage> process(ResultSet rs) throws SQLException {
                            List<LocalMessage> list = new ArrayList<>();
                            while (rs.next()) {
                                LocalMessage m = new LocalMessage();
                                m.setType((short) 2);
                                m.setIssync((short) 1);

                                m.setOwner(rs.getString("owner"));
                                m.setType(rs.getShort("type"));
                                m.setContent(rs.getString("content"));
                                m.setSender(rs.getString("sender"));
                                m.setTarget(rs.getString("target"));
                                m.setSendtime(rs.getLong("sendtime"));
                                m.setIssync(rs.getShort("issync"));
                                m.setLMsg(rs.getString("l_msg"));
                                m.setLSendtime(rs.getLong("l_sendtime"));
                                m.setPacketid(rs.getString("packetid"));

                                list.add(m);
                            }
                            return list;
                        }
                    }, b.toString(),
                    args.toArray());

        } catch (Exception ex) {
            // Errors are logged and an empty list is returned, so callers cannot tell a failure
            // from no matches.
            Log.L.log(Level.SEVERE, null, ex);
        }
        return new ArrayList<>();
    }

    @Override
    protected FilePanel createFilePanel() {
        Asserts.warnIfNotEDT();

        FilePanel p = new FilePanel(qun) {
            @Override
            protected FilePresenter createPresenter() {
                return new FilePresenter(this) {

                    @Override
                    protected List<LocalMessage> queryQunHistoryFromServer(String qid, long from, long to, String textKeyword, int offset, int limit, String[] nrIds) throws Exception {
                        // The qid argument is ignored; the target is always the OA group id from
                        // getOAQid.
                        return queryQunHistoryFromLoacl(from, to, textKeyword, nrIds, offset, limit);
                    }
                };
            }
        };
        p.init();

        return p;
    }

    @Override
    public void appendAndSendMsg(MsgParse parse) {
        NrOAStep nos = OAUtils.findNrOAStep(parse);
        // A message without an NrOAStep gets one generated from pInst before it is sent.
        if (nos == null) {
            //补充
            nos = OAUtils.genNrOAStep(pInst, null);
            parse.add(nos);
        }

        super.appendAndSendMsg(parse);
    }

    @Override
    protected int getFirstHistoryLimit() {
        return 2000;
    }

    public OAProcessInst getpInst() {
        return pInst;
    }
}
