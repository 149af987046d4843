package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;

public abstract class MessageQunItem<P extends AbstractPresenter> extends AbstractQunItem<P> {
    public MessageQunItem(IM_Qun qun) {
        super(qun);
    }
}
