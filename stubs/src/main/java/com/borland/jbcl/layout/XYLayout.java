// Stand-in for com.borland.jbcl.layout.XYLayout (JBuilder): lays components out at absolute positions.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, Serializable {
	// 容器的首选宽高, <=0 时按组件的外沿计算
	private int width;
	private int height;
	private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	public XYLayout() {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object constr) {
		if (constr instanceof XYConstraints)
			constraints.put(comp, (XYConstraints) ((XYConstraints) constr).clone());
		else
			constraints.put(comp, new XYConstraints());
	}

	public void addLayoutComponent(String name, Component comp) {
		constraints.put(comp, new XYConstraints());
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private XYConstraints get(Component comp) {
		XYConstraints c = constraints.get(comp);
		return c != null ? c : new XYConstraints();
	}

	private Dimension size(Component comp, XYConstraints c, boolean preferred) {
		Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
		return new Dimension(c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0;
			for (Component comp : target.getComponents()) {
				if (!comp.isVisible())
					continue;
				XYConstraints c = get(comp);
				Dimension d = size(comp, c, preferred);
				w = Math.max(w, c.x + d.width);
				h = Math.max(h, c.y + d.height);
			}
			if (width > 0)
				w = width;
			if (height > 0)
				h = height;
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			for (Component comp : target.getComponents()) {
				if (!comp.isVisible())
					continue;
				XYConstraints c = get(comp);
				Dimension d = size(comp, c, true);
				comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
			}
		}
	}
}
