/*
 * Loads the four OA tab lists for OaTabItem. Each public asynLoad method runs its loader on a
 * background thread through BG.invoke and logs any DataAccessException. A loader queries OAService
 * for the logged-in user, optionally moves one instance to the front, and then, on the EDT, clears
 * the matching panel and calls the view's append method. Overlapping reloads of one list each
 * clear and refill it, so the last one to run on the EDT decides what is shown.
 */
package com.dortavo.oa.swing.tab;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class OaTabItemPresenter extends AbstractPresenter<OaTabItem> {

    public OaTabItemPresenter(OaTabItem view) {
        super(view);
    }

    public void asynLoadDcl(final String topPiid) {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadDcl(topPiid);
                } catch (DataAccessException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void loadDcl(String topPiid) throws DataAccessException {
        OAService s = ClientFactory.createService(OAService.class);
        String userid = LoginUser.getLowerCaseUserid();
        // The pending, sent and approval lists fetch at most 20 instances; the announcement list
        // fetches 10.
        int limit = 20;
        final List<OAProcessInst> list = s.listDclProcessInst(userid, Long.MAX_VALUE, limit);
        if (topPiid != null) {
            this.top(list, topPiid);
        }
        // Swing components may only be changed on the EDT, so the result is handed over as a final
        // local.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The append methods only add items, so the old ones are removed first to avoid
                // duplicates.
                view.getPaDcl().removeAll();
                view.appendDcl(list);
            }
        });
    }

    public void asynLoadSq(final String topPiid) {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadSq(topPiid);
                } catch (DataAccessException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void loadSq(String topPiid) throws DataAccessException {
        OAService s = ClientFactory.createService(OAService.class);
        String userid = LoginUser.getLowerCaseUserid();
        // The user id is passed as the first filter here, while loadSp passes it as the second;
        // that is the only difference between the sent and approval queries.
        final List<OAProcessInst> list = s.listProcessInst(userid, null, null, Long.MAX_VALUE, 20);
        if (topPiid != null) {
            this.top(list, topPiid);
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.getPaSq().removeAll();
                view.appendSq(list);
            }
        });
    }

    public void asynLoadGg(final String topPiid) {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadGg(topPiid);
                } catch (DataAccessException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void loadGg(String topPiid) throws DataAccessException {
        OAService s = ClientFactory.createService(OAService.class);
        String userid = LoginUser.getLowerCaseUserid();
        int limit = 10;
        final List<OAProcessInst> list = s.listGg(userid, Long.MAX_VALUE, limit);
        if (topPiid != null) {
            this.top(list, topPiid);
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.getPaGg().removeAll();
                view.appendGg(list);
            }
        });
    }

    /**
     * Moves the first instance whose id equals topPiid to index 0 and keeps the others in order.
     * For example, [a, b, c] with "c" becomes [c, a, b]. An id not in the fetched page leaves the
     * list unchanged; nothing is added. The list must be modifiable.
     */
    private void top(List<OAProcessInst> list, String topPiid) {
        OAProcessInst target = null;
        for (OAProcessInst it : list) {
            if (topPiid.equals(it.getId())) {
                target = it;
                break;
            }
        }
        if (target != null) {
            list.remove(target);
            list.add(0, target);
        }
    }

    public void asynLoadSp(final String topPiid) {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadSp(topPiid);
                } catch (DataAccessException ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void loadSp(String topPiid) throws DataAccessException {
        OAService s = ClientFactory.createService(OAService.class);
        String userid = LoginUser.getLowerCaseUserid();
        final List<OAProcessInst> list = s.listProcessInst(null, userid, null, Long.MAX_VALUE, 20);
        if (topPiid != null) {
            this.top(list, topPiid);
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.getPaSp().removeAll();
                view.appendSpList(list);
            }
        });
    }
}
