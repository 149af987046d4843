package com.dortavo.jsxx.swing.pub;

public class UserMsgParser {
}
