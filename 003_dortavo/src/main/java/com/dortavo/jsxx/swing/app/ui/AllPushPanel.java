/*
 * Push list for the all tab that pins TY_GG messages above every other item, newest first, and
 * tracks them in ggList; other items go just below the pinned block.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.psr.AllPushPresenter;
import com.dortavo.jsxx.swing.app.psr.PushListPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

import java.util.ArrayList;
import java.util.List;

public class AllPushPanel extends PushListPanel {

    private final List<PushMsg> ggList = new ArrayList<PushMsg>();

    public AllPushPanel() {
        super();
        Asserts.warnIfNotEDT();
    }

    @Override
    protected void appendItemTop(PushItemPanel item) {
        Asserts.warnIfNotEDT();
        PushMsg pushMsg = item.getPushMsg();
        if (pushMsg.getTy() == PushTypes.TY_GG) {
            ggList.add(0, pushMsg);
            paCenter.add(item, 0); //添加在最顶
            //最多显示3个
            if (ggList.size() > 3) {
                // A fourth TY_GG push raises the size to 4, so index 3, the oldest pinned entry,
                // is removed from both ggList and paCenter.
                int index = ggList.size() - 1;
                ggList.remove(index);
                paCenter.remove(index);
            }
        } else {
            // With two pinned items, a non-TY_GG item lands at index 2, right after them.
            paCenter.add(item, ggList.size()); //添加在公告之后
        }
    }

    @Override
    protected PushListPresenter createPresenter() {
        return new AllPushPresenter(this);
    }

    public List<PushMsg> getGgList() {
        return ggList;
    }

}
