// Stand-in for com.borland.jbcl.layout.BoxLayout2 (JBuilder): javax.swing.BoxLayout that binds to its container when set.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.BoxLayout;

public class BoxLayout2 implements LayoutManager2, Serializable {
	private int axis = BoxLayout.X_AXIS;
	private transient Container target;
	private transient BoxLayout layout;

	public BoxLayout2() {
	}

	// javax.swing.BoxLayout 只接受一个容器, 按容器取用
	private BoxLayout box(Container c) {
		if (layout == null || target != c) {
			target = c;
			layout = new BoxLayout(c, axis);
		}
		return layout;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container c) {
		return box(c).preferredLayoutSize(c);
	}

	public Dimension minimumLayoutSize(Container c) {
		return box(c).minimumLayoutSize(c);
	}

	public Dimension maximumLayoutSize(Container c) {
		return box(c).maximumLayoutSize(c);
	}

	public float getLayoutAlignmentX(Container c) {
		return box(c).getLayoutAlignmentX(c);
	}

	public float getLayoutAlignmentY(Container c) {
		return box(c).getLayoutAlignmentY(c);
	}

	public void invalidateLayout(Container c) {
		box(c).invalidateLayout(c);
	}

	public void layoutContainer(Container c) {
		box(c).layoutContainer(c);
	}
}
