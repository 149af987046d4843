package com.dortavo.jsxx.swing.pub;

public class UploadPanel extends javax.swing.JPanel {
}
