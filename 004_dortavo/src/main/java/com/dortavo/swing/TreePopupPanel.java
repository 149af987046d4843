/*
 * The tree is built lazily. init runs initTree (overridable), and setSelectedValue calls init
 * first whenever isInit is false; reset only clears that flag, so a changed filter takes effect on
 * the next init. In single mode, a click or Enter on a selectable node stores its user object in
 * selectedValue and fires ChangeListeners. In multi mode, clicks or Space toggle values in
 * htSelected without firing; the submit button fires with the ticked values in tree order. With a
 * MultiSelectedFilter set, init also prunes the tree to ticked nodes and their ancestors.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * TComboBox的下拉面板：一棵树，子类在initTree中建树。
 * 过滤器(TreeFilter)返回true的值不加入树；NodeSelectedCheck决定节点能否选中(为空时都可选)。
 * 单选时点击可选节点即选中并通知监听者；多选时节点前显示复选框，选中值记在htSelected中，
 * 确定按钮把选中集合作为选中值通知监听者。
 */
public class TreePopupPanel extends JPanel implements TComboBox.PopupPanel {
	/**
	 * 树节点过滤，返回true表示过滤掉(不显示)
	 */
	public interface TreeFilter {
		/**
		 * Called through filter(level, value); true means the value is left out of the tree. The
		 * default initTree passes level 1 for branch nodes and level 2 for leaves.
		 */
		public boolean filter(int level, Object value);
	}

	/**
	 * 节点能否被选中，level为节点在树中的层次(根为0)
	 */
	public interface NodeSelectedCheck {
		public boolean canSelected(int level, Object value);
	}

	/**
	 * 多选时勾选或取消一个节点后的动作
	 */
	public interface MultiSelectAction {
		/**
		 * Called by toggleNode after htSelected has been updated; isSelected is the new state.
		 */
		public void selectAction(int level, Object value, boolean isSelected);
	}

	/**
	 * 只显示已选节点(及其上级节点)的树所用的过滤：filter过滤掉的不显示，check可选的节点只有在选中集合中才显示
	 */
	public static class MultiSelectedFilter implements TreeFilter {
		/**
		 * Membership is tested with contains, so values must match by equals.
		 */
		protected Collection vSelected;
		protected TreeFilter filter;
		protected NodeSelectedCheck check;

		public MultiSelectedFilter(Collection vSelected, TreeFilter filter, NodeSelectedCheck check) {
			this.vSelected = vSelected;
			this.filter = filter;
			this.check = check;
		}

		public void setSelected(Collection vSelected) {
			this.vSelected = vSelected;
		}

		public boolean filter(int level, Object value) {
			// Delegates only to the wrapped filter. Hiding unselected nodes happens later, in
			// pruneUnselected through isSelected, not here.
			return filter != null && filter.filter(level, value);
		}

		/**
		 * 节点是否作为已选节点显示
		 */
		public boolean isSelected(int level, Object value) {
			if (vSelected == null || !vSelected.contains(value))
				return false;
			// Being in the collection is not enough: the value must also pass check for its level.
			// A null check accepts every value.
			return check == null || check.canSelected(level, value);
		}
	}

	/**
	 * Starts with an empty placeholder root, so the casts of getRoot to DefaultMutableTreeNode
	 * work even before init builds the real tree.
	 */
	protected JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	protected TreeFilter filter = null;
	protected NodeSelectedCheck nodeSelectedCheck = null;
	protected MultiSelectAction multiSelectAction = null;
	protected MultiSelectedFilter multiSelectedFilter = null;
	protected boolean isInit = false;
	protected boolean isMultiSelect = false;
	protected Object selectedValue = null;
	/** 多选时选中的值(key为节点的值) */
	protected Hashtable htSelected = new Hashtable();
	protected Collection changeListeners = new ArrayList();
	/**
	 * Icon cache keyed by the caller's key; getIcon fills it.
	 */
	private Hashtable htIcon = new Hashtable();

	private JScrollPane spTree = new JScrollPane();
	private JPanel paFoot = new JPanel(new FlowLayout());
	private JButton btSubmit = new JButton("确定");
	private JButton btCancel = new JButton("取消");

