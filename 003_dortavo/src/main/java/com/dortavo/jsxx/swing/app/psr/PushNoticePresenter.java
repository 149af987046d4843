/*
 * Fills the push-notice dialog with the organizations the logged-in user may target, then sends
 * the message to the chosen ones. asynInitOrgs hands initOrgs to BG.invoke. initOrgs picks a flat
 * or a grouped list by the user's role, fetches OrgObject lists through a NoticeInfoService from
 * IMManager's app provider, and posts the result to the view with invokeLater. asynSend reads the
 * title, content, selected orgs and recipient checkboxes on the event thread, then hands send to
 * BG.invoke, which pushes the notice and then either closes the view or reports failure.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.cms.client.service.NoticeInfoService;
import com.dortavo.cms.shared.model.OrgObject;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.ui.PushNoticePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.znpc.userParam.shared.model.JyjUser;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.dortavo.znpc.userParam.shared.model.TTeacher;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class PushNoticePresenter extends AbstractPresenter<PushNoticePanel> {

    public PushNoticePresenter(PushNoticePanel view) {
        super(view);
    }

    /**
     * Starts loading target options; the view is filled later, when initOrgs posts its results
     * with invokeLater.
     */
    public void asynInitOrgs() {
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                initOrgs();
            }
        });
    }

    /**
     * Chooses the shape of the options from the login. A teacher with isBzr or isKrjs gets a flat
     * list of own classes; one with isJdzr, isNjz or isBkzz gets classes grouped by nj; a JyjUser
     * gets xx orgs, grouped by sx when isDs. A teacher with none of these roles gets no options. A
     * failed fetch in the grouped or JyjUser branches is logged and leaves the view unchanged.
     */
    private void initOrgs() {
        if (LoginUser.isTeacher()) {//老师
            TTeacher t = LoginUser.getTeacher();
            if (t.isBzr() || t.isKrjs()) {//班主任，科任老师
                List<TTeachBjSet> list = t.getTeachBjList();
                final List<OrgObject> vBj = new ArrayList<OrgObject>();
                short xdh = LoginUser.getXdh();
                Integer xxh = t.getXxh();
                // Keeps only entries whose xdh equals the login xdh; each becomes a PTY_BJ
                // OrgObject carrying the teacher's xxh plus the entry's own njh, bjh and mc.
                for (TTeachBjSet bj : list) {
                    if (bj.getXdh() == LoginUser.getXdh()) {
                        OrgObject o = new OrgObject();
                        o.setType(OrgObject.PTY_BJ);
                        o.setXdh(xdh);
                        o.setXxh(xxh);
                        o.setNjh(bj.getNjh());
                        o.setBjh(bj.getBjh());
                        o.setMc(bj.getMc());
                        vBj.add(o);
                    }
                }
                // Posted to the event thread because it touches view components; vBj is final so
                // the Runnable can capture it.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        view.showOrgOptions(vBj);
                    }
                });
            } else if (t.isJdzr() || t.isNjz() || t.isBkzz()) {//校级教导主任，年级长，备课组长
                try {
                    short xdh = LoginUser.getXdh();
                    int xxh = t.getXxh();
                    List<OrgObject> njList = getNjOrgList(xxh);
                    final List<String> vGroupName = new ArrayList<String>();
                    final List<List<OrgObject>> vvOrg = new ArrayList<List<OrgObject>>();
                    // Each nj org becomes one group: its mc is the group title and the bj orgs
                    // fetched for its njh are the options, so vGroupName and vvOrg stay
                    // index-aligned.
                    for (OrgObject njOrg : njList) {
                        njOrg.setXdh(xdh);
                        List<OrgObject> vBj = getBjOrgList(xxh, njOrg.getNjh());
                        for (OrgObject bjOrg : vBj) {
                            bjOrg.setXdh(xdh);
                        }
                        vGroupName.add(njOrg.getMc());
                        vvOrg.add(vBj);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            view.showGroupedOrgOptions(vGroupName, vvOrg);
                        }
                    });
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        } else if (LoginUser.isJyjUser()) {//区县教育局用户
            try {
                JyjUser u = LoginUser.getJyjUser();
                short xdh = LoginUser.getXdh();
                // isDs users see one group per sx org under their sxh, each holding the xx orgs
                // listed for that org's sxh; other JyjUsers get a flat list of xx orgs under their
                // own sxh.
                if (u.isDs()) {//地市局用户，显示所有下属区县列表
                    List<OrgObject> vSx = getSxOrgList(u.getSxh());
                    final List<String> vGroupName = new ArrayList<String>();
                    final List<List<OrgObject>> vvOrg = new ArrayList<List<OrgObject>>();
                    for (OrgObject sxOrg : vSx) {
                        sxOrg.setXdh(xdh);
                        List<OrgObject> vXx = getXxOrgList(sxOrg.getSxh());
                        for (OrgObject xxOrg : vXx) {
                            xxOrg.setXdh(xdh);
                        }
                        vGroupName.add(sxOrg.getMc());
                        vvOrg.add(vXx);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            view.showGroupedOrgOptions(vGroupName, vvOrg);
                        }
                    });
                } else {
                    final List<OrgObject> vXx = getXxOrgList(u.getSxh());
                    for (OrgObject xxOrg : vXx) {
                        xxOrg.setXdh(xdh);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            view.showOrgOptions(vXx);
                        }
                    });
                }
            } catch (Exception ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Queries listOrg with a PTY_XX OrgObject keyed by xxh and the login xdh; initOrgs treats each
     * returned org as an nj group.
     */
    private List<OrgObject> getNjOrgList(int xxh) throws Exception {
        NoticeInfoService s = IMManager.getInstance().getAppProvider().createNoticeInfoService();
        OrgObject xxOrg = new OrgObject();
        xxOrg.setType(OrgObject.PTY_XX);
        xxOrg.setXxh(xxh);
        xxOrg.setXdh(LoginUser.getXdh());
        return s.listOrg(xxOrg);
    }

    /**
     * Queries listOrg with a PTY_NJ OrgObject keyed by xxh, njh and the login xdh, then sets the
     * login xdh on every returned org.
     */
    private List<OrgObject> getBjOrgList(int xxh, short njh) throws Exception {
        NoticeInfoService s = IMManager.getInstance().getAppProvider().createNoticeInfoService();
        OrgObject xxOrg = new OrgObject();
        xxOrg.setType(OrgObject.PTY_NJ);
        xxOrg.setXxh(xxh);
        xxOrg.setNjh(njh);
        xxOrg.setXdh(LoginUser.getXdh());
        List<OrgObject> list = s.listOrg(xxOrg);
        short xdh = LoginUser.getXdh();
        for (OrgObject o : list) {
            o.setXdh(xdh);
        }
        return list;
    }

    /**
     * Queries listOrg with a PTY_DS OrgObject keyed only by sxh, which is cast from int to short
     * to fit setSxh.
     */
    private List<OrgObject> getSxOrgList(int sxh) throws Exception {
        NoticeInfoService s = IMManager.getInstance().getAppProvider().createNoticeInfoService();
        OrgObject qxOrg = new OrgObject();
        qxOrg.setSxh((short) sxh);
        qxOrg.setType(OrgObject.PTY_DS);
        return s.listOrg(qxOrg);
    }

    /**
     * Same as getSxOrgList but with type PTY_QX; initOrgs uses the results as xx options.
     */
    private List<OrgObject> getXxOrgList(int sxh) throws Exception {
        NoticeInfoService s = IMManager.getInstance().getAppProvider().createNoticeInfoService();
        OrgObject qxOrg = new OrgObject();
        qxOrg.setSxh((short) sxh);
        qxOrg.setType(OrgObject.PTY_QX);
        return s.listOrg(qxOrg);
    }

    /**
     * Must run on the event thread: every Swing value is read here and frozen into final locals
     * before the work goes to BG.invoke together with the send button.
     */
    public void asynSend() {
        Asserts.warnIfNotEDT();
        final PushMsg msg = new PushMsg();
        msg.setTitle(view.getEdTitle().getText());
        msg.setNr(view.getEdContent().getText());
        final List<OrgObject> orgObjs = view.getSelectedOrgObjects();
        // groupType is a bit mask of recipient kinds: teacher adds 1, student 2, parent 4. So
        // teacher plus parent gives 5, and no box checked gives 0.
        int groupType_ = 0;
        if (view.getCbTypeTeacher().isSelected()) {
            groupType_ = groupType_ + 1;
        }
        if (view.getCbTypeStudent().isSelected()) {
            groupType_ = groupType_ + 2;
        }
        if (view.getCbTypeParent().isSelected()) {
            groupType_ = groupType_ + 4;
        }
        final int groupType = groupType_;
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                send(msg, orgObjs, groupType);
            }
        }, view.getBtSend());
    }

    /**
     * Pushes msg to orgObjs with the groupType mask, passing null for the last two arguments. On
     * success the event thread shows a sent notice and hides the view; any exception calls
     * showFailed and is logged.
     */
    private void send(PushMsg msg, List<OrgObject> orgObjs, int groupType) {
        try {
            NoticeInfoService s = IMManager.getInstance().getAppProvider().createNoticeInfoService();
            s.pushMessageNotice(msg, orgObjs, groupType, null, null);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    NoticeUtils.showInfo(view, "已发送。");
                    view.setVisible(false);
                }
            });
        } catch (Exception ex) {
            showFailed();
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
