/*
 * Cell behind TreeComboBox that renders the chosen node as text, parses text back into a node, and
 * opens or closes the tree menu. init subscribes to the tree UI's value changes, writing the
 * rendered name into the input and hiding the menu. It also subscribes to the menu's hide event to
 * run collapse, so closing the menu by any route resets the expanded flag. expand saves the
 * context and shows the menu under the field. After a deferred step, it reselects or rechecks the
 * nodes that match the current value.
 */
package eb.gwt.gxt3.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.sencha.gxt.cell.core.client.form.TriggerFieldCell;
import com.sencha.gxt.core.client.GXT;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.event.CollapseEvent;
import com.sencha.gxt.widget.core.client.event.ExpandEvent;
import com.sencha.gxt.widget.core.client.event.HideEvent;
import com.sencha.gxt.widget.core.client.form.PropertyEditor;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.gwt.gxt3.tree.model.TreeModel;

import java.text.ParseException;

/**
 * 树下拉选择框输入项
 * <p>
 * 可编辑的
 * 
 */
public class TreeComboBoxCell<T extends TreeModel> extends
		TriggerFieldCell<T> {

	/**
	 * expanded guards expand and collapse so each runs once per open/close cycle; expandAll
	 * decides whether every node is opened on each expand.
	 */
	private TreeComboBoxMenu<T> menu;
	private boolean expanded;
	private boolean expandAll;

	public TreeComboBoxCell(TreeComboBoxMenu<T> menu) {
		setPropertyEditor(new TreePropertyEditor());
		this.menu = menu;
		// init must run after menu is assigned, since it registers handlers on the menu. expandAll
		// starts true here, and TreeComboBox.create turns it off.
		init();
		expandAll = true;
	}

	public TreeComboBoxMenu<T> getMenu() {
		return menu;
	}

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

	/**
	 * 下拉树属性编辑器
	 * 
	 */
	private class TreePropertyEditor extends PropertyEditor<T> {
		@Override
		public String render(T val) {
			// Shows only the name, so a merged multi-value renders as its joined names, e.g.
			// "A;B".
			return val == null ? "" : val.getName();
		}

		@SuppressWarnings("unchecked")
		@Override
		public T parse(CharSequence text) throws ParseException {
			if (text != null) {
				String val = text.toString();
				TreeStore<T> store = getTreeComboBoxUI().getTree().getStore();
				if (menu.isSingleMode() || !val.contains(TreeComboBox.VAL_SEPARATOR)) {
					return TreeUtils.findModelByKey(store,val);
				} else {
					StringBuilder ids = new StringBuilder();
					StringBuilder codes = new StringBuilder();
					StringBuilder names = new StringBuilder();
					String[] keys = val.split(TreeComboBox.VAL_SEPARATOR);
					T ret = null;
					for (String id : keys) {
						T tm = TreeUtils.findModelByKey(store,id);
						if (tm != null) {
							ids.append(tm.getId()).append(TreeComboBox.VAL_SEPARATOR);
							codes.append(tm.getCode()).append(TreeComboBox.VAL_SEPARATOR);
							names.append(tm.getName()).append(TreeComboBox.VAL_SEPARATOR);

							if (ret == null) {
								ret = (T) tm.copy();
							}
						}
					}

					if (ids.length() > 0) {
						ids.deleteCharAt(ids.length() - 1);
						codes.deleteCharAt(codes.length() - 1);
						names.deleteCharAt(names.length() - 1);

						ret.setId(ids.toString());
						ret.setCode(codes.toString());
						ret.setName(names.toString());
						return ret;
					}
				}
			}
			return null;
		}
	}

	private void init() {
		menu.getTreeComboBoxUI().addValueChangeHandler(
				new ValueChangeHandler<T>() {

					@Override
					public void onValueChange(ValueChangeEvent<T> event) {
						String s = getPropertyEditor().render(event.getValue());
						// lastParent is the element saved by the most recent expand.
						getInputElement(lastParent).setValue(s);
						menu.hide();
					}
				});
		// 菜单隐藏事件
		menu.addHideHandler(new HideEvent.HideHandler() {
			@Override
			public void onHide(HideEvent event) {
				// Uses the context and element saved by the most recent expand.
				collapse(lastContext, lastParent);
			}
		});
	}

	public TreeComboBoxUI<T> getTreeComboBoxUI() {
		return menu.getTreeComboBoxUI();
	}

	public void collapse(Cell.Context context, XElement parent) {
		if (!expanded) {
			return;
		}
		// The flag is cleared before hiding because menu.hide fires onHide, which calls collapse
		// again; the guard then returns at once.
		this.expanded = false;
		menu.hide();
		fireEvent(context, new CollapseEvent());
	}

	public void expand(final Cell.Context context, final XElement parent,
			final T value, final ValueUpdater<T> valueUpdater) {
		if (expanded) {
			return;
		}
		this.expanded = true;
		// If nothing had focus before, focusedCell is reset to null after saveContext, so opening
		// the menu does not leave the cell marked focused.
		boolean focused = focusedCell != null;
		// this will mark the trigger cell as focused
		saveContext(context, parent, null, valueUpdater, value);
		if (!focused) {
			focusedCell = null;
		}

		final TreeComboBoxUI<T> ui = getTreeComboBoxUI();
		menu.show(parent, new Style.AnchorAlignment(Style.Anchor.TOP_LEFT,
				Style.Anchor.BOTTOM_LEFT, true));
		final Tree<T, String> tree = ui.getTree();
		if (expandAll) {
			tree.expandAll();
		}
		fireEvent(context, new ExpandEvent());
		// 延迟回显当前值：单选时选中节点，多选时勾选各节点
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@SuppressWarnings("unchecked")
			@Override
			public void execute() {
				if (value != null) {
					if (menu.isSingleMode()) {
						T tm = tree.getStore().findModelWithKey(value.getId());
						if (tm != null) {
							tree.getSelectionModel().select(tm, true);
						}
					} else {
						// Cascading is switched to NONE while checking, so checking one node does
						// not also change its parents or children; the previous style is restored
						// afterwards.
						Tree.CheckCascade cascade = tree.getCheckStyle();
						tree.setCheckStyle(Tree.CheckCascade.NONE);
						String id = value.getId();
						// An id such as "1;2" checks nodes 1 and 2, and keys missing from the
						// store are skipped; an id without a separator is checked directly.
						if (id.contains(TreeComboBox.VAL_SEPARATOR)) {
							String[] ids = id
									.split(TreeComboBox.VAL_SEPARATOR);
							for (String key : ids) {
								T tm = tree.getStore().findModelWithKey(key);
								if (tm != null) {
									tree.setChecked(tm, Tree.CheckState.CHECKED);
								}
							}
						} else {
							T tm = tree.getStore().findModelWithKey(id);
							if (tm != null) {
								tree.setChecked(tm, Tree.CheckState.CHECKED);
							}
						}
						tree.setCheckStyle(cascade);
					}
				}
			}
		});
	}

	@Override
	protected void onTriggerClick(Cell.Context context, XElement parent,
			NativeEvent event, T value, ValueUpdater<T> updater) {
		super.onTriggerClick(context, parent, event, value, updater);

		if (!isDisabled()) {
			// chrome会在click时获得TextField的焦点，所以如果上次点击过TextField,这里需要失去焦点
			if (GXT.isChrome() && lastParent != null && lastParent != parent) {
				getInputElement(lastParent).blur();
			}
			// expand returns at once if the menu is already open, so repeated trigger clicks do
			// not reopen it.
			expand(context, parent, value, updater);
		}
	}
}
