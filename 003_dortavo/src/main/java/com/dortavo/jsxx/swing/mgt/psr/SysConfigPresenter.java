/*
 * Applies two stored preferences. asynJoin runs entirely on the calling thread and hands nothing
 * to BG. It passes the auto-start flag to Preferences.changeStart and sets the main frame's
 * always-on-top state from the other flag. It then shows a notice and hides the panel.
 */
package com.dortavo.jsxx.swing.mgt.psr;

import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.mgt.ui.SysConfigPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SysConfigPresenter extends AbstractPresenter<SysConfigPanel> {

    public SysConfigPresenter(SysConfigPanel view) {
        super(view);
    }

    public void asynJoin() {
        Asserts.warnIfNotEDT();

        boolean isAutoStart = Preferences.isSYS_AUTO_START();
        // A failure here is only logged, so the on-top setting and the notice still follow.
        try {
            Preferences.changeStart(isAutoStart);
        } catch (IOException | RuntimeException ex) { // changeStart writes a Windows registry entry
            Logger.getLogger(SysConfigPresenter.class.getName()).log(Level.SEVERE, null, ex);
        }
        boolean isOnTop = Preferences.isPA_ON_TOP();
        MainFrame mainFrame = App.getInstance().getMainFrame();
        mainFrame.setAlwaysOnTop(isOnTop);
        NoticeUtils.showInfo(view, "设置成功");
        view.setVisible(false);
    }
}
