/*
 * Gives scroll bars a thin look. Both arrow buttons are zero-size, so the thumb gets the whole
 * length. The track is filled with the component's background. The thumb is drawn from imageThumb
 * when it is set, otherwise as a grey rounded bar. createUI is the static factory form that
 * Swing's UIManager looks up by reflection.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 细滚动条:无箭头按钮,滑块为圆角条(可由子类以imageThumb给出滑块底图).
 */
public class ScrollbarUI extends BasicScrollBarUI {
    /**
     * When non-null, paintThumb stretches this image over the whole thumb rectangle instead of
     * drawing the rounded bar; createImage builds a single-colour image of this kind.
     */
    protected BufferedImage imageThumb;

    public static ComponentUI createUI(JComponent c) {
        return new ScrollbarUI();
    }

    /**
     * 纯色图片.
     */
    protected BufferedImage createImage(int w, int h, Color color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /**
     * All three sizes are pinned to 0x0, so the scroll bar layout leaves no room for the arrows.
     */
    private JButton zeroButton() {
        JButton b = new JButton();
        b.setPreferredSize(new Dimension(0, 0));
        b.setMinimumSize(new Dimension(0, 0));
        b.setMaximumSize(new Dimension(0, 0));
        return b;
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return zeroButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return zeroButton();
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
        g.setColor(c.getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
        // Nothing is painted when the thumb has no area.
        if (r.isEmpty()) {
            return;
        }
        if (imageThumb != null) {
            g.drawImage(imageThumb, r.x, r.y, r.width, r.height, null);
        } else {
            g.setColor(new Color(190, 190, 190));
            // The bar is inset 2 px on each side to look thinner; Math.max keeps the width at
            // least 1, so a 3 px wide bar gives width 1 instead of -1.
            g.fillRoundRect(r.x + 2, r.y, Math.max(1, r.width - 4), r.height, 6, 6);
        }
    }
}
