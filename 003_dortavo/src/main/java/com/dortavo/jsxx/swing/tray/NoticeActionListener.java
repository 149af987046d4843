/*
 * Callback that receives the newest pending tray notice when the tray fires it.
 */
package com.dortavo.jsxx.swing.tray;

public interface NoticeActionListener {

    void onNoticeRead(TrayNotice n);

}
