/*
 * Undecorated, always-on-top 370×325 login window. Its content is a background panel edged by four
 * one-pixel BorderPanels, with the LoginPanel in the centre. The panel's setVisible override
 * passes only hide requests on to the frame, and the panel reuses a presenter from the app
 * provider when there is one. Callers construct the frame, call init and then show it, and may
 * call login to start automatic login.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.custom.DraggedHandler;
import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LoginFrame extends JFrame {

    private final LoginPanel paLogin;

    public LoginFrame() throws HeadlessException {
        Asserts.warnIfNotEDT();

        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        this.setIconImage(ImageIcons.APP_32.getImage());
        // Closing the login window exits the whole application.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        int w = 370;
        int h = 325;
        this.setSize(w, h);

        JPanel bgPanel = new BgPanel();
        bgPanel.setLayout(new BorderLayout());
        this.setContentPane(bgPanel);

        bgPanel.add(new BorderPanel(), BorderLayout.PAGE_START);
        bgPanel.add(new BorderPanel(), BorderLayout.PAGE_END);
        bgPanel.add(new BorderPanel(), BorderLayout.LINE_START);
        bgPanel.add(new BorderPanel(), BorderLayout.LINE_END);

        paLogin = new LoginPanel() {

            @Override
            public void setVisible(boolean visible) {
                if (!visible) {
                    // Only hide requests reach the frame; show requests are dropped.
                    LoginFrame.this.setVisible(visible);
                }
            }

            @Override
            protected LoginPresenter createPresenter() {
                // A presenter from the app provider is rebound to this panel. With none, the
                // panel's default presenter is used.
                LoginPresenter lp = getLoginPresenter();

                if (lp == null) {
                    return super.createPresenter();
                } else {
                    lp.setLoginPanel(paLogin);
                    return lp;
                }

            }
        };
        paLogin.init();
        paLogin.setOpaque(false);
        bgPanel.add(paLogin, BorderLayout.CENTER);

        // Only presses in the top 210 pixels, across the full 370-pixel width, can drag the
        // window.
        DraggedHandler draggedHandler = new DraggedHandler(this, new Rectangle(0, 0, w, 210));

        bgPanel.addMouseListener(draggedHandler);
        bgPanel.addMouseMotionListener(draggedHandler);
    }

    public void init() {
        Asserts.warnIfNotEDT();

        paLogin.getBtMin().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setState(JFrame.ICONIFIED);
            }
        });

        // Centring happens here, after the constructor has fixed the size.
        TSwingUtil.setFrameCenter(this);
    }

    /**
     * Protected so that a subclass can supply a different presenter, or null to get the panel's
     * default one.
     */
    protected LoginPresenter getLoginPresenter() {
        return IMManager.getInstance().getAppProvider().getLoginPresenter();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // 设置圆角
        RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 5, 5);
        // The shape is set again on every paint, so the rounded corners with 5-pixel arcs follow
        // the current width and height.
        setShape(roundRect);
    }

    public void login() {
        // Called by Startup when automatic login is enabled.
        paLogin.login();
    }
}
