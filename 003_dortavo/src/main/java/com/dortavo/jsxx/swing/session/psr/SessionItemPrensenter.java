/*
 * Presenter for a single SessionItem; it adds nothing to AbstractPresenter beyond binding the
 * view.
 */
package com.dortavo.jsxx.swing.session.psr;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.session.ui.SessionItem;

public class SessionItemPrensenter extends AbstractPresenter<SessionItem> {

    public SessionItemPrensenter(SessionItem view) {
        super(view);
    }
}
