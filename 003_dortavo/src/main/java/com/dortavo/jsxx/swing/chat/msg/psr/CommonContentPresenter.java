/*
 * Presenter for CommonContentPanel that adds nothing to MsgContentPresenter beyond binding the
 * view type.
 */
package com.dortavo.jsxx.swing.chat.msg.psr;

import com.dortavo.jsxx.swing.chat.msg.ui.CommonContentPanel;

public class CommonContentPresenter extends MsgContentPresenter<CommonContentPanel> {

    public CommonContentPresenter(CommonContentPanel view) {
        super(view);
    }
}
