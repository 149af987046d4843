/*
 * Builds a user-management screen: a department tree on the left, and a query toolbar above a user
 * grid. Picking a tree node stores its id in dno and reloads the grid, whose loader is bound to
 * the presenter's data proxy. genFindSqlParam combines the toolbar's search fields with that
 * department filter. The toolbar's buttons appear according to the current user's rights and pass
 * each action to the presenter. initViewUI must build the grid before the toolbar, and the
 * presenter must already be set, because grid setup asks it for the data proxy.
 */
package eb.gwt.xtgl.client.ui.impl;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.TreeStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BorderLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.tree.Tree;

import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.App;
import eb.gwt.gxt3.activity.AppEvent;
import eb.gwt.gxt3.grid.ArrayGrid;
import eb.gwt.gxt3.grid.AutoGridQueryToolBar;
import eb.gwt.gxt3.grid.ColumnCfg;
import eb.gwt.gxt3.grid.GridContainer;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.gwt.gxt3.ui.AbstractView;
import eb.gwt.gxt3.ui.AlignFieldLabel;
import eb.gwt.gxt3.ui.DialogUtils;
import eb.gwt.ui.resource.Resources;
import eb.gwt.xtgl.client.cache.DeptCache;
import eb.gwt.xtgl.client.cache.UserUtyCache;
import eb.gwt.xtgl.client.cache.UserZtCache;
import eb.gwt.xtgl.client.ui.UserView;
import eb.user.model.ClientUser;
import eb.user.model.TUser;

import java.util.ArrayList;
import java.util.List;

public class UserViewImpl extends AbstractView<UserView.Presenter, TUser> implements UserView {
	private AutoGridQueryToolBar tBar;
	private GridContainer cGrid;

	/**
	 * A null or blank value means no department filter in genFindSqlParam; selecting a node of
	 * type "O" resets it to null.
	 */
	private String dno;//当前选择的部门

	public UserViewImpl(String viewId){
		super(viewId);
	}

