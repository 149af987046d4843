package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.qun.psr.QunItemPresenter;

public class QunItem extends MessageQunItem<QunItemPresenter> {
    public QunItem(IM_Qun qun) {
        super(qun);
    }
    protected QunItemPresenter createPresenter() { return new QunItemPresenter(this); }
}
