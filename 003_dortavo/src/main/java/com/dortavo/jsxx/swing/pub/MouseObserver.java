package com.dortavo.jsxx.swing.pub;

public class MouseObserver {
}
