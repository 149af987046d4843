/*
 * A thin bar that fills a left-aligned part of its width in proportion to value over max,
 * repainting on every setter call.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * 细长的进度条:按value/max的比例画出进度.
 */
public class ProgressPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private int max = 100;
    private int value;
    private Color progressColor = new Color(0, 153, 204);

    public void setMax(int max) {
        this.max = max;
        repaint();
    }

    public void setValue(int value) {
        this.value = value;
        repaint();
    }

    public void setProgressColor(Color c) {
        this.progressColor = c;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (max <= 0) {
            return;
        }
        // Value is clamped to 0..max and multiplied in long to avoid overflow; e.g. width 200,
        // value 30 and max 120 give 50 pixels. A max of zero or less draws nothing.
        int w = (int) ((long) getWidth() * Math.max(0, Math.min(value, max)) / max);
        g.setColor(progressColor);
        g.fillRect(0, 0, w, getHeight());
    }
}
