/*
 * Presenter for DefaultAppPanel that adds nothing to AbstractPresenter beyond binding the view
 * type.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.swing.app.ui.DefaultAppPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public class DefaultAppPresenter extends AbstractPresenter<DefaultAppPanel> {

    public DefaultAppPresenter(DefaultAppPanel view) {
        super(view);
    }
}
