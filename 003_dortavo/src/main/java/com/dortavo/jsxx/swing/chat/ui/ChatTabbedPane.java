/*
 * Hosts chat panels as tabs with scrolling tab runs and a custom UI, and wires two mouse handlers
 * onto the pane. MousePassHandler highlights the tab under the pointer and shows its close label,
 * restoring the other tabs' look. DNDHandler lets a tab be dragged onto another tab to reorder
 * them. DNDHandler writes dragging, tabImage and currentMouseLocation, and paint reads them to
 * draw a snapshot of the dragged tab under the pointer. Both handlers cast every tab component to
 * TabPanel, so each tab needs one set through setTabComponentAt.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * 聊天窗的选项卡
 *
 */
public class ChatTabbedPane extends JTabbedPane {

    private boolean dragging = false;
    private Image tabImage = null;
    private Point currentMouseLocation = null;

    public ChatTabbedPane() {
        Asserts.warnIfNotEDT();
        setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Only "left", in any case, moves the tabs to the left; any other value, or no property,
        // keeps JTabbedPane's default top placement.
        String dir = StyleManager.getInstance().getProperty("tab_direction", "left");
        if ("left".equalsIgnoreCase(dir)) {
            setTabPlacement(JTabbedPane.LEFT);
        }

        setUI(new ChatTabbedPaneUI());
    
        setBackground(Colors.CHAT_TABBED_BG);
        setBorder(BorderFactory.createEmptyBorder());

        MousePassHandler mousePassHandler = new MousePassHandler();
        addMouseListener(mousePassHandler);
        this.addMouseMotionListener(mousePassHandler);

        DNDHandler dndHandler = new DNDHandler();
        this.addMouseListener(dndHandler);
        this.addMouseMotionListener(dndHandler);
        this.addKeyListener(dndHandler);
    }

    class MousePassHandler extends MouseAdapter {

        /**
         * When the pointer is over a tab's close label it counts as still inside, so the hover is
         * kept and the label stays visible.
         */
        public void mouseExited(MouseEvent e) {
            if (!isMouseInAnyBtClose(e)) {
                clearHover();
            }

        }

        /**
         * Compares screen coordinates because the label's own location is relative to its parent;
         * both edges count as inside. Returns false when the point is over no tab (index -1).
         */
        private boolean isMouseInAnyBtClose(MouseEvent e) {
            int index = getUI().tabForCoordinate(ChatTabbedPane.this, e.getX(), e.getY());
            if (index > -1) {
                int ex = e.getXOnScreen();
                int ey = e.getYOnScreen();

                TabPanel tabPanel = (TabPanel) getTabComponentAt(index);
                JLabel btColose = tabPanel.getBtClose();
                Point location = btColose.getLocationOnScreen();


                Dimension size = btColose.getSize();
                if (location.x <= ex && location.x + size.width >= ex && location.y <= ey && location.y + size.height >= ey) {
                    return true;
                }

            }
            return false;
        }

        /**
         * Re-applies each tab's current selected state, and the request-active flag of unselected
         * tabs that have it, so every tab drops the hover background.
         */
        private void clearHover() {
            int c = getTabCount();
            for (int i = 0; i < c; i++) {
                TabPanel tabPanel = (TabPanel) getTabComponentAt(i);
                tabPanel.setSelected(tabPanel.isSelected());
                if (!tabPanel.isSelected() && tabPanel.isReqeustActive()) {
                    tabPanel.setReqeustActive(true);
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            mouseMoved(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            updateHover(e);

        }

        private void updateHover(MouseEvent e) {
            int index = getUI().tabForCoordinate(ChatTabbedPane.this, e.getX(), e.getY());
            int c = getTabCount();
            for (int i = 0; i < c; i++) {
                TabPanel tabPanel = (TabPanel) getTabComponentAt(i);
                if (i == index) {
                    tabPanel.setBackground(Colors.MAIN_FOOT_BG);
                    tabPanel.setOpaque(true);
                    tabPanel.getBtClose().setVisible(true);
                    tabPanel.repaint();
                } else {
                    tabPanel.setSelected(tabPanel.isSelected());
                    if (!tabPanel.isSelected() && tabPanel.isReqeustActive()) {
                        tabPanel.setReqeustActive(true);
                    }
                }
            }
        }
    }


    /**
     * The snapshot is drawn after normal painting so it lies on top, with its top-left corner at
     * the pointer. Nothing is drawn on the first drag event, because currentMouseLocation is only
     * set from the second one.
     */
    @Override
    public void paint(Graphics g) {
        Asserts.warnIfNotEDT();
        super.paint(g);
        if (dragging && currentMouseLocation != null && tabImage != null) {
            g.drawImage(tabImage, currentMouseLocation.x, currentMouseLocation.y, this);
        }
    }

    class DNDHandler extends MouseAdapter implements KeyListener {

        private int draggedTabIndex = 0;

        @Override
        public void mouseDragged(MouseEvent e) {
            // Focus is taken so that keyPressed can receive Escape while the drag runs.
            ChatTabbedPane.this.requestFocusInWindow();
            if (!dragging) {
                int index = getUI().tabForCoordinate(ChatTabbedPane.this, e.getX(), e.getY());
                if (index >= 0) {
                    draggedTabIndex = index;
                    setSelectedIndex(index);

                    Component tabComponent = getTabComponentAt(index);
                    // The snapshot is as large as the whole pane, and the tab component paints
                    // itself at the image's origin.
                    tabImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = tabImage.getGraphics();
                    tabComponent.paint(graphics);

                    dragging = true;
                    ChatTabbedPane.this.repaint();
                }
            } else {
                currentMouseLocation = e.getPoint();
                ChatTabbedPane.this.repaint();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (dragging) {
                int targetIndex = getUI().tabForCoordinate(ChatTabbedPane.this, e.getX(), e.getY());
                // Releasing over no tab (-1), or over the grabbed tab, only ends the drag.
                if (targetIndex >= 0 && targetIndex != draggedTabIndex) {
                    // Content, title and tab component are read before removeTabAt drops them from
                    // the pane. The target index applies after removal: with tabs A,B,C,D,
                    // dragging A (0) onto C (2) gives B,C,A,D, and dragging D (3) onto B (1) gives
                    // A,D,B,C.
                    Component comp = getComponentAt(draggedTabIndex);
                    String title = getTitleAt(draggedTabIndex);
                    Component tabComponent = getTabComponentAt(draggedTabIndex);

                    removeTabAt(draggedTabIndex);
                    insertTab(title, null, comp, null, targetIndex);
                    // insertTab builds a default title tab, so the TabPanel is attached again to
                    // keep the hover handler's cast working.
                    setTabComponentAt(targetIndex, tabComponent);
                    setSelectedIndex(targetIndex);
                }
                endDnd();
            }
        }

        /**
         * Clears all drag state and repaints to erase the snapshot. After Escape a later release
         * does nothing, and further dragging in the same gesture starts a new drag.
         */
        private void endDnd() {
            currentMouseLocation = null;
            dragging = false;
            tabImage = null;
            ChatTabbedPane.this.repaint();
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                endDnd();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }
}
