/*
 * Binds the paged history search to one group: each fetch passes the panel's qun id with the
 * inherited offset and ONCE_LIMIT, so successive calls ask for successive pages of at most six
 * messages.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.QunHistoryPanel;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import java.util.List;

public class QunHistoryPresenter extends HistoryPresenter<QunHistoryPanel> {

    public QunHistoryPresenter(QunHistoryPanel view) {
        super(view);
    }

    @Override
    protected List<LocalMessage> queryQunHistoryFromServer(long from, long to, String textKeywords, String[] nrTypeIds) throws Exception {
        String qid = view.getQun().getQid();
        return HistoryManager.getInstance().queryQunHistoryFromServer(qid, from, to, textKeywords, offset, ONCE_LIMIT, nrTypeIds);
    }
}
