/*
 * Boots the Swing client. It first configures java.util.logging from a classpath resource, then
 * sets a few UIManager and input-method properties, applies the command-line configuration, places
 * the working directory under the user's home, and creates that directory and a monthly log
 * folder. The look-and-feel setup and the login window are then built on the event dispatch
 * thread. Login starts at once if the stored preferences ask for automatic login.
 */
package com.dortavo.jsxx.swing.main;

import com.dortavo.jsxx.swing.main.ui.LoginFrame;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.custom.ScrollbarUI;
import com.dortavo.main.MainPub;
import com.dortavo.pub.util.FileCmd;
import com.dortavo.swing.UIManagerUtil;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogManager;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Startup {
    
    public static void start(String[] args) {
        initLog();
        
        UIManager.put("ToggleButton.select", Color.ORANGE);

        // on-the-spot模式输入时文本不会有灰色
        System.setProperty("java.awt.im.style", "on-the-spot");

        MainPub.cfgFromArgs(args);
        MainPub.curDir = genImDir();
        MainPub.initServer();

        FileCmd.makeDir(MainPub.curDir);
        FileCmd.makeDir(genLogDir());

        // Window creation is posted to the event thread because LoginFrame and the look-and-feel
        // setup both expect to run there.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                initStyles();

                showLoginFrame();
            }
        });
    }

    private static String genImDir() {
        return System.getProperty("user.home") + File.separator + "im";
    }

    private static String genLogDir() {
        // The last folder name is the four-digit year plus the two-digit month, so logs go under
        // im/logs with one folder per calendar month.
        return genImDir() + File.separator + "logs" + File.separator + new SimpleDateFormat("yyyyMM").format(new Date());
    }

    private static void initLog() throws SecurityException {
        // Only an IOException is caught here, and the two console warnings are its only handling.
        try {
            InputStream config = Startup.class.getResourceAsStream("/logging.properties");
            LogManager.getLogManager().readConfiguration(config);
        } catch (IOException ex) {
            System.err.println("WARNING: Could not open configuration file");
            System.err.println("WARNING: Logging not configured (console output only)");
        }
    }

    private static void initStyles() {
        UIManagerUtil.initUILookAndFeel();

        // This line runs after the look-and-feel setup, and from then on new scrollbars take the
        // ScrollbarUI delegate by its class name.
        UIManager.put("ScrollBarUI", ScrollbarUI.class.getName());
    }

    private static void showLoginFrame() {
        Asserts.warnIfNotEDT();

        final LoginFrame loginFrame = new LoginFrame();
        loginFrame.init();
        loginFrame.setVisible(true);

        // Automatic login starts only after the frame has been initialised and made visible.
        boolean autoLogin = Preferences.isSYS_AUTO_LOGIN();
        if (autoLogin) {
            loginFrame.login();
        }
    }
}
