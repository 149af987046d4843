/*
 * Paints a chat bubble: a rounded rectangle with a small triangular pointer on the left or the
 * right side, filled with the background color and outlined in borderColor. The panel is
 * non-opaque so the corners show through. initMargins sets an empty border of MARGIN on each side,
 * plus the pointer size on the pointer side, so content stays clear of the pointer.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 圆角气泡面板:圆角矩形,一侧(Direction)带指向发送者的小三角;内容与边框之间留边距.
 */
public class RoundedPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public enum Direction {
        left, right
    }

    private static final int ARC = 10;
    private static final int MARGIN = 6;

    private Direction direction = Direction.left;
    private int pointerSize = 6;
    private Color borderColor = Color.LIGHT_GRAY;

    public RoundedPanel() {
        setOpaque(false);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        initMargins();
    }

    public void setPointerSize(int pointerSize) {
        this.pointerSize = pointerSize;
        initMargins();
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        repaint();
    }

    public int getMarginTop() {
        return MARGIN;
    }

    public int getMarginBottom() {
        return MARGIN;
    }

    public int getMarginLeft() {
        return MARGIN + (direction == Direction.left ? pointerSize : 0);
    }

    public int getMarginRight() {
        return MARGIN + (direction == Direction.right ? pointerSize : 0);
    }

    /**
     * 按指向与三角大小设置内容的边距.
     */
    public void initMargins() {
        setBorder(BorderFactory.createEmptyBorder(getMarginTop(), getMarginLeft(), getMarginBottom(),
                getMarginRight()));
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The rectangle starts after the pointer on the left side and leaves the pointer's width
        // free on the right; e.g. width 100 and pointer 6 pointing left give x 6 and w 93.
        int x = direction == Direction.left ? pointerSize : 0;
        int w = getWidth() - pointerSize - 1;
        int h = getHeight() - 1;
        g2.setColor(getBackground());
        g2.fillRoundRect(x, 0, w, h, ARC, ARC);
        Polygon p = null;
        if (pointerSize > 0) {
            // The pointer tip sits 15 pixels down, or at half height in short bubbles, with its
            // base reaching pointerSize above and below the tip.
            int py = Math.min(15, h / 2);
            p = direction == Direction.left
                    ? new Polygon(new int[]{x, 0, x}, new int[]{py - pointerSize, py, py + pointerSize}, 3)
                    : new Polygon(new int[]{x + w, x + w + pointerSize, x + w},
                            new int[]{py - pointerSize, py, py + pointerSize}, 3);
            g2.fillPolygon(p);
        }
        g2.setColor(borderColor);
        g2.drawRoundRect(x, 0, w, h, ARC, ARC);
        if (p != null) {
            // The pointer is stroked as an open polyline of its two slanted edges, so the base
            // where it joins the rectangle gets no line.
            g2.drawPolyline(p.xpoints, p.ypoints, 3);
        }
        g2.dispose();
    }
}
