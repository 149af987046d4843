/*
 * Base for presenters: it holds the view it was built with and shows failure notices on that view,
 * using a default retry message when no text is given.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import javax.swing.JPanel;

public abstract class AbstractPresenter<V extends JPanel> {

    protected V view;

    public AbstractPresenter(V view) {
        this.view = view;
    }

    protected void showFailed() {
        showFailed("操作失败，请重试。");
    }

    protected void showFailed(String text) {
        NoticeUtils.showFailed(view, text);
    }
}
