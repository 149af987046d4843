package com.dortavo.jsxx.swing.mgt.ui;

public class QunInfoPanel extends javax.swing.JPanel {
    public QunInfoPanel(com.dortavo.jsxx.imc.bean.IM_Qun qun) {
    }
}
