package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Log;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.logging.Level;

import javax.swing.AbstractAction;

/**
 * 用系统浏览器打开链接.
 */
public class URLLinkAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final String url;

    public URLLinkAction(String url) {
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            String u = url.contains("://") ? url : "http://" + url;
            Desktop.getDesktop().browse(new URI(u));
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
