/*
 * Base for selectable rows. On init it wires mouse, focus and key handlers around one selected
 * flag, the row's background and two listener lists. Pressing or focusing a row selects it, and
 * setSelected paints it and tells the selection listeners; one of those listeners is an inner
 * handler that deselects the previous row of a shared ItemGroup without firing that row's events.
 * A double-click, Enter or the right arrow fires the action listeners, and a popup trigger selects
 * the row and shows pMenu. The constructor only lays out the empty base, so init must run
 * afterwards for any of this behaviour.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.pub.custom.SelectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

public abstract class AbstractItem<P extends AbstractPresenter> extends AbstractView<P> {

    /**
     * Each list is guarded by synchronizing on the list itself; the fire methods hold that lock
     * while they call every listener in the order it was added.
     */
    protected final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    protected final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
    public static final Font FONT_HIGHLIGHT = StyleManager.getInstance().getDefFont(14);
    public static final Font FONT_NORMAL = StyleManager.getInstance().getDefFont();
    protected Color bgMouseEntered = Colors.ITEM_HOVER_BG;
    /**
     * Starts as the hover colour, so selected and hovered rows look alike until setBgSelected
     * changes it. The value is copied at construction, so a later setBgMouseEntered leaves it
     * unchanged.
     */
    protected Color bgSelected = bgMouseEntered;
    protected JPopupMenu pMenu;
    protected boolean selected;
    private boolean selectByFocus = true;   //焦点选择
    private boolean selectByClick = true;   //点击选择
    /**
     * Optional; while it is null, selecting this row leaves every other row alone.
     */
    private ItemGroup group;

    public AbstractItem() {
        Asserts.warnIfNotEDT();
        initComponents();
    }

    @Override
    public void init() {
        // super.init creates the presenter before the handlers are added. Each handler goes
        // through the overridden addMouseListener, so children present at that moment receive it
        // too. Calling init a second time adds every handler again.
        Asserts.warnIfNotEDT();
        super.init();
        initPopupMenu();
        initMouseOverHandler();
        initFocusHandler();
        initSelectHandler();
        initActionListener();
    }

    private void initPopupMenu() {
        Asserts.warnIfNotEDT();
        pMenu = new JPopupMenu();
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) { mouseReleased(e); } // X11 gives the popup trigger on press

            @Override
            public void mouseReleased(MouseEvent e) {
                // An unselected row is first selected, which fires events and requests focus, so
                // the menu opens on the selected row.
                if (e.isPopupTrigger()) {
                    if (!selected) {
                        setSelected(true, true);
                    }
                    pMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    private void initMouseOverHandler() {
        Asserts.warnIfNotEDT();
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // Hover colouring applies only to unselected rows. On exit the background colour
                // is left in place, but it has no effect once the panel is no longer opaque.
                if (!selected) {
                    setOpaque(true);
                    setBackground(bgMouseEntered);
                    repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!selected) {
                    setOpaque(false);
                    repaint();
                }
            }
        });
    }

    private void initFocusHandler() {
        Asserts.warnIfNotEDT();
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // With selectByFocus on, gaining focus selects the row and losing focus deselects
                // it, and both fire the selection listeners. The focus request inside setSelected
                // is skipped here because the row already has focus.
                if (selectByFocus && !isSelected()) {
                    setSelected(true, true);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (selectByFocus && isSelected()) {
                    setSelected(false, true);
                }
            }
        });
    }

    private void initSelectHandler() {
        Asserts.warnIfNotEDT();
        // Press selection and group exclusivity are split: the mouse handler only calls
        // setSelected, and SelectionHandler, registered as a selection listener, updates the
        // group.
        addMouseListener(new MousePressedHandler());
        addSelectionListener(new SelectionHandler());
    }

    private void initActionListener() {
        Asserts.warnIfNotEDT();
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 fires; a triple click reports 3 and is ignored.
                if (e.getClickCount() == 2) {
                    fireActionListener(new ActionEvent(e.getSource(), e.getID(), ""));
                }
            }
        });
        // Enter, caught in keyTyped, and the right arrow, caught in keyPressed, both fire the
        // action listeners with an empty command string.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n') {
                    fireActionListener(new ActionEvent(e.getSource(), e.getID(), ""));
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    fireActionListener(new ActionEvent(e.getSource(), e.getID(), ""));
                }
            }
        });
    }

    @Override
    public synchronized void addMouseListener(MouseListener l) {
        Asserts.warnIfNotEDT();
        super.addMouseListener(l);
        for (Component c : getComponents()) {
            c.addMouseListener(l);
        }
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        Asserts.warnIfNotEDT();
        super.removeMouseListener(l);
        for (Component c : getComponents()) {
            c.removeMouseListener(l);
        }
    }

    public JPopupMenu getpMenu() {
        return pMenu;
    }

    public Color getBgMouseEntered() {
        return bgMouseEntered;
    }

    public void setBgMouseEntered(Color bgMouseEntered) {
        this.bgMouseEntered = bgMouseEntered;
    }

    public Color getBgSelected() {
        return bgSelected;
    }

    public void setBgSelected(Color bgSelected) {
        this.bgSelected = bgSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This two-argument form always asks for focus when it selects the row.
     */
    public void setSelected(boolean selected, boolean fireEvent) {
        Asserts.warnIfNotEDT();
        setSelected(selected, fireEvent, true);
    }

    /**
     * Sets the flag and then paints. When selected, the row becomes opaque with bgSelected and, if
     * requestFocus is set and the row lacks focus, requests focus in its window; when not
     * selected, it becomes transparent. Listeners are told only when fireEvent is true, and they
     * are told even if the value did not change.
     */
    public void setSelected(boolean selected, boolean fireEvent, boolean requestFocus) {
        Asserts.warnIfNotEDT();
        this.selected = selected;
        setOpaque(selected);
        if (selected) {
            setOpaque(true);
            setBackground(bgSelected);
            if (requestFocus && !hasFocus()) {
                requestFocusInWindow();
            }
        } else {
            setOpaque(false);
        }
        repaint();
        if (fireEvent) {
            fireSelectionListener(selected);
        }
    }

    public boolean isSelectByFocus() {
        return selectByFocus;
    }

    public void setSelectByFocus(boolean selectByFocus) {
        this.selectByFocus = selectByFocus;
    }

    public boolean isSelectByClick() {
        return selectByClick;
    }

    public void setSelectByClick(boolean selectByClick) {
        this.selectByClick = selectByClick;
    }

    public void addActionListener(ActionListener l) {
        synchronized (actionListeners) {
            actionListeners.add(l);
        }
    }

    public void removeActionListener(ActionListener l) {
        synchronized (actionListeners) {
            actionListeners.remove(l);
        }
    }

    /**
     * Runs each listener on the calling thread while holding the list lock.
     */
    public void fireActionListener(ActionEvent event) {
        synchronized (actionListeners) {
            for (ActionListener l : actionListeners) {
                l.actionPerformed(event);
            }
        }
    }

    public void addSelectionListener(SelectionListener l) {
        synchronized (selectionListeners) {
            selectionListeners.add(l);
        }
    }

    public void removeSelectionListener(SelectionListener l) {
        synchronized (selectionListeners) {
            selectionListeners.remove(l);
        }
    }

    /**
     * Returns a copy taken under the lock, so the caller can iterate it while listeners are added
     * or removed.
     */
    public List<SelectionListener> getSelectiongListeners() {
        synchronized (selectionListeners) {
            ArrayList<SelectionListener> list;
            list = new ArrayList<SelectionListener>(selectionListeners);
            return list;
        }
    }

    protected void fireSelectionListener(boolean selected) {
        synchronized (selectionListeners) {
            for (SelectionListener l : selectionListeners) {
                l.onSelectedChanged(selected);
            }
        }
    }

    public ItemGroup getGroup() {
        return group;
    }

    public void setGroup(ItemGroup group) {
        this.group = group;
    }

    /**
     * Sets up the empty base layout of the item.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(265, 60));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 280, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects the row on press rather than on click. setSelected(true, true) fires the listeners
     * even when the row is already selected.
     */
    private class MousePressedHandler extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            if (selectByClick) {
                setSelected(true, true);
            }
        }
    }

    /**
     * Keeps one selected row per group along this path. Example: row A is selected and the user
     * presses B; B fires true, old is A, and A ≠ B, so A.setSelected(false, false) clears A
     * without notifying A's listeners or recursing, and the group then records B. Deselecting a
     * row leaves the group's record unchanged.
     */
    private class SelectionHandler implements SelectionListener {

        @Override
        public void onSelectedChanged(boolean selected) {
            Asserts.warnIfNotEDT();
            if (group != null && selected) {
                AbstractItem old = group.getSelectedItem();
                if (old != AbstractItem.this) {
                    if (old != null) {
                        old.setSelected(false, false);
                    }
                    group.setSelectedItem(AbstractItem.this);
                }
            }
        }
    }
}
