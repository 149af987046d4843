/*
 * Form field that shows a tree in a drop-down menu and holds the chosen tree node as its value, in
 * either single-select or checkbox multi-select mode. The static create methods build a
 * TreeComboBoxMenu around the tree and hand it to a TreeComboBoxCell. They then wrap that cell in
 * the field, which listens for value changes from the tree UI and copies each one into its own
 * value. Several checked nodes are held as one copied node whose id, code and name are the nodes'
 * values joined by VAL_SEPARATOR. The cell's parser and expand logic split that form back apart.
 */
package eb.gwt.gxt3.tree;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.data.shared.loader.TreeLoader;
import com.sencha.gxt.widget.core.client.event.FocusEvent;
import com.sencha.gxt.widget.core.client.form.TriggerField;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.tree.model.TreeModel;
import eb.gwt.gxt3.ui.DialogUtils;

import java.util.List;

/**
 * 树下拉选择框<br>
 * 目前支持单选和复选（不带选择模式）
 * 
 */
public class TreeComboBox<T extends TreeModel> extends TriggerField<T> {
	/**
	 * Fixed at construction; when true, setMultiValue and getMultiValue show an alert and do
	 * nothing else.
	 */
	private boolean isSingleMode;
	private static final int WIDTH = 250;
	private static final int HEIGHT = 250;

	public static <T extends TreeModel> TreeComboBox<T> create(
			TreeStore<T> store, boolean isSingleMode) {
		return create(store, null, isSingleMode, WIDTH, HEIGHT);
	}

	public static <T extends TreeModel> TreeComboBox<T> create(
			TreeStore<T> store, TreeLoader<T> loader, boolean isSingleMode) {
		return create(store, loader, isSingleMode, WIDTH, HEIGHT);
	}

	/**
	 * Sizes below 1 fall back to 250. The raw casts let the menu, which is typed on TreeModel,
	 * accept a store and loader of any subtype T. Expand-all is switched off here, although the
	 * cell defaults to true.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends TreeModel> TreeComboBox<T> create(
			TreeStore<T> store, TreeLoader<T> loader, boolean isSingleMode,
			int treeWidth, int treeHeight) {
		if (treeWidth < 1) {
			treeWidth = WIDTH;
		}
		if (treeHeight < 1) {
			treeHeight = HEIGHT;
		}
		TreeComboBoxMenu<T> menu = new TreeComboBoxMenu<T>(
				(TreeStore<TreeModel>) (TreeStore) store,
				(TreeLoader<TreeModel>) (TreeLoader) loader,
				isSingleMode, treeWidth, treeHeight);
		TreeComboBoxCell<T> cell = new TreeComboBoxCell<T>(menu);
		cell.setExpandAll(false);
		return new TreeComboBox<T>(cell, isSingleMode);
	}

	protected TreeComboBox(TreeComboBoxCell<T> cell, boolean isSingleMode) {
		super(cell);
		this.isSingleMode = isSingleMode;
		this.addHandler(cell);
	}

	/**
	 * Joins the ids, codes and names of several nodes into one value, e.g. ids "3" and "7" become
	 * "3;7".
	 */
	public static final String VAL_SEPARATOR = ";";

	protected void addHandler(TreeComboBoxCell<T> cell) {
		cell.getTreeComboBoxUI().addValueChangeHandler(
				new ValueChangeHandler<T>() {
					@Override
					public void onValueChange(ValueChangeEvent<T> event) {
						T val = event.getValue();
						setValue(val);
					}

				});

		// Focusing the text box blurs it and opens the tree instead, so values are picked from the
		// tree rather than typed.
		addFocusHandler(new FocusEvent.FocusHandler() {
			@Override
			public void onFocus(FocusEvent event) {
				TreeComboBox.this.blur();
				TreeComboBox.this.expand();
			}
		});
	}

	public void setExpandAll(boolean expandAll) {
		getCell().setExpandAll(expandAll);
	}

	@Override
	public TreeComboBoxCell<T> getCell() {
		return (TreeComboBoxCell<T>) super.getCell();
	}

	/**
	 * Null or empty clears the value, and a single node is set as is. For more nodes the first one
	 * is copied and its id, code and name are replaced by the joined values, e.g. nodes A(1) and
	 * B(2) give id "1;2" and name "A;B". A separator is appended after each part and the trailing
	 * one is removed.
	 */
	public void setMultiValue(List<T> list) {
		if (isSingleMode) {
			DialogUtils.showAlertDialog("信息", "当前下拉树对象不是多选模式！");
			return;
		}
		if (list == null || list.isEmpty()) {
			setValue(null);
		} else if (list.size() == 1) {
			setValue(list.iterator().next());
		} else {
			StringBuilder ids = new StringBuilder();
			StringBuilder codes = new StringBuilder();
			StringBuilder names = new StringBuilder();
			T val = null;
			for (T tm : list) {
				if (val == null) {
					val = (T) tm.copy();
				}
				ids.append(tm.getId()).append(VAL_SEPARATOR);
				codes.append(tm.getCode()).append(VAL_SEPARATOR);
				names.append(tm.getName()).append(VAL_SEPARATOR);
			}
			ids.deleteCharAt(ids.length() - 1);
			codes.deleteCharAt(codes.length() - 1);
			names.deleteCharAt(names.length() - 1);

			val.setId(ids.toString());
			val.setCode(codes.toString());
			val.setName(names.toString());

			setValue(val);
		}
	}

	/**
	 * Reads the tree's checked nodes rather than the field value, so it returns what is checked in
	 * the menu at the time of the call.
	 */
	public List<T> getMultiValue() {
		if (isSingleMode) {
			DialogUtils.showAlertDialog("信息", "当前下拉树对象不是多选模式！");
			return null;
		}
		TreeComboBoxCell<T> cell = getCell();
		Tree<T, String> tree = cell.getTreeComboBoxUI().getTree();
		return tree.getCheckedSelection();
	}

	/**
	 * Opens the menu under this field's element with its current value; the cell ignores the call
	 * if the menu is already open.
	 */
	public void expand() {
		getCell().expand(createContext(),
				getElement(), getValue(), valueUpdater);
	}

	public Tree<T,String> getTree(){
		return getCell().getTreeComboBoxUI().getTree();
	}
}
