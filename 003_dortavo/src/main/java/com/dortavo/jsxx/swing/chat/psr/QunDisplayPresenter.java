/*
 * Supplies group history to a QunDisplayPanel through the HistoryManager singleton. More history
 * is requested for the panel's qun id, keyed on the time of the first message in the view and
 * capped at once entries. Syncing is delegated per qun id.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.QunDisplayPanel;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import java.util.List;

public class QunDisplayPresenter extends DisplayPresenter<QunDisplayPanel> {

    public QunDisplayPresenter(QunDisplayPanel view) {
        super(view);
    }

    @Override
    protected List<LocalMessage> getMoreHistorys(int once) throws Exception {
        String qunId = view.getQun().getQid();
        long baselineTime = view.getFirstMsgTime();
        return HistoryManager.getInstance().getQunHistorys(qunId, baselineTime, once);
    }

    @Override
    protected boolean trySyncHistory() {
        HistoryManager manager = HistoryManager.getInstance();
        String qid = view.getQun().getQid();
        return manager.trySyncQunHistory(qid);
    }
}