	public TreePopupPanel() {
		setLayout(new BorderLayout());
		spTree.getViewport().add(tree);
		add(spTree, BorderLayout.CENTER);
		paFoot.add(btSubmit);
		paFoot.add(btCancel);
		add(paFoot, BorderLayout.SOUTH);
		tree.setCellRenderer(new MyTreeCellRenderer());
		initListener();
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initialisers.
		setDefaultNodeSelectedCheck();
	}

	/**
	 * 建树，子类重载。默认为一棵演示用的树
	 */
	protected void initTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("根");
		for (int i = 1; i <= 3; i++) {
			// A filtered branch is skipped with all its leaves. For example, if the filter rejects
			// the second level-1 value, that node and its three level-2 children never enter the
			// tree.
			if (filter(1, "节点" + i))
				continue;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode("节点" + i);
			for (int j = 1; j <= 3; j++) {
				String value = "节点" + i + "-" + j + "叶子";
				if (!filter(2, value))
					node.add(new DefaultMutableTreeNode(value));
			}
			root.add(node);
		}
		tree.setModel(new DefaultTreeModel(root));
	}

	public boolean isInit() {
		return isInit;
	}

	public void init() {
		isInit = true;
		initTree();
		// Pruning happens only in selected-only mode. reload tells the model the structure changed
		// after the removals, and expandAllNode then opens every remaining path.
		if (multiSelectedFilter != null) {
			pruneUnselected((DefaultMutableTreeNode) tree.getModel().getRoot());
			((DefaultTreeModel) tree.getModel()).reload();
			TSwingUtil.expandAllNode(tree);
		}
	}

	/**
	 * 过滤条件改变后，下次显示时重建树
	 */
	public void reset() {
		// Rebuild happens on the next init, not here; an already-built tree stays as it is until
		// then.
		isInit = false;
	}

	/**
	 * 返回true表示value被过滤掉
	 */
	public boolean filter(int level, Object value) {
		return filter != null && filter.filter(level, value);
	}

	public void setTreeFilter(TreeFilter filter) {
		this.filter = filter;
		reset();
	}

	/**
	 * Same as setTreeFilter, including the reset.
	 */
	public void setFilter(TreeFilter filter) {
		setTreeFilter(filter);
	}

	public TreeFilter getTreeFilter() {
		return filter;
	}

	public void setNodeSelectedCheck(NodeSelectedCheck check) {
		this.nodeSelectedCheck = check;
		// Repaint so the renderer re-greys nodes and shows or hides checkboxes under the new
		// check.
		tree.repaint();
	}

	public NodeSelectedCheck getNodeSelectedCheck() {
		return nodeSelectedCheck;
	}

	/**
	 * 默认的选中检查，子类重载；这里为所有节点都可选
	 */
	public void setDefaultNodeSelectedCheck() {
		setNodeSelectedCheck(null);
	}

	/**
	 * 只有在给定层次上的节点可选
	 */
	public void setDefaultNodeSelectedCheck(final int[] levels) {
		// Example with levels {2}: nodes at depth 2 are selectable, while the root (0) and level-1
		// nodes are greyed. An empty array makes no node selectable.
		setNodeSelectedCheck(new NodeSelectedCheck() {
			public boolean canSelected(int level, Object value) {
				for (int i = 0; i < levels.length; i++) {
					if (levels[i] == level)
						return true;
				}
				return false;
			}
		});
	}

	/**
	 * 设置后树只显示选中的节点；它同时作为树的过滤器(按其中的filter过滤)
	 */
	public void setMultiSelectedFilter(MultiSelectedFilter filter) {
		this.multiSelectedFilter = filter;
		// The same object replaces the plain tree filter, so a filter set earlier applies only if
		// it is wrapped inside this one, as showSelectedNode does.
		this.filter = filter;
		reset();
	}

	public void setMultiSelectAction(MultiSelectAction action) {
		this.multiSelectAction = action;
	}

	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
		tree.repaint();
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	public void setFootPanelVisible(boolean isVisible) {
		paFoot.setVisible(isVisible);
	}

	public JTree getTree() {
		return tree;
	}

	protected boolean canSelected(DefaultMutableTreeNode node) {
		if (node == null)
			return false;
		// The level comes from node.getLevel, with the root at 0. A null check allows every node.
		return nodeSelectedCheck == null || nodeSelectedCheck.canSelected(node.getLevel(), node.getUserObject());
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	protected void fireChange() {
		ChangeEvent event = new ChangeEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners during notification.
		Iterator iter = new ArrayList(changeListeners).iterator();
		while (iter.hasNext()) {
			((ChangeListener) iter.next()).stateChanged(event);
		}
	}

	public Object getSelectedValue() {
		return selectedValue;
	}

	public Object getValue() {
		return getSelectedValue();
	}

	/**
	 * 多选时选中的值，按树中的顺序
	 */
	public Collection getMultiSelectedValue() {
		// Before init an empty Vector is returned. A preorder walk gives tree order, and the
		// contains test keeps a value found on several nodes only once. Example: root > A > a1, a2
		// with {a2, A} ticked gives [A, a2].
		Vector v = new Vector();
		if (!isInit)
			return v;
		Enumeration en = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (en.hasMoreElements()) {
			Object value = ((DefaultMutableTreeNode) en.nextElement()).getUserObject();
			if (value != null && htSelected.containsKey(value) && !v.contains(value))
				v.add(value);
		}
		return v;
	}

	/**
	 * 单选时定位到value对应的节点；多选时value为集合，勾选树中对应的可选节点
	 */
	public void setSelectedValue(Object value) {
		// Builds the tree first so there are nodes to match the value against.
		if (!isInit)
			init();
		selectedValue = value;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		if (isMultiSelect) {
			// In multi mode earlier ticks are dropped. Only nodes whose value is in the collection
			// and that pass canSelected are ticked, and each one's parent is expanded so it shows.
			// A non-collection value leaves nothing ticked. selectedValue still holds the raw
			// argument.
			htSelected.clear();
			if (value instanceof Collection) {
				Collection c = (Collection) value;
				Enumeration en = root.preorderEnumeration();
				while (en.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
					Object obj = node.getUserObject();
					if (obj != null && c.contains(obj) && canSelected(node)) {
						htSelected.put(obj, node);
						TSwingUtil.expandNode(tree, (DefaultMutableTreeNode) node.getParent());
					}
				}
			}
			tree.repaint();
		} else {
			// In single mode, TSwingUtil.locate searches from the root. A null value, or no match,
			// clears the tree selection.
			DefaultMutableTreeNode node = value == null ? null : TSwingUtil.locate(root, value);
			if (node == null) {
				tree.clearSelection();
			} else {
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
			}
		}
	}

	/**
	 * 只显示选中的节点及其上级节点(用于显示已选择的结果)
	 */
	public void showSelectedNode(Collection vSelected) {
		// The first call wraps the current filter and check. Later calls only swap the collection,
		// keeping the filter and check captured the first time. init is called directly, so the
		// tree is rebuilt and pruned at once.
		if (multiSelectedFilter == null) {
			setMultiSelectedFilter(new MultiSelectedFilter(vSelected, filter, nodeSelectedCheck));
		} else {
			multiSelectedFilter.setSelected(vSelected);
		}
		init();
	}

	/**
	 * 去掉没有选中且没有选中下级的节点，返回该节点是否保留
	 */
	private boolean pruneUnselected(DefaultMutableTreeNode node) {
		// Children are visited from last to first, so removing index i does not shift the children
		// still to be visited.
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (!pruneUnselected(child)) {
				node.remove(i);
			}
		}
		// A node stays if any child stayed, if it is the root, or if it counts as selected.
		// Example: an unticked leaf is removed; then its parent, left with no children, is removed
		// too unless it is ticked itself.
		return node.getChildCount() > 0 || node.isRoot()
				|| multiSelectedFilter.isSelected(node.getLevel(), node.getUserObject());
	}

	/**
	 * 取图标，按key缓存；找不到资源时返回null
	 */
	public Icon getIcon(String key, String resource) {
		// A cache hit returns without a resource lookup. A missing resource is not cached, so it
		// is looked up again on every call.
		Icon icon = (Icon) htIcon.get(key);
		if (icon == null) {
			java.net.URL url = getClass().getClassLoader().getResource(resource);
			if (url == null)
				return null;
			icon = new ImageIcon(url);
			htIcon.put(key, icon);
		}
		return icon;
	}

	/**
	 * 叶子节点的图标，子类重载；null表示使用默认图标
	 */
	public Icon getLeafIcon(Object value) {
		return null;
	}

	private void submitNode(DefaultMutableTreeNode node) {
		// A null or unselectable node is ignored, and no event fires.
		if (canSelected(node)) {
			selectedValue = node.getUserObject();
			fireChange();
		}
	}

	private void toggleNode(DefaultMutableTreeNode node) {
		if (!canSelected(node))
			return;
		Object value = node.getUserObject();
		// Each toggle flips membership: the first click adds the value, the second removes it. No
		// ChangeEvent fires here; listeners learn of multi selections only through the submit
		// button.
		boolean isSelected = !htSelected.containsKey(value);
		if (isSelected) {
			htSelected.put(value, node);
		} else {
			htSelected.remove(value);
		}
		tree.repaint();
		// Runs after the repaint, with the level and the new state.
		if (multiSelectAction != null) {
			multiSelectAction.selectAction(node.getLevel(), value, isSelected);
		}
	}

	private void initListener() {
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// 双击右键清空选择值
				if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 2) {
					// Clears both the single value and the ticked set, then notifies, so a
					// listener reading getSelectedValue sees null.
					selectedValue = null;
					htSelected.clear();
					tree.repaint();
					fireChange();
					return;
				}
				// getPathForLocation returns null for a click on empty space, and such clicks are
				// ignored.
				if (!SwingUtilities.isLeftMouseButton(e))
					return;
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (isMultiSelect) {
					// A double click also delivers a second event with clickCount 2. Acting only
					// on count 1 stops a double click from toggling twice.
					if (e.getClickCount() == 1)
						toggleNode(node);
				} else if (e.getClickCount() == 1) {
					submitNode(node);
				}
			}
		});
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Keys act on the lead selected node; with nothing selected they do nothing.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if (node == null)
					return;
				if (isMultiSelect && e.getKeyCode() == KeyEvent.VK_SPACE) {
					toggleNode(node);
				} else if (!isMultiSelect && e.getKeyCode() == KeyEvent.VK_ENTER) {
					submitNode(node);
				}
			}
		});
		btSubmit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isMultiSelect) {
					// Publishes a new Vector of the ticked values, in tree order, as the selected
					// value.
					selectedValue = getMultiSelectedValue();
					fireChange();
				} else {
					// In single mode this submits the highlighted node. With no selection the node
					// is null, and canSelected rejects it.
					submitNode((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
				}
			}
		});
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the nearest enclosing popup menu, and does nothing if the panel is not
				// inside one. No ChangeEvent fires.
				Component c = SwingUtilities.getAncestorOfClass(JPopupMenu.class, TreePopupPanel.this);
				if (c != null)
					c.setVisible(false);
			}
		});
	}

	/**
	 * 多选时可选节点前显示复选框；不可选节点显示灰色
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		/**
		 * One panel and one checkbox are shared by every cell; the renderer reconfigures them on
		 * each call.
		 */
		private JPanel paCheck = new JPanel(new BorderLayout());
		private JCheckBox cbCheck = new JCheckBox();

		MyTreeCellRenderer() {
			paCheck.setOpaque(false);
			cbCheck.setOpaque(false);
			paCheck.add(cbCheck, BorderLayout.WEST);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (leaf) {
				Icon icon = TreePopupPanel.this.getLeafIcon(value);
				if (icon != null)
					setIcon(icon);
			}
			boolean can = canSelected(node);
			// Grey is applied only to unselected rows, so the selection highlight colours stay as
			// the superclass set them.
			if (!can && !sel)
				setForeground(java.awt.Color.gray);
			if (isMultiSelect && can) {
				cbCheck.setSelected(node.getUserObject() != null && htSelected.containsKey(node.getUserObject()));
				// The label is moved into paCheck on each call. Returning the panel puts the
				// checkbox to the left of the icon and text.
				paCheck.add(this, BorderLayout.CENTER);
				return paCheck;
			}
			return this;
		}
	}
}
