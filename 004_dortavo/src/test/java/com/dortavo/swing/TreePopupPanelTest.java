/*
 * Works on the tree a TreePopupPanel holds when no data is given. A filter that drops a node also
 * drops its subtree. showSelectedNode narrows the tree to the given values and their ancestors.
 * Multi-selection with one selectable level keeps only values found at that level, in tree order.
 */
package com.dortavo.swing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class TreePopupPanelTest {
	/**
	 * Collects the user object of every node in preorder, skipping the root so only real entries
	 * are listed.
	 */
	private static List<Object> values(TreePopupPanel panel) {
		List<Object> v = new ArrayList<Object>();
		Enumeration en = ((DefaultMutableTreeNode) panel.getTree().getModel().getRoot()).preorderEnumeration();
		en.nextElement();
		while (en.hasMoreElements())
			v.add(((DefaultMutableTreeNode) en.nextElement()).getUserObject());
		return v;
	}

	@Test
	public void filterDropsNodesAndTheirChildren() {
		TreePopupPanel panel = new TreePopupPanel();
		panel.setTreeFilter(new TreePopupPanel.TreeFilter() {
			public boolean filter(int level, Object value) {
				return "节点2".equals(value) || "节点3-3叶子".equals(value);
			}
		});
		panel.init();
		List<Object> v = values(panel);
		assertFalse(v.contains("节点2"));
		assertFalse(v.contains("节点2-1叶子"));
		assertFalse(v.contains("节点3-3叶子"));
		assertTrue(v.contains("节点3-2叶子"));
		// Seven nodes remain once 节点2 with its subtree and 节点3-3叶子 are gone.
		assertEquals(2 + 3 + 2, v.size());
	}

	@Test
	public void showSelectedNodeKeepsOnlySelectedAndTheirParents() {
		TreePopupPanel panel = new TreePopupPanel();
		panel.setMultiSelectedFilter(new TreePopupPanel.MultiSelectedFilter(null, null, null));
		panel.showSelectedNode(Arrays.asList("节点1-2叶子", "节点3-1叶子"));
		assertEquals(Arrays.asList("节点1", "节点1-2叶子", "节点3", "节点3-1叶子"), values(panel));
		// null leaves nothing but the root.
		panel.showSelectedNode(null);
		assertTrue(values(panel).isEmpty());
	}

	@Test
	public void multiSelectionAcceptsOnlySelectableNodesInTreeOrder() {
		TreePopupPanel panel = new TreePopupPanel();
		panel.setMultiSelect(true);
		// Only level 2 is selectable here, so 节点1 at level 1 and the unknown value are not
		// accepted.
		panel.setDefaultNodeSelectedCheck(new int[] { 2 });
		panel.setSelectedValue(Arrays.asList("节点3-1叶子", "节点1", "节点1-3叶子", "不存在"));
		// The input gave 3-1 before 1-3; the result follows the tree instead.
		assertEquals(Arrays.asList("节点1-3叶子", "节点3-1叶子"), panel.getMultiSelectedValue());
	}
}
