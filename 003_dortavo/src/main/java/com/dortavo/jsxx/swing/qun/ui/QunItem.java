/*
 * A row for a joined group, with QunItemPresenter as its presenter. Its menu gets group-file and
 * leave entries after the entries from MessageQunItem.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.qun.psr.QunItemPresenter;

/**
 * 群列表中的一个群:除发消息外,右键菜单还有群文件与退出群.
 */
public class QunItem extends MessageQunItem<QunItemPresenter> {
    private static final long serialVersionUID = 1L;

    public QunItem(IM_Qun qun) {
        super(qun);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        // super.init must come first, so these two entries follow the inherited ones.
        super.init();
        pMenu.add(MenuItemFactory.createShowQunFileItem(qun));
        pMenu.add(MenuItemFactory.createLevaeQunItem(qun));
    }

    @Override
    protected QunItemPresenter createPresenter() {
        return new QunItemPresenter(this);
    }
}
