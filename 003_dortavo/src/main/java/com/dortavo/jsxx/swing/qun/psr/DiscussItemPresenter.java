/*
 * Presenter for one discussion-group list item; it passes its DiscussItem view to
 * AbstractPresenter and adds no behaviour of its own.
 */
package com.dortavo.jsxx.swing.qun.psr;

import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.qun.ui.DiscussItem;

public class DiscussItemPresenter extends AbstractPresenter<DiscussItem> {

    public DiscussItemPresenter(DiscussItem view) {
        super(view);
    }
}
