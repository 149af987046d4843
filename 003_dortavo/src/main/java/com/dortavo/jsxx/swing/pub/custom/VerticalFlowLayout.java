/*
 * A layout manager that stacks the visible children of a container from top to bottom at their
 * preferred heights. A gap of hgap is kept on each side and vgap between and around the children.
 * The two size methods share one measurement routine. layoutContainer places the stack by the
 * alignment, or stretches the last child when vfill is set. No per-component state is kept: each
 * call reads target.getComponents() afresh, so the add and remove hooks are empty.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * 纵向流式布局:组件自上而下排列.<br>
 * hfill:组件宽度填满容器; vfill:最后一个组件的高度填满剩余空间.
 */
public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private int align;
    private int hgap;
    private int vgap;
    private boolean hfill;
    private boolean vfill;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(int align) {
        this(align, 5, 5, true, false);
    }

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Width is the widest visible child plus insets and 2*hgap. Height is the sum of heights,
     * (n-1)*vgap between children, insets and 2*vgap. Example: children 20 and 30 high with vgap 5
     * give 20+30+5+10 = 65, plus the top and bottom insets.
     */
    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int n = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                dim.width = Math.max(dim.width, d.width);
                dim.height += d.height;
                n++;
            }
            if (n > 0) {
                dim.height += (n - 1) * vgap;
            }
            Insets in = target.getInsets();
            dim.width += in.left + in.right + hgap * 2;
            dim.height += in.top + in.bottom + vgap * 2;
            return dim;
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            // maxW and maxH are the usable area inside the insets and the outer gaps.
            int maxW = target.getWidth() - in.left - in.right - hgap * 2;
            int maxH = target.getHeight() - in.top - in.bottom - vgap * 2;
            Component[] cs = target.getComponents();
            int total = 0;
            int n = 0;
            Component last = null;
            for (Component c : cs) {
                if (c.isVisible()) {
                    total += c.getPreferredSize().height;
                    n++;
                    last = c;
                }
            }
            if (n > 0) {
                total += (n - 1) * vgap;
            }
            int y = in.top + vgap;
            // Alignment applies only when vfill is off and the stack is shorter than the area.
            // Otherwise it starts at the top and may run past the bottom. Values other than MIDDLE
            // and BOTTOM act as TOP. Example: maxH 100 and total 60 with MIDDLE shift the start
            // down by 20.
            if (!vfill && total < maxH) {
                if (align == MIDDLE) {
                    y += (maxH - total) / 2;
                } else if (align == BOTTOM) {
                    y += maxH - total;
                }
            }
            for (Component c : cs) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                // With hfill, every child gets the full usable width. Otherwise the preferred
                // width is used, capped at that width.
                int w = hfill ? maxW : Math.min(d.width, maxW);
                int h = d.height;
                if (vfill && c == last) {
                    // in.top + vgap + maxH is the bottom of the usable area, so the last child
                    // reaches it but is never shorter than its preferred height. Example: area
                    // bottom 200 and y 150 stretch a 20-high last child to 50.
                    h = Math.max(h, in.top + vgap + maxH - y);
                }
                c.setBounds(in.left + hgap, y, w, h);
                y += h + vgap;
            }
        }
    }
}
