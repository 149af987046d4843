/*
 * The main application window, built on StyledDialog. myInit puts a MainPanel in the content pane,
 * makes its header drag the window, sizes the window from the app provider (capped by screen
 * height), places it near the top-right corner and shows the logged-in user. A window whose top
 * edge is above the screen (y < 0) counts as tucked away at the top. Window-state changes,
 * showAsNormal and the mouse handler installed by initAutoHide bring it back through
 * AutoHideUtils.showMainFrame rather than plain setVisible. lastMouseInside is written by
 * setVisible and by the mouse handler.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.Destroyable;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MouseObserver;
import com.dortavo.jsxx.swing.pub.custom.DraggedHandler;
import com.dortavo.jsxx.swing.pub.custom.StyledDialog;
import com.dortavo.jsxx.swing.pub.util.AutoHideUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainFrame extends StyledDialog implements Destroyable {

    private MainPanel paMain;
    /**
     * Whether the last observed mouse point fell inside the window bounds. It is reset on hide, so
     * the next move inside counts as an entry.
     */
    private volatile boolean lastMouseInside = false;

    public MainFrame() {
        super(false);
        Asserts.warnIfNotEDT();
        myInit();
    }

    private void myInit() {
        Asserts.warnIfNotEDT();
        setAlwaysOnTop(false);
        setResizable(false);
        // Makes processWindowEvent receive window events even with no listeners, which the exit
        // confirmation below relies on.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setIconImage(ImageIcons.LOGO.getImage());
        super.setTitle("");
        App.getInstance();
        paMain = new MainPanel();
        JPanel paHead = paMain.getPaHead();
        DraggedHandler draggedHandler = new DraggedHandler(this);
        paHead.addMouseListener(draggedHandler);
        paHead.addMouseMotionListener(draggedHandler);
        setBackground(Colors.CHAT_PANEL_BG);
        // Zero preferred size collapses the dialog's left and right side panels.
        getPaLeft().setPreferredSize(new Dimension(0, 0));
        getPaRight().setPreferredSize(new Dimension(0, 0));
        getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
        getPaTitle().setPreferredSize(new Dimension(1, 33));
        getPaTitle().getPaWindowIcon().setPreferredSize(new Dimension(100, 33));
        getContentPane().add(paMain, BorderLayout.CENTER);
        // Closing does nothing by default; only App.confirmExit, called from processWindowEvent,
        // decides what happens.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Dimension suggestSize = IMManager.getInstance().getAppProvider().getMainFrameSize();
        Dimension finalSize = new Dimension();
        finalSize.width = suggestSize.width;
        // Keeps the window 100px shorter than the screen. Example: a suggested 300x900 stays
        // 300x900 on a 1080-high screen but becomes 300x800 on a 900-high one.
        finalSize.height = Math.min(suggestSize.height, Toolkit.getDefaultToolkit().getScreenSize().height - 100);
        setSize(finalSize);
        // Setting the minimum to the same size, together with setResizable(false), keeps the
        // window at this fixed size.
        setMinimumSize(finalSize);
        initHideIntoAndShowFromTary();
        initShowFromTopOnFocus();
        final String userid = LoginUser.getUserid();
        final String name = LoginUser.getName();
        setUserDesc(name, "登录帐号: " + userid);
        // Must run after setSize, because the x position is computed from the current width.
        initLocation();
        NoticeUtils.init(paMain);
        // Passes window focus on to the main panel.
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                paMain.requestFocusInWindow();
            }
        });
    }

    private void initLocation() {
        Asserts.warnIfNotEDT();
        int left = 65; //距离右侧的水平距离
        int top = 22; //距离顶部垂直距离
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension mySize = this.getSize();
        // Right-aligned with a 65px margin. Example: a 1920-wide screen and a 300-wide window give
        // x = 1555, y = 22.
        int x = screenSize.width - mySize.width - left;
        setLocation(x, top);
    }

    private void initHideIntoAndShowFromTary() {
        Asserts.warnIfNotEDT();
        addWindowStateListener(new WindowStateListener() {

            @Override
            public void windowStateChanged(WindowEvent e) {
                // Iconified states, with or without maximize, never leave a minimized window. A
                // window tucked at the top is brought back, and any other is hidden. Normal or
                // maximized states make it visible; other states are ignored.
                int state = e.getNewState();
                switch (state) {
                    case Frame.ICONIFIED:
                    case Frame.ICONIFIED | Frame.MAXIMIZED_BOTH:
                        if (isHideInUp()) {
                            AutoHideUtils.showMainFrame();
                        } else {
                            setVisible(false);
                        }
                        break;
                    case Frame.MAXIMIZED_BOTH:
                    case Frame.NORMAL:
                        setVisible(true);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Not called from myInit; it must be invoked separately to turn on hover show/hide.
     */
    public void initAutoHide() {
        Asserts.warnIfNotEDT();
        MouseObserver.getInstance().addMouseMotionListener(new AutoHideHandler());
    }

    /**
     * A negative y means the window has been pushed partly above the screen edge.
     */
    private boolean isHideInUp() {
        Asserts.warnIfNotEDT();
        return getLocation().y < 0;
    }

    private void initShowFromTopOnFocus() {
        Asserts.warnIfNotEDT();
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                boolean tabDown = false;
                if (tabDown && isHideInUp()) {
                    AutoHideUtils.showMainFrame();
                }
            }
        });
    }

    @Override
    public void setVisible(boolean b) {
        Asserts.warnIfNotEDT();
        super.setVisible(b);
        if (!b) {
            // Clearing the flag on hide makes the first mouse move inside after reappearing
            // register as a change.
            setLastMouseInside(false);
        } else {
            requestFocus();
        }
    }

    public void setUserDesc(String name, String desc) {
        Asserts.warnIfNotEDT();
        paMain.setUserDesc(name, desc);
    }

    public String getUserDesc() {
        Asserts.warnIfNotEDT();
        return paMain.getUserDesc();
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // super runs first so any listeners see the event; then the exit confirmation is
        // triggered.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            App.getInstance().confirmExit();
        }
    }

    public void frontAppPanel() {
        Asserts.warnIfNotEDT();
        paMain.frontAppPanel();
        showAsNormal();
    }

    public void showAsNormal() {
        Asserts.warnIfNotEDT();
        setVisible(true);
        requestFocus();
        boolean hideInUp = getLocation().y < 0;
        if (hideInUp) {
            AutoHideUtils.showMainFrame();
        }
    }

    public boolean isLastMouseInside() {
        return lastMouseInside;
    }

    public void setLastMouseInside(boolean lastMouseInside) {
        this.lastMouseInside = lastMouseInside;
    }

    @Override
    public void destroy() {

        // Off the event thread, destroy reruns itself there and the caller waits. An interrupt or
        // an exception during that hand-off is logged, not thrown.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        destroy();
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
        dispose();
    }

    /**
     * Watches mouse motion reported by MouseObserver and shows or hides the window when the
     * pointer crosses its edge while it is docked at the top.
     */
    private class AutoHideHandler extends MouseMotionAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {
            if (!isVisible()) {
                return;
            }
            Point ep = e.getPoint();
            Rectangle fb = getBounds();
            boolean lastInside = isLastMouseInside();
            // The edges count as inside. Example: bounds x 100, width 300 include points with x
            // from 100 to 400.
            boolean currentInside = (ep.x >= fb.x && ep.x <= fb.x + fb.width) && (ep.y >= fb.y && ep.y <= fb.y + fb.height);
            // The flag is updated before the margin check, so it stays current while the window
            // sits lower. Otherwise the first move after docking would compare against a stale
            // value.
            MainFrame.this.setLastMouseInside(currentInside);
            int minTopMargin = 3;
            // Acts only when the top edge is at most 3px from the screen top, which includes the
            // tucked-away negative positions.
            if (fb.y > minTopMargin) {
                return;
            }
            // Fires only on a crossing: moving from outside to inside shows the window, moving
            // from inside to outside hides it, and moves on one side do nothing.
            if (lastInside != currentInside) {
                if (currentInside) {
                    AutoHideUtils.showMainFrame();
                } else {
                    AutoHideUtils.hideMainFrame();
                }
            }
        }
    }
}
