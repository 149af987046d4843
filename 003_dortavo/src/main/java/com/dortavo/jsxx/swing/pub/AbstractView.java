/*
 * Base panel for views: init builds the presenter through createPresenter, while destroy and
 * removeListeners do nothing unless a subclass overrides them.
 */
package com.dortavo.jsxx.swing.pub;

public abstract class AbstractView<P extends AbstractPresenter> extends javax.swing.JPanel implements Destroyable {

    public static final int DEF_V_SCROLL_UNIT = 32;
    protected P presenter;

    public void init() {
        Asserts.warnIfNotEDT();
        this.presenter = createPresenter();

    }

    /**
     * 创建真正的的逻辑
     */
    protected abstract P createPresenter();

    @Override
    public void destroy() {
    }

    public void removeListeners() {
    }
}
