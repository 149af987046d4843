/*
 * A tab that becomes selected on mouse press and paints a background image chosen by its selected
 * and hover state. It draws a red count badge in the top-right corner, over its children. Pressing
 * a tab that is already selected does nothing, so clicking cannot deselect a tab; only
 * setSelected(false, ...) can. Listeners are notified only when the state really changes and
 * fireEvent is true.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 页签:点击选中,背景随常态、悬停、选中换图,右上角显示数字(如未读数,0不显示).
 */
public class ContentTabPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
    private Image normalBgImage;
    private Image hoverBgImage;
    private Image downBgImage;
    private boolean selected;
    private boolean hover;
    private int number;

    public ContentTabPanel() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hover = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hover = false;
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!selected) {
                    setSelected(true, true);
                }
            }
        });
    }

    public void addSelectionListener(SelectionListener l) {
        listeners.add(l);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected, boolean fireEvent) {
        boolean changed = this.selected != selected;
        this.selected = selected;
        repaint();
        if (changed && fireEvent) {
            // Listeners are iterated over a copy, so a callback may add a listener without
            // breaking the loop.
            for (SelectionListener l : new ArrayList<SelectionListener>(listeners)) {
                l.onSelectedChanged(selected);
            }
        }
    }

    public void setNormalBgImage(Image img) {
        this.normalBgImage = img;
        repaint();
    }

    public void setHoverBgImage(Image img) {
        this.hoverBgImage = img;
        repaint();
    }

    public void setDownBgImage(Image img) {
        this.downBgImage = img;
        repaint();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Selected takes priority over hover; a missing selected or hover image falls back to the
        // normal image.
        Image bg = selected ? downBgImage : (hover ? hoverBgImage : normalBgImage);
        if (bg == null && (selected || hover)) {
            bg = normalBgImage;
        }
        if (bg != null) {
            g.drawImage(bg, 0, 0, getWidth(), getHeight(), this);
        }
    }

    @Override
    protected void paintChildren(Graphics g) {
        // The badge is painted after the children so it sits on top of them.
        super.paintChildren(g);
        if (number > 0) {
            // Counts above 99 show as "99+"; zero or a negative count shows no badge.
            String s = number > 99 ? "99+" : String.valueOf(number);
            g.setFont(getFont().deriveFont(Font.BOLD, 10f));
            // Badge width is the text width plus 3 pixels of padding on each side, placed 1 pixel
            // from the right edge; e.g. text 12 pixels wide on a tab 100 wide gives w 18 and x 81.
            int w = g.getFontMetrics().stringWidth(s) + 6;
            int h = 13;
            int x = getWidth() - w - 1;
            g.setColor(Color.RED);
            g.fillRoundRect(x, 1, w, h, h, h);
            g.setColor(Color.WHITE);
            g.drawString(s, x + 3, 11);
        }
    }
}