	@Override
	public void initViewUI() {
		// Order matters: initToolBar builds the toolbar on cGrid.getGrid(), so cGrid must already
		// exist or a NullPointerException follows.
		initGridContainer();
		this.initToolBar();
		VerticalLayoutContainer container = new VerticalLayoutContainer();

		// The toolbar spans the full width and keeps its own height; the border layout added below
		// takes the remaining height with (1, 1).
		container.add(tBar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

		BorderLayoutContainer bc = new BorderLayoutContainer();
		bc.setCenterWidget(cGrid);

		// The west region starts 180 px wide and can be resized through the split bar or collapsed
		// with the mini button.
		BorderLayoutContainer.BorderLayoutData westData = new BorderLayoutContainer.BorderLayoutData(180);
		westData.setCollapsible(true);
		westData.setSplit(true);
		westData.setCollapseMini(true);
		westData.setMargins(new Margins(0, 5, 0, 5));

		ContentPanel cp = new ContentPanel();
		cp.setHeadingText("请选择部门");
		cp.add(createDeptsTree());

		bc.setWestWidget(cp, westData);

		container.add(bc, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
		setWidget(container);
	}

	private VerticalLayoutContainer createDeptsTree(){
		VerticalLayoutContainer con = new VerticalLayoutContainer();

		final TreeStore<BaseTreeModel> store = createTreeStore();

		final Tree<BaseTreeModel, String> tree = new Tree<BaseTreeModel, String>(store,
               new ValueProvider<BaseTreeModel, String>() {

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
		tree.getSelectionModel().setSelectionMode(Style.SelectionMode.SINGLE);
		tree.getStyle().setNodeCloseIcon(Resources.INSTANCE.favorite());
		tree.getStyle().setNodeOpenIcon(Resources.INSTANCE.open());
		tree.getStyle().setLeafIcon(Resources.INSTANCE.leaf());
		tree.getSelectionModel().addSelectionHandler(new SelectionHandler<BaseTreeModel>() {
			@Override
			public void onSelection(SelectionEvent<BaseTreeModel> event) {
				BaseTreeModel tm = event.getSelectedItem();
				// Nodes of type "O" clear the filter so the grid lists users without a department
				// condition; any other node filters by its own id.
				if(!"O".equals(tm.getType())) {
					dno = tm.getId();
				}else {
					dno = null;
				}
				// The reload runs after dno changes, so the grid is filled again with the new
				// department condition.
				cGrid.getGrid().getLoader().load();
			}
		});
		// Expands the first root node after the current event loop, once the tree is attached; the
		// emptiness check avoids asking getChild(0) for a root that does not exist.
		if(!store.getAll().isEmpty()){
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
	            @Override
	            public void execute() {
	            	tree.setExpanded(store.getChild(0), true);
	            }
	        });
		}
		con.add(tree, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
		return con;
	}

	private TreeStore<BaseTreeModel> createTreeStore() {
	       // Nodes are keyed by their id, so each id stands for one node in the store.
	       TreeStore<BaseTreeModel> store = new TreeStore<BaseTreeModel>(new ModelKeyProvider<BaseTreeModel>() {
	             @Override
	             public String getKey(BaseTreeModel item) {
	                   return item.getId();
	             }
	       });
	       // The cached top model is not added itself; its children become the tree's roots, and
	       // each is added before its subtree is copied in.
	       List<BaseTreeModel> rootNodes = DeptCache.cache.getTreeModel().getChildren();
	       for(BaseTreeModel tm : rootNodes){
	    	   store.add(tm);
	    	   processTreeStore(store, tm);
	       }
	       return store;
	}

	/**
	 * Copies the subtree depth-first under its parent; a null child list ends the branch, and
	 * recursion happens only for children that report having children.
	 */
	private void processTreeStore(TreeStore<BaseTreeModel> store, BaseTreeModel parent) {
		if(parent.getChildren() == null)
			return;
		for(BaseTreeModel child : parent.getChildren()) {
			store.add(parent, child);
			if(child.hasChildren())
				processTreeStore(store, child);
		}
	}

	@SuppressWarnings("rawtypes")
	private void addTbSearchFields(){

		TextField tfUserId = new TextField();
        tfUserId.setName("userId");
        tfUserId.setWidth(110);
        FieldLabel flUserId = new AlignFieldLabel(tfUserId, "帐号");
        // A 28 px label width suits these two-character labels; both fields are registered before
        // the toolbar runs buildUI.
        flUserId.setLabelWidth(28);
        tBar.addField((Field) tfUserId, flUserId);

        TextField tfName = new TextField();
        tfName.setName("name");
        tfName.setWidth(110);
        FieldLabel flName = new AlignFieldLabel(tfName, "姓名");
        flName.setLabelWidth(28);
        tBar.addField((Field) tfName, flName);
	}

	private void initToolBar(){
		tBar = new AutoGridQueryToolBar(cGrid.getGrid());
		addTbSearchFields();
		// The action buttons are added only after buildUI, once the search fields have been
		// registered.
		tBar.buildUI();
		ClientUser user = App.getCurrentUser();
		// Each button appears only when the user holds its right code, and each adds its own
		// separator, so the last visible button is also followed by one.
		if(user.hasRight("90000201")) {//新增
			TextButton btn_new = new TextButton("新建", Resources.INSTANCE.add());
			btn_new.addSelectHandler(new SelectEvent.SelectHandler(){
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doAdd();
				}
			});
			tBar.add(btn_new);
			tBar.add(new SeparatorToolItem());
		}
		if(user.hasRight("90000202")) {//修改
			TextButton btn_edit = new TextButton("修改", Resources.INSTANCE.modify());
			btn_edit.addSelectHandler(new SelectEvent.SelectHandler(){
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doEdit();
				}
			});
			tBar.add(btn_edit);
			tBar.add(new SeparatorToolItem());
		}
		if(user.hasRight("90000203")) {//删除
			TextButton btn_del = new TextButton("删除", Resources.INSTANCE.delete());
			btn_del.addSelectHandler(new SelectEvent.SelectHandler(){
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doDelete();
				}
			});
			tBar.add(btn_del);
			tBar.add(new SeparatorToolItem());
		}
		if(user.hasRight("90000205")) {//分配角色
			TextButton btAddRoles = new TextButton("分配角色",Resources.INSTANCE.role());
			btAddRoles.addSelectHandler(new SelectEvent.SelectHandler(){
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doAssignUserRoles();
				}
			});
			tBar.add(btAddRoles);
			tBar.add(new SeparatorToolItem());
		}
		if(user.hasRight("90000206")) {//重置密码
			TextButton btResetPwd = new TextButton("重置密码",Resources.INSTANCE.pwd());
			btResetPwd.addSelectHandler(new SelectEvent.SelectHandler(){
				@Override
				public void onSelect(SelectEvent event) {
					presenter.doResetPwd();
				}
			});
			tBar.add(btResetPwd);
			tBar.add(new SeparatorToolItem());
		}
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initGridContainer(){
		List<ColumnCfg> ccList = new ArrayList<ColumnCfg>();
        ccList.add(new ColumnCfg("USERID", "帐号" , 60,12));
        ccList.add(new ColumnCfg("ACCOUNT", "登录名" , 60,12));
        ccList.add(new ColumnCfg("NAME", "姓名" , 60,12));
        ccList.add(new ColumnCfg("DNO", "部门" , 60,12));
        ccList.add(new ColumnCfg("UTY", "类别" , 60,5));

        ccList.add(new ColumnCfg("MOBILE", "手机" , 60,12));
        ccList.add(new ColumnCfg("TEL", "电话" , 60,12));
        ccList.add(new ColumnCfg("EMAIL", "邮箱" , 100,12));
        ccList.add(new ColumnCfg("STATUS", "状态" , 60,5));

        // Column order comes from the presenter's USER_LIST_COLS; the configs above set each
        // column's header text and sizes.
        final ArrayGrid grid = ArrayGrid.createGrid(UserView.Presenter.USER_LIST_COLS, ccList, null, true, true);

        // These three columns hold codes, and their cells take their display from the matching
        // cache.
        grid.setColumnCell("DNO", DeptCache.cache);
        grid.setColumnCell("UTY", UserUtyCache.cache);
        grid.setColumnCell("STATUS", UserZtCache.cache);

        cGrid = new GridContainer(grid, "", true);
        cGrid.getGrid().addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
			@Override
			public void onCellClick(CellDoubleClickEvent event) {
				int cellIndex = event.getCellIndex();
				// Indexes 0 and 1 are skipped; double-clicking a cell at index 2 or above shows
				// that cell's value in an info dialog.
				if(cellIndex > 1) {//忽略选择列
					ColumnConfig<?,?> cc = event.getSource().getColumnModel().getColumn(cellIndex);
					// Gets the row's array by row index and reads the value through the column's
					// path; concatenating with "" turns a null value into the text "null".
					Object[] md = grid.getStore().get(event.getRowIndex());
					Object val = grid.getValue(md, cc.getPath());
					DialogUtils.showInfoDialog("信息",val + "");
				}
			}
		});

        // presenter must already be set here, because the grid's loader is bound to the data proxy
        // it returns.
        this.cGrid.bindDataProxy(presenter.getDataProxy());
	}
	/**
	 * 获取选中的数据
	 */
	@Override
	public List<TUser> getSelectedData(){
		ArrayGrid grid = cGrid.getGrid();
		// With nothing selected the method returns null, not an empty list, so callers must check
		// for null.
		List<Object[]> mds = grid.getSelectionModel().getSelectedItems();
		if(mds == null || mds.isEmpty())
			return null;
		List<TUser> list = new ArrayList<TUser>();
		for(Object[] md : mds){
			// Only userid and name are filled in on each TUser, read from the USERID and NAME
			// values of the row.
			TUser role = new TUser();
			role.setUserid(grid.getValue(md, "USERID").toString());
			role.setName(grid.getValue(md, "NAME").toString());
			list.add(role);
		}
		return list;
	}
	/**
	 * 刷新列表
	 */
	@Override
	public void refresh(AppEvent<?, TUser> event) {
  		// The event is not used; every refresh reloads with the current toolbar values and
  		// department filter.
  		cGrid.getGrid().getLoader().load();
	}

	@Override
	public FindSqlParamGener genFindSqlParam() {
		// Starts from the toolbar's parameters and adds one condition for the department; for
		// example, dno "D01" adds " dno = ?" bound to "D01", while a null, empty or all-space dno
		// adds nothing.
		FindSqlParamGener gener = tBar.getFindSqlParams();
		if(dno != null && dno.trim().length() > 0)
			gener.addParam(new FindSqlParam(" dno = ?", dno));
		return gener;
	}
}
