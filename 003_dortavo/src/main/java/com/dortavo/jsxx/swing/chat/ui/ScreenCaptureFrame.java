package com.dortavo.jsxx.swing.chat.ui;

public class ScreenCaptureFrame extends javax.swing.JFrame {
}
