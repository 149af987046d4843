/*
 * Presenter for one group list item; it binds the QunItem view to AbstractPresenter and adds
 * nothing else.
 */
package com.dortavo.jsxx.swing.qun.psr;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.qun.ui.QunItem;

public class QunItemPresenter extends AbstractPresenter<QunItem> {

    public QunItemPresenter(QunItem view) {
        super(view);
    }
}
