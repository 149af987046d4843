/*
 * Presents a role management screen: a role grid with a query toolbar on the left, and a checkable
 * function tree on the right that shows the checked rights of the picked role. Clicking a grid
 * row, or picking another module in the combo above the tree, asks the presenter to load that
 * role's rights, and the presenter answers through checkFuncTreeCallback. The field mid holds the
 * current module key, and it is passed with every tree check and save request. initViewUI must
 * build the grid before the toolbar, because the toolbar is bound to the grid.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.RowClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.dao.FindSqlParamGener;
import eb.entity.ConstantEntity;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.AutoGridQueryToolBar;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.cache.FuncCache;
import eb.gwt.xtgl.client.cache.TopMenusCache;
import eb.gwt.xtgl.client.ui.RoleView;
import eb.user.model.ClientUser;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TRoleMenu;

import java.util.ArrayList;
import java.util.List;

public class RoleViewImpl extends AbstractView<RoleView.Presenter, TRole> implements RoleView {

	/**
	 * Query toolbar bound to the grid: it holds the search fields and the permission-gated action
	 * buttons.
	 */
	private AutoGridQueryToolBar tBar;
	private GridContainer cGrid;

	private VerticalLayoutContainer vlcFunc;
	private TreeStore<BaseTreeModel> treeStore;
	private Tree<BaseTreeModel, String> tree;

	/**
	 * Key of the module picked in the combo; null means the tree shows every module's functions.
	 */
	private String mid;

	public RoleViewImpl(String viewId) {
		super(viewId);
	}

	@Override
	public void initViewUI() {
		// Order matters: initToolBar reads cGrid.getGrid(), and vlcFunc must exist before it is
		// placed in the east panel below.
		initGridContainer();
		initToolBar();
		initFuncsTree();

		VerticalLayoutContainer container = new VerticalLayoutContainer();
		container.add(tBar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		bc.setCenterWidget(cGrid);

		// East region is 320 pixels wide, collapsible and split, so the user can resize or hide
		// the function tree.
		BorderLayoutContainer.BorderLayoutData eastData = new BorderLayoutContainer.BorderLayoutData(320);
		eastData.setCollapsible(true);
		eastData.setCollapseMini(true);
		eastData.setMargins(new Margins(0, 5, 0, 5));
		eastData.setSplit(true);
		ContentPanel cp = new ContentPanel();
		cp.add(vlcFunc);
		bc.setEastWidget(cp, eastData);

		container.add(bc, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
		setWidget(container);
	}

	@Override
	public void initViewData(TRole value) {
		// The loader runs on every attach and on every detach event, so the grid reloads each time
		// the view is shown.
		cGrid.getGrid().addAttachHandler(new AttachEvent.Handler() {
			@Override
			public void onAttachOrDetach(AttachEvent event) {
				cGrid.getGrid().getLoader().load();
			}
		});
	}

	private void initFuncsTree() {
		vlcFunc = new VerticalLayoutContainer();

		// Nodes are keyed by id, so checkFuncTreeCallback can look nodes up by menu or function id
		// with findModelWithKey.
		treeStore = new TreeStore<BaseTreeModel>(new ModelKeyProvider<BaseTreeModel>() {
			@Override
			public String getKey(BaseTreeModel item) {
				return item.getId();
			}
		});

		// Each child of the cached root becomes a top-level node here, and its subtree is added
		// recursively below it.
		List<BaseTreeModel> rootNodes = FuncCache.cache.getTreeModel().getChildren();
		for (BaseTreeModel tm : rootNodes) {
			treeStore.add(tm);
			processTreeStore(treeStore, tm);
		}

		tree = new Tree<BaseTreeModel, String>(treeStore, new ValueProvider<BaseTreeModel, String>() {

			@Override
			public String getValue(BaseTreeModel object) {
				return object.getName();
			}

			@Override
			public void setValue(BaseTreeModel object, String value) {

			}

			@Override
			public String getPath() {
				return "name";
			}
		});
		tree.setWidth(300);

		tree.setCheckable(true);
		// With CHILDREN cascade, checking a parent also checks every node under it.
		tree.setCheckStyle(Tree.CheckCascade.CHILDREN);

		// Expanding is deferred until the current event has finished, so the tree is built before
		// it is expanded.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			@Override
			public void execute() {
				tree.expandAll();
			}
		});

		ToolBar tb = new ToolBar();
		ComboBox<ConstantEntity> cbMid = TopMenusCache.cache.createComboBox();
		TopMenusCache.cache.initComobBox(cbMid, true);
		cbMid.addSelectionHandler(new SelectionHandler<ConstantEntity>() {

			@Override
			public void onSelection(SelectionEvent<ConstantEntity> event) {
				ConstantEntity ce = event.getSelectedItem();
				// Selecting the same module again, or clearing when nothing was picked, does
				// nothing, so the tree is not rebuilt needlessly.
				if ((ce != null && ce.getStringKey().equals(mid)) || (ce == null && mid == null))
					return;

				mid = ce != null ? ce.getStringKey() : null;
				midChanged();
			}
		});
		FieldLabel fl_mid = new FieldLabel(cbMid, "模块");
		fl_mid.setLabelWidth(30);
		tb.add(fl_mid);
		vlcFunc.add(tb, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

		vlcFunc.add(tree, new VerticalLayoutContainer.VerticalLayoutData(1, 1));

	}

	/**
	 * Adds the subtree depth-first. Each parent is already in the store before its children are
	 * added under it, which store.add(parent, child) needs. Returns at once when children is null.
	 */
	private void processTreeStore(TreeStore<BaseTreeModel> store, BaseTreeModel parent) {
		if (parent.getChildren() == null)
			return;

		for (BaseTreeModel child : parent.getChildren()) {
			store.add(parent, child);
			if (child.hasChildren()) {
				processTreeStore(store, child);
			}
		}
	}

	/**
	 * Rebuilds the tree for the new module. The selected role is read before the store is cleared,
	 * so its rights can be checked again afterwards.
	 */
	private void midChanged() {
		List<TRole> roles = getSelectedData();
		final TRole selectedRole = roles != null && !roles.isEmpty() ? roles.iterator().next() : null;
		treeStore.clear();
		List<BaseTreeModel> rootNodes = FuncCache.cache.getTreeModel().getChildren();
		if (mid != null) {
			for (BaseTreeModel tm : rootNodes) {
				// For mid "A", the root node with id "A" is dropped, and its children become the
				// top-level nodes. If no node matches, the tree stays empty.
				if (mid.equals(tm.getId())) {
					for (BaseTreeModel ch : tm.getChildren()) {
						treeStore.add(ch);
						processTreeStore(treeStore, ch);
					}
				}
			}
		} else {
			for (BaseTreeModel tm : rootNodes) {
				treeStore.add(tm);
				processTreeStore(treeStore, tm);
			}
		}
		// Runs after the store has been rebuilt. The presenter is asked for rights only when a
		// role is selected, and it replies through checkFuncTreeCallback.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			
			@Override
			public void execute() {
				tree.expandAll();
				if (selectedRole != null) {
					GWT.log("midChanged! checkedFuncTree");
					presenter.checkFuncTree(selectedRole.getRid(), mid);
				}
			}
		});
	}

	/**
	 * Delegates to the toolbar, which gathers the values of its search fields.
	 */
	@Override
	public FindSqlParamGener genFindSqlParam() {
		return tBar.getFindSqlParams();
	}

	private void addTbSearchFields() {
		TextField tf_mc = new TextField();
		tf_mc.setName("name");
		tf_mc.setWidth(120);
		FieldLabel mc = new FieldLabel(tf_mc, "角色名称");
		mc.setLabelWidth(52);
		// The field's name "name" is the column the toolbar filters on.
		tBar.addField((Field) tf_mc, mc);
	}

	private void initToolBar() {
		tBar = new AutoGridQueryToolBar(cGrid.getGrid());
		addTbSearchFields();
		tBar.buildUI();

		// Each button below is added only when the current user holds the matching right code, and
		// each is followed by a separator.
		ClientUser user = App.getCurrentUser();

		// init buttons
		if (user.hasRight("90000101")) {
			// new button
			TextButton btn_new = new TextButton("新建", Resources.INSTANCE.add());
			btn_new.addSelectHandler(new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doAdd();
				}
			});
			tBar.add(btn_new);
			tBar.add(new SeparatorToolItem());
		}

		if (user.hasRight("90000102")) {
			// edit button
			TextButton btn_edit = new TextButton("修改", Resources.INSTANCE.modify());
			btn_edit.addSelectHandler(new SelectEvent.SelectHandler() {
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doEdit();
				}
			});
			tBar.add(btn_edit);
			tBar.add(new SeparatorToolItem());
		}

		if (user.hasRight("90000103")) {
			// delete button
			TextButton btn_del = new TextButton("删除", Resources.INSTANCE.delete());
			btn_del.addSelectHandler(new SelectEvent.SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					presenter.doDelete();
				}
			});
			tBar.add(btn_del);
			tBar.add(new SeparatorToolItem());
		}

		if (user.hasRight("90000104")) {
			// assign role's user button
			TextButton tbAssignUser = new TextButton("分配用户", Resources.INSTANCE.addUser());
			tbAssignUser.addSelectHandler(new SelectEvent.SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					presenter.doAssignRoleUsers();
				}
			});
			tBar.add(tbAssignUser);
			tBar.add(new SeparatorToolItem());
		}

		if (user.hasRight("90000105")) {
			// save role's functions
			TextButton tbAssignUser = new TextButton("保存权限", Resources.INSTANCE.addRight());
			tbAssignUser.addSelectHandler(new SelectEvent.SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					// Sends only the checked nodes of the tree as it is now, together with mid, so
					// the save covers the module on screen.
					presenter.saveRoleRights(tree.getCheckedSelection(), mid);
				}
			});
			tBar.add(tbAssignUser);
			tBar.add(new SeparatorToolItem());
		}

	}

	private void initGridContainer() {
		// The four arrays run in parallel: index i gives the column key, header, width and type of
		// the same column.
		String[] cols = { "RID", "NAME", "NOTE" };
		String[] dispNames = { "角色编号", "名称", "备注" };
		int[] widths = { 120, 200, 100 };
		int[] types = { 12, 12, 12 };

		ArrayGrid grid = ArrayGrid.createGrid(null, cols, dispNames, widths, types, null, true, true);

		cGrid = new GridContainer(grid, "", true);
		// presenter must already be set here, because its data proxy feeds the grid.
		cGrid.bindDataProxy(presenter.getDataProxy());

		cGrid.getGrid().addRowClickHandler(new RowClickEvent.RowClickHandler() {

			@Override
			public void onRowClick(RowClickEvent event) {
				// Unticking the selected row leaves no row selected: the tree stays as it is.
				Object[] md = (Object[]) event.getSource().getSelectionModel().getSelectedItem();
				if (md == null)
					return;
				// The RID column holds the role id that the presenter uses to look up the role's
				// rights.
				Object rid = cGrid.getGrid().getValue(md, "RID");

				presenter.checkFuncTree(rid.toString(), mid);
			}
		});
	}

	/**
	 * Returns null, not an empty list, when no row is selected. Callers must check for both cases.
	 * Each role carries only its rid and name.
	 */
	@Override
	public List<TRole> getSelectedData() {
		ArrayGrid grid = cGrid.getGrid();
		List<Object[]> mds = grid.getSelectionModel().getSelectedItems();
		if (mds == null || mds.isEmpty())
			return null;

		List<TRole> list = new ArrayList<TRole>();
		for (Object[] md : mds) {
			TRole role = new TRole();
			role.setRid(grid.getValue(md, "RID").toString());
			role.setName(grid.getValue(md, "NAME").toString());
			list.add(role);
		}

		return list;
	}

	/**
	 * The event is ignored, and the whole grid is reloaded from the proxy.
	 */
	@Override
	public void refresh(AppEvent<?, TRole> event) {
		cGrid.getGrid().getLoader().load();
	}

	@Override
	public void checkFuncTreeCallback(TRole role) {
		// All earlier checks are cleared first, so rights of a previously shown role do not stay
		// checked.
		List<BaseTreeModel> oldChecked = tree.getCheckedSelection();
		if (oldChecked != null && !oldChecked.isEmpty()) {
			for (BaseTreeModel tm : oldChecked) {
				tree.setChecked(tm, Tree.CheckState.UNCHECKED);
			}
		}
		// Cascade is turned off while the ids are applied, so checking a menu node does not also
		// check functions the role lacks. It is set back to CHILDREN at the end for the user's own
		// edits.
		tree.setCheckStyle(Tree.CheckCascade.NONE);

		List<TRoleMenu> menuList = role.getMenuList();
		if (menuList != null && !menuList.isEmpty()) {
			for (TRoleMenu menu : menuList) {
				// Menu ids and function ids are looked up in the same key space. Ids outside the
				// current module's tree return null and are skipped.
				BaseTreeModel tm = tree.getStore().findModelWithKey(menu.getMenuid());
				if (tm != null) {
					tree.setChecked(tm, Tree.CheckState.CHECKED);
				}
			}
		}

		List<TFunc> funcList = role.getFuncList();
		if (funcList != null && !funcList.isEmpty()) {
			for (TFunc func : funcList) {
				BaseTreeModel tm = tree.getStore().findModelWithKey(func.getFid());
				if (tm != null) {
					tree.setChecked(tm, Tree.CheckState.CHECKED);
				}
			}
		}

		tree.setCheckStyle(Tree.CheckCascade.CHILDREN);
	}

}
