/*
 * Applies member additions and removals to an existing discussion or group. asynModifyMember hands
 * both id lists to BG. modifyMember sends the invitations and kicks, then refreshes the matching
 * cache and fires a member-changed event. The success notice is posted only after modifyMember
 * returns, so any exception leads to showFailed instead and the panel stays open.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.mgt.ui.MemberManagePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.AbstractQunCache;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class MemberManagePresenter extends AbstractPresenter<MemberManagePanel> {

    public MemberManagePresenter(MemberManagePanel view) {
        super(view);
    }

    public void asynModifyMember(final List<String> adds, final List<String> removes) {
        Asserts.warnIfNotEDT();
        BG.invoke(new Runnable() {

            public void run() {
                try {
                    modifyMember(adds, removes);
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            NoticeUtils.showInfo(view, "修改成功");
                            view.setVisible(false);
                        }
                    });
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        }, view.getBtSubmit());
    }

    private void modifyMember(final List<String> adds, final List<String> removes) throws Exception {
        // 在背景线程运行
        IMCQunService service = IMManager.getInstance().getAppProvider().createIMCQunService();
        IM_Qun qun = view.getQun();
        short qlx = qun.getLx();
        String qid = qun.getQid();
        // Additions become discussion invites, or group invites with an empty remark, depending on
        // the type. For any other type no invites are sent, though the removals below still are.
        if (qlx == IM_Qun.LX_DISC) {

            for (String uid : adds) {
                service.inviteJoinDiscus(qid, uid);
            }
        } else if (qlx == IM_Qun.LX_QUN) {
            for (String uid : adds) {
                service.inviteJoinQun(qid, uid, "");
            }
        }
        // Kicks run after all invites, one per id; a failure part-way leaves the earlier changes
        // in place.
        for (String uid : removes) {
            service.kick(qid, uid);
        }
        // The cache follows the same type choice; for any other type nothing is refreshed.
        AbstractQunCache cache = null;
        if (qlx == IM_Qun.LX_DISC) {
            cache = DiscCache.cache;
        } else if (qlx == IM_Qun.LX_QUN) {
            cache = QunCache.cache;
        }
        if (cache != null) {
            cache.refresh();
            cache.onFireMemberChanged(qid);
        }
    }
}
