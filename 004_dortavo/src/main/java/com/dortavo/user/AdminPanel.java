package com.dortavo.user;

import com.dortavo.entity.AdminRange;

import javax.swing.JPanel;

/**
 * Editor for one kind of admin range, embedded by callers as a Swing panel.
 */
public interface AdminPanel {

    /**得到面板
     * @return JPanel 面板
     */
    public JPanel getAdminPanel();

    public void setCanSetSuper(boolean isCan);
    /**
     * 设置管理对象
     * @param range
     */
    public void setAdminRange(AdminRange range);

    /**
     * 得到管理对象
     * @return
     */
    public AdminRange getAdminRange();


    /**
     * Display name for the object kind; AbstractAdminPanel uses it in its labels and border title.
     */
    public String getAdminRangeName();

}
